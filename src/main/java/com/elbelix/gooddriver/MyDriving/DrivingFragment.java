package com.elbelix.gooddriver.MyDriving;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.APIManagerCallback;
import com.elbelix.gooddriver.Global.TripData;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the signed-in user's trips. The adapter is static so TripModeAdapter can refresh the
 * list after a trip's mode changes.
 */
public class DrivingFragment extends Fragment
{
    View myView;
    public static TripAdapter adapter;
    private ArrayList<TripData> tripArr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.driving_layout, container, false);
        ListView tripLv = (ListView)myView.findViewById(R.id.tripList);
        // The adapter keeps this list, which is filled in place when the trips arrive.
        tripArr = new ArrayList<>();
        adapter = new TripAdapter(getActivity(), tripArr);
        tripLv.setAdapter(adapter);

        getTrips();

        return myView;
    }

    private void getTrips()
    {
        Util.showProgressDialog("Loading..", getActivity());
        APIManager.getInstance().setCallback(new APIManagerCallback()
        {
            @Override
            public void APICallback(JSONObject objAPIResult)
            {
                Util.hideProgressDialog();
                if(objAPIResult != null)
                {
                    try
                    {
                        if(objAPIResult.getBoolean("Success"))
                        {
                            JSONArray tripJSONArr = objAPIResult.getJSONArray("Data");
                            tripArr.clear();
                            for(int i = 0; i < tripJSONArr.length(); i++)
                            {
                                tripArr.add(new TripData(tripJSONArr.getJSONObject(i)));
                            }
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            Util.showToast("Loading failed and try again", getActivity());
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        Util.showToast("Loading failed and try again", getActivity());
                    }
                }
                else
                {
                    Util.showToast("Loading failed and try again", getActivity());
                }
            }
        });

        // An empty body asks for the signed-in user's own trips.
        APIManager.getInstance().getTrips(new JSONObject());
    }
}
