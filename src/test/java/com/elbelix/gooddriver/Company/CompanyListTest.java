/*
 * Robolectric tests for the company list reached from MainActivity's menu and for
 * CompanyInfoActivity, run against a local ApiServer seeded with three companies. Each test starts
 * a fresh server, stores CompanyId 1 with group 0, builds MainActivity and opens menu row 3, then
 * waits for three rows. Helpers read a row's views through the adapter, change the search query,
 * build the info screen from the started intent, pick a group in its drop-down, and read member
 * counts straight from the server. The tests cover search ranking, joining, failed updates,
 * website links and state restored after the process is killed.
 */
package com.elbelix.gooddriver.Company;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelix.gooddriver.ApiTestSupport;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import apistub.ApiServer;

import static com.elbelix.gooddriver.ApiTestSupport.call;
import static com.elbelix.gooddriver.ApiTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyListTest {
    /**
     * The background colour expected on the mark of the user's own company. The other companies'
     * marks are expected to be Color.DKGRAY.
     */
    static final int MINE = Color.parseColor("#1189E0");
    ApiServer server;
    MainActivity main;
    SharedPreferences pref;
    ListView lv;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServer();
        // UserData is a singleton that outlives each test, and a join sets groupId, so it is reset
        // here.
        UserData.getInstance().groupId = 0;
        // In Maple Logistics (1), as in the stand-in's seed.
        pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the value is stored before MainActivity reads it
        // during setup().
        pref.edit().putInt("CompanyId", 1).commit();
        main = buildActivity(MainActivity.class).setup().get();
        openCompanies();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void openCompanies() {
        // Cleared so that the wait below passes only once a newly created fragment has set its
        // list.
        DiscountFragment.companyLv = null;
        shadowOf((ListView) main.findViewById(R.id.menulist)).performItemClick(3);
        waitFor(() -> DiscountFragment.companyLv != null && DiscountFragment.companyLv.getAdapter().getCount() == 3);
        lv = DiscountFragment.companyLv;
    }

    String text(int row, int id) {
        // A null convertView makes the adapter build a fresh row, so the text reflects the
        // adapter's current, possibly filtered, data.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    int mark(int row) {
        // The mark's background must be a ColorDrawable, or the cast throws ClassCastException.
        return ((ColorDrawable) lv.getAdapter().getView(row, null, lv).findViewById(R.id.textView91).getBackground()).getColor();
    }

    void search(String q, int rows) {
        // Passing false changes the query without submitting it. The count is checked right after,
        // so the filter must apply synchronously.
        DiscountFragment.searchView.setQuery(q, false);
        assertEquals(rows, lv.getAdapter().getCount());
    }

    CompanyInfoActivity open(int row) {
        shadowOf(lv).performItemClick(row);
        // The item click only records the intent on the shadow; the info activity is built from
        // that intent here.
        return buildActivity(CompanyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Opens the drop-down from its anchor and taps the group's row, as a user does. */
    static void pick(CompanyInfoActivity info, String name) {
        info.findViewById(R.id.textView113).performClick();
        View v = find(info.getWindow().getDecorView(), name);
        // Climbs from the matching label to the nearest ancestor with a click listener, because
        // the drop-down row, not its text, handles the tap.
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        assertEquals(name, ((TextView) info.findViewById(R.id.textView113)).getText().toString());
    }

    static View find(View v, String s) {
        // Depth-first search that returns the first TextView whose text equals s, or null if there
        // is none. The loop stops at the first match.
        View f = v instanceof TextView && s.contentEquals(((TextView) v).getText()) ? v : null;
        for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            f = find(((ViewGroup) v).getChildAt(i), s);
        return f;
    }

    // 0 Maple Logistics, 1 Lakeshore Taxi, 2 Northern Couriers
    static String members(int i) throws Exception {
        return call("getCompanies", new JSONObject()).getJSONArray("Data").getJSONObject(i).getString("MemCnt");
    }

    @Test
    public void listLoadsSearchNarrowsAndRanksByFilteredPosition() {
        assertEquals("120 pts / 2 members", text(0, R.id.textView111));
        assertEquals("1 pt / 1 member", text(2, R.id.textView111));
        search("R", 2);
        assertEquals("Northern Couriers", text(1, R.id.textView92));
        assertEquals("2", text(1, R.id.textView112));
        search("TAXI", 1);
        assertEquals("1", text(0, R.id.textView112));
        search("", 3);
        assertEquals("Northern Couriers", text(2, R.id.textView92));
    }

    @Test
    public void joiningWithAGroupMovesTheMarkStoresItAndCountsTheMember() throws Exception {
        search("taxi", 1);
        CompanyInfoActivity info = open(0);
        pick(info, "Airport");
        info.findViewById(R.id.textView102).performClick();
        // A successful update is detected by the info screen finishing itself.
        waitFor(info::isFinishing);

        assertEquals(2, UserData.getInstance().companyId);
        assertEquals(22, UserData.getInstance().groupId);
        assertEquals(2, pref.getInt("CompanyId", 0));
        assertEquals("3", members(1));
        assertEquals(MINE, mark(0));
        search("", 3);
        assertEquals(Color.DKGRAY, mark(0));
        assertEquals(MINE, mark(1));
        // Reopening reloads from the server, so the counts show the join.
        openCompanies();
        assertEquals("85 pts / 3 members", text(1, R.id.textView111));
        assertEquals("120 pts / 1 member", text(0, R.id.textView111));
    }

    @Test
    public void failedUpdateLeavesEverythingAsItWas() throws Exception {
        CompanyInfoActivity info = open(1);
        pick(info, "Downtown");
        // Success false for a company the server no longer knows, then no answer once it stops.
        CompanyInfoActivity.companyObj = new HashMap<>(CompanyInfoActivity.companyObj);
        CompanyInfoActivity.companyObj.put("Id", "9");
        // Built after Id is set to 9, so this screen sends the unknown id.
        CompanyInfoActivity gone = buildActivity(CompanyInfoActivity.class).setup().get();
        for (CompanyInfoActivity act : new CompanyInfoActivity[]{gone, info}) {
            ShadowToast.reset();
            act.findViewById(R.id.textView102).performClick();
            waitFor(() -> "Update failed and try again".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(act.isFinishing());
            assertEquals(1, UserData.getInstance().companyId);
            assertEquals(0, UserData.getInstance().groupId);
            assertEquals(1, pref.getInt("CompanyId", 0));
            assertEquals(MINE, mark(0));
            if (act == gone) {
                // Checked only while the server is still running: the failed call left index 0 at
                // 2 members.
                assertEquals("2", members(0));
                // Stopping here makes the second pass, with info, get no answer at all.
                server.stop();
            }
        }
    }

    @Test
    public void websiteWithoutSchemeOpensAsHttpAndAMissingOneOrNoBrowserOnlyToasts() {
        CompanyInfoActivity info = open(0);
        CompanyInfoActivity.companyObj = new HashMap<>(CompanyInfoActivity.companyObj);
        CompanyInfoActivity.companyObj.put("WebSite", "maple.example");
        info.findViewById(R.id.textView104).performClick();
        assertEquals("http://maple.example", shadowOf(info).getNextStartedActivity().getDataString());
        CompanyInfoActivity.companyObj.put("WebSite", null);
        info.findViewById(R.id.textView104).performClick();
        assertEquals("No website", ShadowToast.getTextOfLatestToast());
        CompanyInfoActivity.companyObj.put("WebSite", "https://maple.example");
        // With checkActivities(true), starting an activity that nothing resolves throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        info.findViewById(R.id.textView104).performClick();
        assertEquals("Please install a web browser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyInfoComesBackAfterTheProcessIsKilledAndCanStillJoin() {
        shadowOf(lv).performItemClick(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Bundle saved = new Bundle();
        buildActivity(CompanyInfoActivity.class, intent).setup().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        // The Parcel is rewound to position 0 so readBundle reads from the start of what was
        // written.
        parcel.setDataPosition(0);
        // A new process: the statics are gone and the state comes back through a parcel.
        CompanyInfoActivity.companyObj = null;
        DiscountAdapter.handler = null;
        CompanyInfoActivity info = buildActivity(CompanyInfoActivity.class, intent).setup(parcel.readBundle()).get();
        assertEquals("Lakeshore Taxi", ((TextView) info.findViewById(R.id.textView95)).getText().toString());
        info.findViewById(R.id.textView102).performClick();
        waitFor(info::isFinishing);
        assertEquals(2, pref.getInt("CompanyId", 0));
    }
}
