/*
 * Robolectric tests for the friend screens, run against a local ApiServer seeded with friends,
 * requests and invitations. Setup starts the server, initialises the image loader once per
 * process, and hosts a FriendFragment in a plain activity. Helpers build rows through the adapter,
 * wait for a list to reach a count, and query the server directly to confirm each change. A fake
 * contacts provider feeds the contact invite screen. Tests cover both segments, accept, ignore,
 * cancel and resend, failed loading, contact and user invites, and a friend's trip list.
 */
package com.elbelix.gooddriver.Friend;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Data;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelix.gooddriver.ApiTestSupport;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import static com.elbelix.gooddriver.ApiTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {
    ApiServer server;
    ListView lv;
    Activity host;

    // Seed: friend Anna; request from Ben; sent to Chloe (a user) and sam@mail.example.
    @Before
    public void setUp() {
        server = ApiTestSupport.startServer();
        // The ImageLoader singleton keeps its state across tests in one process, so it is
        // initialised only the first time.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // Hosted as MainActivity does.
        host = Robolectric.setupActivity(Activity.class);
        FrameLayout frame = new FrameLayout(host);
        // Id 1 is the container id the fragment transaction adds into.
        frame.setId(1);
        host.setContentView(frame);
        FriendFragment fragment = new FriendFragment();
        // commitNow runs the transaction at once, so the fragment's view and friendLv exist on the
        // next line.
        host.getFragmentManager().beginTransaction().add(1, fragment).commitNow();
        lv = fragment.friendLv;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(ListView list, int i, int id) {
        TextView tv = row(list, i).findViewById(id);
        // Returns null when the row has no view with that id, which tells header, placeholder and
        // entry rows apart.
        return tv == null ? null : tv.getText().toString();
    }

    static void waitCount(ListView list, int n) {
        // The adapter is checked for null because the list may not have one until the first load
        // finishes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
    }

    static String api(String method) {
        return ApiTestSupport.call(method, new JSONObject()).toString();
    }

    // Friends first: APIManager hands any answer to the last callback set.
    void showRequests() {
        // Five rows are expected: a header, one received request, a header and two sent
        // invitations.
        waitCount(lv, 1);
        FriendFragment.pendingRequestRd.performClick();
        waitCount(lv, 5);
    }

    @Test
    public void segmentsListTheStandIn() {
        waitCount(lv, 1);
        assertEquals("Anna Lee", text(lv, 0, R.id.textView61));
        showRequests();
        assertEquals("Friend requests received", text(lv, 0, R.id.sectionTitle));
        assertEquals("Ben Carter", text(lv, 1, R.id.textView66));
        assertEquals("Chloe Martin", text(lv, 3, R.id.textView63));
        assertEquals("sam@mail.example", text(lv, 4, R.id.textView63));

        row(lv, 1).findViewById(R.id.textView68).performClick();
        // Waits until row 1 no longer has a request-name view, showing the list was rebuilt.
        waitFor(() -> text(lv, 1, R.id.textView66) == null);
        assertEquals("Friend request is ignored", ShadowToast.getTextOfLatestToast());
        assertFalse(api("getRequest").contains("Ben"));
        // No request: header, the no-request row (no ids), header, the sent rows.
        assertNull(text(lv, 1, R.id.sectionTitle));
        assertEquals("Friend invitations sent", text(lv, 2, R.id.sectionTitle));
    }

    @Test
    public void switchingSegmentWhenLoadingFailsKeepsTheListInStep() {
        waitCount(lv, 1);
        server.stop();
        for (View segment : new View[]{FriendFragment.pendingRequestRd, FriendFragment.myFriendRd}) {
            ShadowToast.reset();
            segment.performClick();
            waitFor(() -> "Loading failed and try again".equals(ShadowToast.getTextOfLatestToast()));
            // The list's own count changes only when the adapter tells it.
            assertEquals(lv.getAdapter().getCount(), lv.getCount());
        }
    }

    @Test
    public void acceptCancelResend() {
        showRequests();
        row(lv, 1).findViewById(R.id.textView69).performClick();
        waitFor(() -> text(lv, 1, R.id.textView66) == null);
        assertEquals("Friend request is accepted", ShadowToast.getTextOfLatestToast());
        assertTrue(api("getFriend").contains("Ben Carter"));

        row(lv, 4).findViewById(R.id.textView65).performClick();
        waitFor(() -> "Invitation is resent succesfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, lv.getAdapter().getCount());

        row(lv, 3).findViewById(R.id.textView64).performClick();
        waitCount(lv, 4);
        assertEquals("Invitation is cancelled!", ShadowToast.getTextOfLatestToast());
        assertEquals("sam@mail.example", text(lv, 3, R.id.textView63));
        assertFalse(api("getRequest").contains("Chloe"));
    }

    // id, name source (40 a structured name, 10 the address), name, address
    static final String[][] CONTACTS = {{"1", "40", "Zoe Park", "zoe@mail.example"},
            {"2", "10", "kim@x.example", "kim@x.example"}, {"3", "40", "Me", "Me@GoodDriver.example"},
            {"4", "40", "Sam", "sam@mail.example"}};

    /**
     * Answers a query on Contacts.CONTENT_URI with every contact id. It answers an
     * Email.CONTENT_URI query selected by contact id with that contact's name source, name and
     * address. Any other query gets an empty cursor. Inserts, updates and deletes do nothing.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                for (String[] r : CONTACTS) c.addRow(new Object[]{r[0]});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{Data.DISPLAY_NAME_SOURCE, Data.DISPLAY_NAME, Email.ADDRESS});
            for (String[] r : CONTACTS)
                if (uri.equals(Email.CONTENT_URI) && sel.equals(Email.CONTACT_ID + " = ?") && r[0].equals(args[0]))
                    c.addRow(new Object[]{r[1], r[2], r[3]});
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static int mark(ListView list, int i) {
        // The visibility of textView45 shows whether a contact is already invited.
        return row(list, i).findViewById(R.id.textView45).getVisibility();
    }

    static void invite(ListView list, int i) {
        // Tapping textView41 opens an AlertDialog, and the first item of its list is chosen.
        row(list, i).findViewById(R.id.textView41).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }

    @Test
    public void contactInviteOwnAddressAndSearch() {
        showRequests();
        // Registering under ContactsContract.AUTHORITY routes the screen's contacts queries to the
        // fake provider. The permission is granted before the activity starts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        UserData.getInstance().email = "me@gooddriver.example";

        InviteContactActivity act = Robolectric.setupActivity(InviteContactActivity.class);
        ListView list = act.contactLv;
        waitCount(list, 4);
        assertEquals(View.INVISIBLE, mark(list, 0));
        assertEquals(View.VISIBLE, mark(list, 3));

        invite(list, 2);
        assertEquals("You can't invite your self", ShadowToast.getTextOfLatestToast());

        invite(list, 0);
        waitCount(lv, 6);
        assertEquals("zoe@mail.example", text(lv, 5, R.id.textView63));
        assertTrue(api("getInvitedEmail").contains("zoe@mail.example"));
        assertEquals(View.VISIBLE, mark(list, 0));

        InviteContactActivity.searchView.setQuery("zOE", false);
        assertEquals(1, list.getAdapter().getCount());
        InviteContactActivity.searchView.setQuery("x.exa", false);
        assertEquals("kim@x.example", text(list, 0, R.id.textView40));
        InviteContactActivity.searchView.setQuery("", false);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void invitingAppUserRemovesIt() {
        showRequests();
        InviteFriendActivity act = Robolectric.setupActivity(InviteFriendActivity.class);
        ListView list = act.userLv;
        waitCount(list, 2);
        assertEquals("Dev Patel", text(list, 0, R.id.textView8));

        row(list, 0).findViewById(R.id.textView41).performClick();
        waitCount(list, 1);
        assertFalse(api("getUser").contains("Dev"));
        waitCount(lv, 6);
        assertEquals("Dev Patel", text(lv, 5, R.id.textView63));
    }

    @Test
    public void friendDrivingListsThatFriendsTrips() {
        waitCount(lv, 1);
        row(lv, 0).findViewById(R.id.imageView17).performClick();
        FriendDrivingActivity act = Robolectric.buildActivity(FriendDrivingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Anna Lee", act.getSupportActionBar().getTitle().toString());
        waitCount(act.tripLv, 1);
        assertEquals("2018-05-04 09:05", text(act.tripLv, 0, R.id.date_tv));
        row(act.tripLv, 0).findViewById(R.id.mode_iv).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
