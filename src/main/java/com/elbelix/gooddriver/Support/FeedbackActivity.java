/*
 * Collects a feedback message. When Send is tapped, it builds an ACTION_SEND intent addressed to
 * the support_email string resource, with a fixed subject and the typed text, and offers it
 * through a chooser. If no activity can take the chooser, a toast asks the user to set up an
 * e-mail account. Up closes the screen.
 */
package com.elbelix.gooddriver.Support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.R;

/**
 * A message box whose text is handed to the mail app, addressed to the support address.
 */
public class FeedbackActivity extends AppCompatActivity {

    private EditText messageEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        configureDesign();
    }

    private void configureDesign() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(Html.fromHtml("<small>FEEDBACK</small>"));

        messageEt = (EditText) findViewById(R.id.feedbackEt);
        Button sendBt = (Button) findViewById(R.id.sendButton);
        sendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that declare they handle
                // e-mail messages.
                intent.setType("message/rfc822");
                // EXTRA_EMAIL takes an array of recipients, so the single support address is
                // wrapped in a one-element array.
                intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{getString(R.string.support_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Good Driver feedback");
                // The text is read when Send is tapped. An empty message is sent as an empty body,
                // since no check is made.
                intent.putExtra(Intent.EXTRA_TEXT   , messageEt.getText().toString());
                // No app that handles the mail type is reported as a toast instead of crashing.
                try {
                    // createChooser shows the app picker every time instead of using a remembered
                    // default app.
                    startActivity(Intent.createChooser(intent, "Send Email..."));
                }
                catch (ActivityNotFoundException ex) {
                    Util.showToast("Please set email account", FeedbackActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, discarding the typed message.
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
