/*
 * Hands DrivingSummaryActivity a hand-built TripData through its static tripData field, then
 * checks the star images, the reward points with their singular or plural label, and the slots
 * where the call and touch distraction bars land. open sets the static before setupActivity, so
 * the activity finds it when it starts. slot turns a bar's left margin into a slot index, and
 * callSlot and touchSlot change the trip fields and rerun the bar setters on the same running
 * activity.
 */
package com.elbelix.gooddriver.MyDriving;

import android.view.View;
import android.widget.RelativeLayout;

import com.elbelix.gooddriver.Global.TripData;
import com.elbelix.gooddriver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elbelix.gooddriver.MyDriving.DrivingFragmentTest.image;
import static com.elbelix.gooddriver.MyDriving.DrivingFragmentTest.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DrivingSummaryActivityTest {
    DrivingSummaryActivity s;
    View d;

    /**
     * All points are identical, since only the number of event points matters to these checks.
     */
    static JSONArray points(int n) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++)
            a.put(new JSONObject().put("Latitude", 43.6).put("Longitude", -79.4));
        return a;
    }

    // A 1000 s trip with the given good driving time and acceleration, deceleration, highway events.
    void open(int goodSec, int acc, int dec, int hwy) throws Exception {
        DrivingSummaryActivity.tripData = new TripData(new JSONObject().put("TripId", "9").put("TripDate", "d")
                .put("TripArea", "a").put("Distance", 1000).put("TripPeriod", 1000).put("GoodDrivingTime", goodSec)
                .put("DistractSec", 0).put("CallTime", 0).put("TripMode", 0).put("TripPoints", points(2))
                .put("AccPoints", points(acc)).put("DecPoints", points(dec))
                .put("HardCornerPoints", points(0)).put("HwySpeedPoints", points(hwy)));
        s = Robolectric.setupActivity(DrivingSummaryActivity.class);
        d = s.getWindow().getDecorView();
    }

    @Test
    public void starLevelsCountHalfStars() throws Exception {
        open(0, 3, 0, 0);
        // 3 accelerations: level 7, three full stars, a half, and the last left empty.
        int full = R.drawable.star_full_green_dark;
        assertEquals(full, image(d, R.id.imageView30));
        assertEquals(R.drawable.star_half_green_dark, image(d, R.id.imageView31));
        assertEquals(R.drawable.star_empty, image(d, R.id.imageView28));
        // No hard corners: level 10, all five full.
        assertEquals(full, image(d, R.id.imageView33));
    }

    @Test
    public void rewardPointsFloorAtZero() throws Exception {
        // 120 s is 2 whole minutes. Less one point for each of the 3 events that gives -1, and the
        // expected "0" shows the result is floored at zero.
        open(120, 1, 1, 1);
        assertEquals("0", text(d, R.id.textView51));
        assertEquals("Points", text(d, R.id.textView28));
        // 119 s gives only 1 whole minute and there are no events, so the result is 1 with the
        // singular label.
        open(119, 0, 0, 0);
        assertEquals("1", text(d, R.id.textView51));
        assertEquals("Point", text(d, R.id.textView28));
    }

    // Slots are 480 / 24 = 20 px apart.
    int slot(int barId) {
        // Integer division by the 20 px slot width that barSlots sets up through gradientWidth =
        // 480.
        return ((RelativeLayout.LayoutParams) s.findViewById(barId).getLayoutParams()).leftMargin / 20;
    }

    int callSlot(int period, int call) {
        DrivingSummaryActivity.tripData.tripPeriod = period;
        DrivingSummaryActivity.tripData.callTime = call;
        // The setter reads tripData each time it runs, so changing the fields and calling it again
        // re-places the bar without a relaunch.
        s.setCallDistractionBar();
        return slot(R.id.callDistractionBar);
    }

    int touchSlot(int sec) {
        DrivingSummaryActivity.tripData.distractSec = sec;
        s.setDistractBar();
        return slot(R.id.distractBar);
    }

    @Test
    public void barSlots() throws Exception {
        open(0, 0, 0, 0);
        // Fixed at 480 so that each of the 24 slots is 20 px, matching slot().
        s.gradientWidth = 480;
        assertEquals(0, callSlot(1000, 9));
        assertEquals(6, callSlot(1000, 60));
        // 959 s of calls in a 1000 s trip lands in slot 22. A zero period with zero call time is
        // expected in the last slot, 23.
        assertEquals(22, callSlot(1000, 959));
        assertEquals(23, callSlot(0, 0));
        // The touch bar moves right as distraction seconds grow: 720 s already reaches the last
        // slot.
        assertEquals(4, touchSlot(119));
        assertEquals(17, touchSlot(360));
        assertEquals(23, touchSlot(720));
    }
}
