package com.elbelix.gooddriver.MyDriving;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbelix.gooddriver.R;

import org.json.JSONObject;

/**
 * Lists the signed-in user's trips. The adapter is static so TripModeAdapter can refresh the
 * list after a trip's mode changes.
 */
public class DrivingFragment extends Fragment
{
    View myView;
    public static TripAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.driving_layout, container, false);
        ListView tripLv = (ListView)myView.findViewById(R.id.tripList);
        // An empty request asks for the signed-in user's own trips.
        adapter = new TripAdapter(getActivity(), new JSONObject());
        tripLv.setAdapter(adapter);

        return myView;
    }
}
