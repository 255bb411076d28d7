package com.elbelix.gooddriver.Global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.elbelix.gooddriver.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: toasts, the one progress dialog, JSON lists, image options and
 * the trip mode tables.
 */
public class Util {

    // Titles and images share their order; TripData.tripMode indexes all three arrays.
    public static String[] modeTitleArr = {"Driver", "Passenger", "Bus", "Train", "Taxi", "Motorbike", "Bicycle", "Walk", "Boat", "Plane"};
    public static int[] modeImgArr = {R.drawable.mode_driver, R.drawable.mode_passenger, R.drawable.mode_bus, R.drawable.mode_train,
            R.drawable.mode_taxi, R.drawable.mode_motorbike, R.drawable.mode_bicycle, R.drawable.mode_walk, R.drawable.mode_boat, R.drawable.mode_plane};
    // The highlighted image of the trip's current mode.
    public static int[] bModeImgArr = {R.drawable.b_mode_driver, R.drawable.b_mode_passenger, R.drawable.b_mode_bus, R.drawable.b_mode_train,
            R.drawable.b_mode_taxi, R.drawable.b_mode_motorbike, R.drawable.b_mode_bicycle, R.drawable.b_mode_walk, R.drawable.b_mode_boat, R.drawable.b_mode_plane};

    public static DisplayImageOptions optionsImg = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder)
            .showImageForEmptyUri(R.drawable.placeholder)
            .showImageOnFail(R.drawable.placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    // Profile pictures load the same way as logos.
    public static DisplayImageOptions optionsProfile = optionsImg;

    private static ProgressDialog progressDialog;

    public static void showToast(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only one dialog is kept; showing a new one closes the previous.
     */
    public static void showProgressDialog(String message, Activity activity) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Turns an array of objects into maps. Values stay as JSONObject gives them (ids sent as
     * strings stay String, whole numbers are Integer), JSON null becomes null, and nested arrays
     * of objects, such as a company's "Group", become lists of maps too.
     */
    public static ArrayList<HashMap<String, Object>> toList(JSONArray array) throws JSONException {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof JSONArray)
                    value = toList((JSONArray) value);
                else if (value == JSONObject.NULL)
                    value = null;
                map.put(key, value);
            }
            list.add(map);
        }
        return list;
    }

    /**
     * Hours are not padded, minutes and seconds are: 3725 gives "1:02:05", 75 gives "0:01:15".
     */
    public static String convertSecondToHMSStr(int seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
