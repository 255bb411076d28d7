/*
 * Sets up the app's main screen. onCreate runs initValue first: the API base URL, the saved user
 * state, the image loader, permissions, call-state listening and the log-off handler. It then runs
 * configureDesign for the action bar, drawer toggle and menu list, and finally shows row 1, the
 * dashboard. Menu taps go through showScreen, which swaps the fragment in content_frame and sets
 * the title from menuAdapter.menuTitles. onPause and onResume keep UserData.isAppInBackground up
 * to date, using the static onOtherActivity to ignore pauses caused by the app's own activities.
 */
package com.elbelix.gooddriver;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elbelix.gooddriver.Company.DiscountFragment;
import com.elbelix.gooddriver.Dashboard.DashboardFragment;
import com.elbelix.gooddriver.Friend.FriendFragment;
import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.MyDriving.DrivingFragment;
import com.elbelix.gooddriver.Setting.SettingFragment;
import com.elbelix.gooddriver.Support.SupportFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The launcher: a side menu on MenuAdapter whose titled rows swap the screen fragment shown in
 * content_frame. LEADERBOARD (row 4) has no screen and only closes the menu.
 */
public class MainActivity extends AppCompatActivity {

    // Set by a screen just before it opens another activity of the app, so onPause does not take
    // that for the app going to the background.
    public static boolean onOtherActivity;
    // Message 2002 (from SettingAdapter) logs off.
    public static Handler handler;

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    MenuAdapter menuAdapter;
    /**
     * Created with the activity, but registered with TelephonyManager only once READ_PHONE_STATE
     * is granted.
     */
    StateListener stateListener = new StateListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initValue();
        configureDesign();
        // showScreen reads menuAdapter.menuTitles, so configureDesign must run before it.
        showScreen(1);
    }

    private void initValue() {
        // Filled only once, so a value assigned before this activity starts is kept.
        if (APIManager.baseUrl == null)
            APIManager.baseUrl = getString(R.string.api_url);
        UserData.getInstance().restore(PreferenceManager.getDefaultSharedPreferences(this));
        // The guard lets a recreated activity skip a second init of the process-wide loader.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // The call state needs READ_PHONE_STATE from Android 12 on; CompanyInfoActivity checks
        // CALL_PHONE and the invite screens read the contacts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // All three permissions are requested even if only one is missing. Request code 1 is
            // not checked later.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, 1);
        }
        // Runs at once in case the permission is already granted; otherwise
        // onRequestPermissionsResult tries again.
        listenToCallState();

        // Each onCreate replaces the static handler. The no-argument Handler binds to the main
        // looper, since onCreate runs on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                if (m.what == 2002) {
                    // Removes every key UserData.restore reads, then restores from the emptied
                    // preferences so the in-memory copy is cleared the same way.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    pref.edit().remove("UserName").remove("Email").remove("UserImgUrl").remove("ReferralCode")
                            .remove("CompanyId").remove("TripNotification").remove("FriendNotification")
                            .remove("WifiUpload").remove("ShareDriving").remove("BackTrack").apply();
                    UserData.getInstance().restore(pref);
                    // Log-off ends with the main screen closed.
                    finish();
                }
            }
        };
    }

    private void listenToCallState() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after any permission answer; listenToCallState checks the grant itself, so a
        // refusal registers nothing.
        listenToCallState();
    }

    private void configureDesign() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both drawer description strings are app_name.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);

        ListView menuLv = (ListView) findViewById(R.id.menulist);
        menuAdapter = new MenuAdapter(this);
        menuLv.setAdapter(menuAdapter);
        menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes straight from the list, so row 0 and row 4 reach showScreen's
                // else branch; then only the drawer closes.
                showScreen(position);
                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Shows the screen of menu row position (1..7); the header row and LEADERBOARD change nothing.
     */
    private void showScreen(int position) {
        Fragment fragment;
        if (position == 1) {
            fragment = new DashboardFragment();
        } else if (position == 2) {
            fragment = new DrivingFragment();
        } else if (position == 3) {
            fragment = new DiscountFragment();
        } else if (position == 5) {
            fragment = new FriendFragment();
        } else if (position == 6) {
            fragment = new SupportFragment();
        } else if (position == 7) {
            fragment = new SettingFragment();
        } else {
            return;
        }
        // replace drops the previous screen fragment, and no back-stack entry is added, so Back
        // does not return to it.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // menuTitles is indexed from 0 for row 1, so row 5 (friends) shows menuTitles[4].
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + menuAdapter.menuTitles[position - 1] + "</small>"));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's indicator to the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the side menu.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause caused by one of the app's own activities leaves isAppInBackground false.
        if (!onOtherActivity)
            UserData.getInstance().isAppInBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag on return, so the next pause is judged afresh.
        onOtherActivity = false;
        UserData.getInstance().isAppInBackground = false;
    }
}
