/*
 * Shows the name and e-mail held in the UserData singleton in two fields. The save button copies
 * both fields back into UserData, writes them to the default shared preferences under "UserName"
 * and "Email", and closes the screen. The Up button closes the screen without saving.
 */
package com.elbelix.gooddriver.Setting;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.R;

/**
 * Edits the user's name and e-mail; saving writes UserData and the preference keys that
 * MainActivity restores at start.
 */
public class EditProfileActivity extends AppCompatActivity {

    private EditText nameEt, emailEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        configureDesign();
    }

    private void configureDesign() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(Html.fromHtml("<small>EDIT PROFILE</small>"));

        // The fields are filled once, at creation, from UserData. Changes made to UserData after
        // this screen opens are not shown here.
        nameEt = (EditText) findViewById(R.id.nameEt);
        emailEt = (EditText) findViewById(R.id.emailEt);
        nameEt.setText(UserData.getInstance().userName);
        emailEt.setText(UserData.getInstance().email);

        Button saveBt = (Button) findViewById(R.id.saveButton);
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UserData is updated before the preferences are written, so the in-memory values
                // and the stored values match. Empty fields are stored as empty strings, not
                // rejected.
                UserData.getInstance().userName = nameEt.getText().toString();
                UserData.getInstance().email = emailEt.getText().toString();
                // apply() queues the write and returns at once, and finish() does not wait for the
                // write to reach disk.
                PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this).edit()
                        .putString("UserName", UserData.getInstance().userName)
                        .putString("Email", UserData.getInstance().email).apply();
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes the activity, so any text typed since the last save is dropped.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
