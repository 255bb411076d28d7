/*
 * Shows one friend's trips under an accent-coloured action bar titled with that friend's name.
 * onCreate reads the statics friendName for the title and friendId for the request that getTrips
 * builds. getTrips hands that request to TripAdapter, which loads and lists the trips itself. The
 * up button finishes the activity.
 */
package com.elbelix.gooddriver.Friend;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import com.elbelix.gooddriver.MyDriving.TripAdapter;
import com.elbelix.gooddriver.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one friend's trips; friendId and friendName must be assigned before this activity starts,
 * which FriendAdapter does when a friend's detail icon is tapped.
 */
public class FriendDrivingActivity extends AppCompatActivity {

    public static int friendId;
    public static String friendName;
    ListView tripLv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_driving);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        // htmlEncode escapes the name, so any markup in it shows as text instead of being parsed
        // by Html.fromHtml.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + TextUtils.htmlEncode(friendName) + "</small>"));

        tripLv = (ListView)findViewById(R.id.tripList);
        getTrips();
    }

    private void getTrips() {
        JSONObject object = new JSONObject();
        try {
            // Because "UserId" is present, TripAdapter treats the list as a friend's and leaves
            // the mode images without a click listener.
            object.accumulate("UserId", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter's constructor shows the progress dialog and sends the request at once.
        tripLv.setAdapter(new TripAdapter(this, object));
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
        // Home is not consumed; after finish() the call still goes on to super.
        return super.onOptionsItemSelected(item);
    }
}
