/*
 * Builds the friend invite screen: an accent action bar titled INVITE FRIENDS with an up button, a
 * static SearchView and a list on InviteFriendAdapter, which loads and filters the users. The up
 * button finishes the activity.
 */
package com.elbelix.gooddriver.Friend;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;

import com.elbelix.gooddriver.R;

/**
 * Lists the app's users that can be invited as friends, searchable by name.
 */
public class InviteFriendActivity extends AppCompatActivity {

    /**
     * Static so InviteFriendAdapter can reach it; each onCreate overwrites it. This is the
     * framework SearchView, unlike the support one in InviteContactActivity.
     */
    public static SearchView searchView;
    ListView userLv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(Html.fromHtml("<small>INVITE FRIENDS</small>"));

        // searchView is assigned before the adapter is built because its constructor reads it.
        searchView = (SearchView)findViewById(R.id.searchView);
        userLv = (ListView)findViewById(R.id.userList);
        // Built on this activity, which the adapter receives as its context.
        InviteFriendAdapter adapter = new InviteFriendAdapter(this);
        userLv.setAdapter(adapter);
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
