/*
 * Hosts DrivingFragment in a bare Activity while ApiServer serves the trips. Each test first waits
 * for the trip list to hold three rows. row builds a fresh row view, and text and image read a
 * TextView's text or the resource an ImageView was drawn from; DrivingSummaryActivityTest reuses
 * text and image. open taps a view and checks that it set onOtherActivity and started the given
 * activity, then builds that activity from the intent. The tests cover the row texts, the summary
 * screen with its stars, points, map and help dialog, and the trip-mode picker with both an
 * accepted and a refused update.
 */
package com.elbelix.gooddriver.MyDriving;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelix.gooddriver.ApiTestSupport;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;

import static com.elbelix.gooddriver.ApiTestSupport.call;
import static com.elbelix.gooddriver.ApiTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrivingFragmentTest {
    ApiServer server;
    Activity host;
    ListView lv;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServer();
        host = Robolectric.setupActivity(Activity.class);
        FrameLayout frame = new FrameLayout(host);
        // The frame needs an id so the transaction below has a container to add the fragment to.
        frame.setId(1);
        host.setContentView(frame);
        DrivingFragment fragment = new DrivingFragment();
        // commitNow runs the transaction synchronously, so getView is already non-null on the next
        // line.
        host.getFragmentManager().beginTransaction().add(1, fragment).commitNow();
        lv = (ListView) fragment.getView().findViewById(R.id.tripList);
        // The adapter is filled only after the asynchronous trip request answers, so the count is
        // polled.
        waitFor(() -> lv.getAdapter().getCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    View row(int i) {
        // Passing a null convertView makes the adapter build a new row each time, so it shows the
        // adapter's current data, for example after a mode change.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int image(View v, int id) {
        // getCreatedFromResId gives the drawable resource id behind the image, which is compared
        // with R.drawable ids and Util.modeImgArr entries.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    <T extends Activity> T open(View tapped, Class<T> screen) {
        // The static flag is reset first, so the assertion after the click proves this click set
        // it.
        MainActivity.onOtherActivity = false;
        tapped.performClick();
        assertTrue(MainActivity.onOtherActivity);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the built activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void tripOpensItsSummaryAndMap() {
        View row = row(0);
        assertEquals("2018-05-02 08:10", text(row, R.id.date_tv));
        assertEquals("12.34 km", text(row, R.id.distance_tv));
        assertEquals("0:25:00", text(row, R.id.time_tv));
        DrivingSummaryActivity s = open(row, DrivingSummaryActivity.class);

        // 2 accelerations: level 8; 3 hard corners: level 7. 20 minutes less 2+2+1 events: 15 points.
        View d = s.getWindow().getDecorView();
        assertEquals(R.drawable.star_empty, image(d, R.id.imageView28));
        assertEquals(R.drawable.star_half_green_dark, image(d, R.id.imageView36));
        assertEquals("15", text(d, R.id.textView51));
        assertEquals("Distracted: 0:01:15", text(d, R.id.textView49));

        GoogleMap map = ((SupportMapFragment) s.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The markers are added asynchronously, so the test polls for all six before reading
        // markers or polylines.
        waitFor(() -> map.getMarkers().size() == 6);
        // Points 2 to 4 are distracted: two red segments, then the green route of 8 points.
        List<PolylineOptions> lines = map.getPolylines();
        assertEquals(3, lines.size());
        assertEquals(Color.RED, lines.get(1).getColor());
        assertEquals(43.6692, lines.get(1).getPoints().get(1).latitude, 0);
        assertEquals(Color.GREEN, lines.get(2).getColor());
        assertEquals(8, lines.get(2).getPoints().size());
        // Acceleration, deceleration, then start and end markers.
        assertEquals(43.6572, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(43.6812, map.getMarkers().get(5).getPosition().latitude, 0);
        // 90% of 13.0, the zoom fitting the route in 320x470 px less 38 px padding.
        assertEquals(11.7, map.getCameraPosition().zoom, 0.05);

        shadowOf(s).clickMenuItem(R.id.help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.button20).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void modeChosenInGridReachesServerAndRow() throws Exception {
        TripModeActivity m = open(row(0).findViewById(R.id.mode_iv), TripModeActivity.class);
        // The grid is a static field of TripModeActivity. Clicking position 3 picks mode 3 without
        // a view.
        TripModeActivity.tripModeGv.performItemClick(null, 3, 0);
        waitFor(() -> m.isFinishing());
        // Reads the user's trips back from the server to confirm the update was stored there, not
        // only in the row.
        JSONObject trip = call("getTrips", new JSONObject()).getJSONArray("Data").getJSONObject(0);
        assertEquals(3, trip.getInt("TripMode"));
        assertEquals(Util.modeImgArr[3], image(row(0), R.id.mode_iv));
    }

    @Test
    public void refusedUpdateLeavesMode() throws Exception {
        TripModeActivity m = open(row(1).findViewById(R.id.mode_iv), TripModeActivity.class);
        // The test relies on no trip having id 99, so updateTripMode answers Success false.
        TripModeActivity.tripData.tripId = "99";
        TripModeActivity.tripModeGv.performItemClick(null, 5, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Update failed and try again", ShadowToast.getTextOfLatestToast());
        // After a refused update the picker stays open and row 1 keeps its old mode image.
        assertFalse(m.isFinishing());
        assertEquals(Util.modeImgArr[1], image(row(1), R.id.mode_iv));
    }
}
