/*
 * Feeds a grid of ten trip modes, each cell showing a mode title and icon, highlighted when it
 * matches TripModeActivity.tripData.tripMode. The constructor also installs the click listener on
 * the static TripModeActivity.tripModeGv, so that grid must exist before the adapter is built. A
 * click shows a progress dialog, registers a result callback on the APIManager instance, then
 * sends the trip id and chosen mode. On success the mode is stored, the activity finishes and
 * DrivingFragment.adapter is refreshed; otherwise a toast asks the user to retry.
 */
package com.elbelix.gooddriver.MyDriving;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.APIManagerCallback;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TripModeAdapter extends BaseAdapter
{
    Activity activity;

    @Override
    public int getCount()
    {
        // Fixed at ten cells, so Util.modeTitleArr, modeImgArr and bModeImgArr need at least ten
        // entries each.
        return 10;
    }

    @Override
    public Object getItem(int i)
    {
        // Items are not looked up here; the click handler works from the position alone.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // Inflates a new view on every call; the recycled view argument is not reused.
        View vi = this.activity.getLayoutInflater().inflate(R.layout.item_trip_mode, viewGroup, false);

        this.configureTripModeItem(vi, i);

        return vi;
    }

    private void configureTripModeItem(View view, int index)
    {
        ImageView modeIv = (ImageView)view.findViewById(R.id.imageView);
        TextView modeTv = (TextView)view.findViewById(R.id.textView1);

        modeTv.setText(Util.modeTitleArr[index]);

        // The current mode gets the alternate icon from bModeImgArr on a blue background; every
        // other cell gets the normal icon on green.
        if(TripModeActivity.tripData.tripMode == index)
        {
            modeIv.setImageResource((Util.bModeImgArr[index]));
            modeTv.setBackgroundColor(Color.parseColor("#1189E0"));
        }
        else
        {
            modeIv.setImageResource((Util.modeImgArr[index]));
            modeTv.setBackgroundColor(Color.parseColor("#6DBB55"));
        }
    }

    public TripModeAdapter(final Activity activity)
    {
        super();

        // Send the clicked trip mode to the server
        TripModeActivity.tripModeGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l)
            {
                Util.showProgressDialog("Updating mode..", activity);
                // Registered before updateTripMode is called so the reply is handled by this
                // callback.
                APIManager.getInstance().setCallback(new APIManagerCallback()
                {

                    @Override
                    public void APICallback(JSONObject objAPIResult)
                    {
                        // Hide loading spinner display
                        Util.hideProgressDialog();

                        if(objAPIResult != null)
                        {
                            try
                            {
                                // On success, apply the new mode and close the screen
                                if(objAPIResult.getBoolean("Success"))
                                {
                                    // i is the clicked cell's position, which is the mode index
                                    // sent to the server.
                                    TripModeActivity.tripData.tripMode = i;
                                    activity.finish();

                                    DrivingFragment.adapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // Show bottom bar view to notify user
                                    Util.showToast("Update failed and try again", activity);
                                }
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();

                                // Show bottom bar view to notify user
                                Util.showToast("Update failed and try again", activity);
                            }
                        }
                        else
                        {
                            // Show bottom bar view to notify user
                            Util.showToast("Update failed and try again", activity);
                        }

                    }
                });

                JSONObject object = new JSONObject();
                try
                {
                    // On a fresh object accumulate simply sets each key; if it throws, the request
                    // is still sent with whatever keys were added.
                    object.accumulate("TripId", TripModeActivity.tripData.tripId);
                    object.accumulate("TripMode", i);
                }
                catch(JSONException e1)
                {
                    e1.printStackTrace();
                }
                APIManager.getInstance().updateTripMode(object);
            }
        });
        // The click listener uses the final constructor parameter, while getView uses this field,
        // so it must be set before the grid asks for views.
        this.activity = activity;
    }
}
