/*
 * Builds the contact invite screen: an accent action bar titled INVITE CONTACTS with an up button,
 * a static SearchView and a list on InviteContactAdapter. The adapter does the loading and
 * filtering itself. The up button finishes the activity.
 */
package com.elbelix.gooddriver.Friend;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ListView;

import com.elbelix.gooddriver.R;

/**
 * Lists the phone's contacts that have an e-mail address, searchable by name or address.
 */
public class InviteContactActivity extends AppCompatActivity {

    /**
     * Static so InviteContactAdapter can reach it; each onCreate overwrites it with the newest
     * instance's view. It is the support-library SearchView, not the framework one.
     */
    public static SearchView searchView;
    ListView contactLv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contact);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(Html.fromHtml("<small>INVITE CONTACTS</small>"));

        // searchView is assigned before the adapter is built because its constructor reads it.
        searchView = (SearchView)findViewById(R.id.searchView);
        contactLv = (ListView)findViewById(R.id.contactList);
        // Built on this activity, which the adapter receives as its context.
        InviteContactAdapter adapter = new InviteContactAdapter(this);
        contactLv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Home is not consumed; super still runs after finish().
        return super.onOptionsItemSelected(item);
    }
}
