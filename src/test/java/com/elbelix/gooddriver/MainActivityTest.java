/*
 * Drives MainActivity through its side menu while the ApiServer from ApiTestSupport answers its
 * requests, with preferences seeded before launch. open taps a row of menulist, waits until no
 * dialog is left showing, and returns the fragment in content_frame. The tests check which screen
 * and title each row gives, that a settings switch reaches UserData, the preferences and the
 * server, that logging off clears profile and settings, and that phone call states set and clear
 * isCalling.
 */
package com.elbelix.gooddriver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.elbelix.gooddriver.Company.DiscountFragment;
import com.elbelix.gooddriver.Dashboard.DashboardFragment;
import com.elbelix.gooddriver.Dashboard.ProgressBarAdapter;
import com.elbelix.gooddriver.Friend.FriendFragment;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.MyDriving.DrivingFragment;
import com.elbelix.gooddriver.Setting.SettingFragment;
import com.elbelix.gooddriver.Support.FaqActivity;
import com.elbelix.gooddriver.Support.SupportFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;

import static com.elbelix.gooddriver.ApiTestSupport.call;
import static com.elbelix.gooddriver.ApiTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ApiServer server;
    SharedPreferences pref;
    MainActivity main;

    @Before
    public void setUp() {
        // Started before the activity is built, so requests sent during launch have a server to
        // reach.
        server = ApiTestSupport.startServer();
        // Granted before the activity is built, so any permission check it makes at launch passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so both values are stored before MainActivity starts and
        // reads its preferences.
        pref.edit().putString("UserName", "Ann").putBoolean("TripNotification", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // ApiServer seeds its state from data.json at each start, so stopping it here lets the
        // next test begin from the same data.
        server.stop();
    }

    /** Taps menu row i and waits until its screen has finished loading. */
    Object open(int i) {
        shadowOf((ListView) main.findViewById(R.id.menulist)).performItemClick(i);
        // Passes once the latest dialog is gone or dismissed. A screen that shows no dialog passes
        // at once, because getLatestDialog then gives null or an older dialog that is no longer
        // showing.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
        // Whatever fragment now fills content_frame is returned, so callers can compare its class.
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void eachMenuRowShowsItsScreen() {
        assertTrue(open(0) instanceof DashboardFragment);
        assertTrue(((ViewPager) main.findViewById(R.id.dashboardPager)).getAdapter() instanceof ProgressBarAdapter);
        // Indexed by row - 1. Rows 3 and 4 both expect DiscountFragment.
        Class<?>[] screens = {DashboardFragment.class, DrivingFragment.class, DiscountFragment.class,
                DiscountFragment.class, FriendFragment.class, SupportFragment.class, SettingFragment.class};
        String[] titles = {"MY DASHBOARD", "MY DRIVING", "COMPANIES", "COMPANIES", "MY FRIENDS", "SUPPORT", "ACCOUNT SETTINGS"};
        for (int row = 1; row <= 7; row++) {
            // LEADERBOARD (row 4) has no screen: the companies stay.
            assertEquals(screens[row - 1], open(row).getClass());
            assertEquals(titles[row - 1], main.getSupportActionBar().getTitle().toString());
            // Row 6 is SUPPORT. Tapping its fourth item should start FaqActivity and set the
            // static onOtherActivity flag.
            if (row == 6) {
                shadowOf((ListView) main.findViewById(R.id.supportlist)).performItemClick(3);
                // getNextStartedActivity takes the intent off the shadow's queue, so it is read
                // only once.
                assertEquals(FaqActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                assertTrue(MainActivity.onOtherActivity);
            }
        }
    }

    @Test
    public void settingsSwitchUpdatesUserDataPrefsAndServer() throws Exception {
        open(7);
        ListView lv = (ListView) main.findViewById(R.id.settinglist);
        // Row 4: "Share my driving data", off in the stand-in.
        lv.getChildAt(4).findViewById(R.id.switch1).performClick();
        // UserData and the ShareDriving preference change synchronously on the click. Only the
        // server update is asynchronous, which is why waitFor follows.
        assertTrue(UserData.getInstance().shareSetting);
        assertTrue(pref.getBoolean("ShareDriving", false));
        // updateSetting with an empty body changes no flag and answers all five, so it reads back
        // the stored Share value. It is polled until the app's own request has arrived.
        waitFor(() -> call("updateSetting", new JSONObject()).getJSONObject("Data").getBoolean("Share"));
        // The other flags are sent as they are: Trip stays on.
        assertTrue(call("updateSetting", new JSONObject()).getJSONObject("Data").getBoolean("Trip"));
    }

    @Test
    public void logOffClearsProfileAndSettings() {
        open(7);
        ListView lv = (ListView) main.findViewById(R.id.settinglist);
        // Row 10 is built straight from the adapter rather than taken from the list's laid-out
        // children.
        lv.getAdapter().getView(10, null, lv).findViewById(R.id.button).performClick();
        // Confirms the log-off alert with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activity finishing marks the end of the log-off, so the checks below wait for it.
        waitFor(() -> main.isFinishing());
        assertFalse(pref.contains("UserName") || pref.contains("TripNotification"));
        assertNull(UserData.getInstance().userName);
        assertFalse(UserData.getInstance().tripSetting);
    }

    @Test
    public void callStatesSetAndClearIsCalling() {
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's setCallState notifies the registered call-state listeners synchronously.
        // OFFHOOK and RINGING must both set isCalling, and IDLE must clear it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(UserData.getInstance().isCalling);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(UserData.getInstance().isCalling);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(UserData.getInstance().isCalling);
    }
}
