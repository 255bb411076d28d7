/*
 * Checks two Util helpers. toList turns a JSON array of objects into a list of maps, converting
 * nested arrays as well and keeping numbers as Integer. convertSecondToHMSStr formats a count of
 * seconds as hours, minutes and seconds.
 */
package com.elbelix.gooddriver.Global;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void toListTurnsNestedGroupsIntoListsAndKeepsNumbers() throws Exception {
        JSONArray companies = new JSONArray("[{\"Id\":\"1\",\"Point\":120,\"Group\":[{\"Id\":\"11\",\"Name\":\"Day\"}]},"
                + "{\"Id\":\"3\",\"Point\":1,\"Group\":[]}]");

        ArrayList<HashMap<String, Object>> list = Util.toList(companies);

        assertEquals(2, list.size());
        assertEquals("1", list.get(0).get("Id"));
        // Point must come back as an Integer, not as a string or a Long, for this equality to
        // hold.
        assertEquals(Integer.valueOf(120), list.get(0).get("Point"));
        // The nested Group array must arrive as an ArrayList of maps rather than a JSONArray, or
        // this cast fails.
        ArrayList<HashMap<String, Object>> groups = (ArrayList<HashMap<String, Object>>) list.get(0).get("Group");
        assertEquals("Day", groups.get(0).get("Name"));
        // An empty nested array gives an empty list, not null.
        assertEquals(0, ((ArrayList<?>) list.get(1).get("Group")).size());
    }

    @Test
    public void convertSecondToHMSStrPadsMinutesAndSeconds() {
        // 3725 s is 1 h (3600) plus 2 min (120) plus 5 s. Minutes and seconds are padded to two
        // digits and hours are not, as 0:01:15 for 75 s also shows.
        assertEquals("1:02:05", Util.convertSecondToHMSStr(3725));
        assertEquals("0:01:15", Util.convertSecondToHMSStr(75));
        assertEquals("0:00:00", Util.convertSecondToHMSStr(0));
    }
}
