/*
 * Loads a trip list through APIManager and shows one row per trip. The constructor shows the
 * progress dialog, installs its callback on APIManager and sends getTrips. The answer becomes
 * TripData objects only when it is non-null and its Success is true; otherwise a toast appears.
 * Each row shows date, distance, duration and mode image. A tap hands the row's TripData to
 * DrivingSummaryActivity or TripModeActivity through their statics before starting them.
 */
package com.elbelix.gooddriver.MyDriving;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.APIManagerCallback;
import com.elbelix.gooddriver.Global.TripData;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trip rows for DrivingFragment and FriendDrivingActivity. A tap on the row opens the trip's
 * summary; on the signed-in user's own list a tap on the mode image opens the mode grid. Both
 * screens read the trip from their static tripData.
 */
public class TripAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<TripData> tripArr;
    private boolean ownTrips;

    /**
     * Loads the trips that request names: {} for the signed-in user's, {"UserId": n} for a
     * friend's. The list stays empty until the answer arrives.
     */
    public TripAdapter(final Activity activity, JSONObject request)
    {
        super();
        this.activity = activity;
        this.tripArr = new ArrayList<>();
        // A request without UserId means the signed-in user's own list; this alone decides whether
        // mode images get a listener.
        this.ownTrips = !request.has("UserId");

        Util.showProgressDialog("Loading..", activity);
        // The callback must be set before getTrips is sent, because APIManager reads its single
        // callback field when the answer arrives.
        APIManager.getInstance().setCallback(new APIManagerCallback()
        {
            @Override
            public void APICallback(JSONObject objAPIResult)
            {
                // The dialog closes on every outcome, before the result is checked.
                Util.hideProgressDialog();
                if(objAPIResult != null)
                {
                    try
                    {
                        // getBoolean throws if Success is missing or not a boolean; that lands in
                        // the catch and shows the same toast.
                        if(objAPIResult.getBoolean("Success"))
                        {
                            JSONArray tripJSONArr = objAPIResult.getJSONArray("Data");
                            for(int i = 0; i < tripJSONArr.length(); i++)
                            {
                                // If one trip fails to parse, those before it stay in tripArr, but
                                // notifyDataSetChanged below is skipped.
                                tripArr.add(new TripData(tripJSONArr.getJSONObject(i)));
                            }
                            // Safe to touch the list here because APIManager posts the callback on
                            // the main thread.
                            notifyDataSetChanged();
                        }
                        else
                        {
                            Util.showToast("Loading failed and try again", activity);
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        Util.showToast("Loading failed and try again", activity);
                    }
                }
                else
                {
                    Util.showToast("Loading failed and try again", activity);
                }
            }
        });
        APIManager.getInstance().getTrips(request);
    }

    @Override
    public int getCount()
    {
        return tripArr.size();
    }

    @Override
    public Object getItem(int i)
    {
        return tripArr.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Row ids are not used; every row returns 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A fresh row is inflated on every call and the recycled view is ignored, so each row
        // starts from the layout's defaults and no old listener carries over.
        View vi = this.activity.getLayoutInflater().inflate(R.layout.item_trip, viewGroup, false);

        this.configureTripItem(vi, i);

        return vi;
    }

    private void configureTripItem(View view, int index)
    {
        final TripData tripData = tripArr.get(index);
        TextView dateTv = (TextView)view.findViewById(R.id.date_tv);
        TextView distanceTv = (TextView)view.findViewById(R.id.distance_tv);
        TextView timeTv = (TextView)view.findViewById(R.id.time_tv);
        ImageView modeIv = (ImageView)view.findViewById(R.id.mode_iv);

        dateTv.setText(tripData.tripDate);
        // Metres shown as kilometres with two decimals, as on the summary screen.
        distanceTv.setText(String.format("%.2f km", tripData.distance/1000.0));
        timeTv.setText(Util.convertSecondToHMSStr(tripData.tripPeriod));
        // tripMode must be 0..9, the ten entries of modeImgArr.
        modeIv.setImageResource(Util.modeImgArr[tripData.tripMode]);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Set before startActivity so MainActivity.onPause does not count this as going to
                // the background.
                MainActivity.onOtherActivity = true;
                // The summary screen reads this static when it starts, so it must be assigned
                // before startActivity.
                DrivingSummaryActivity.tripData = tripData;
                Intent intent = new Intent(activity, DrivingSummaryActivity.class);
                activity.startActivity(intent);
            }
        });

        // Friend lists get no listener on the mode image, so their trips' modes cannot be changed
        // from here.
        if(ownTrips) modeIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same flag and order as the row's listener.
                MainActivity.onOtherActivity = true;
                // The same object as the row's, so a mode saved there shows here after a refresh.
                TripModeActivity.tripData = tripData;
                Intent intent = new Intent(activity, TripModeActivity.class);
                activity.startActivity(intent);
            }
        });
    }
}
