/*
 * Inflates the dashboard layout and fills its pager with a ProgressBarAdapter built on the hosting
 * activity; the inflated view is kept in myView and returned as the fragment's content.
 */
package com.elbelix.gooddriver.Dashboard;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbelix.gooddriver.R;

/**
 * MY DASHBOARD: the progress arcs in a ViewPager.
 */
public class DashboardFragment extends Fragment {

    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        myView = inflater.inflate(R.layout.dashboard_layout, container, false);
        ViewPager dashboardVp = (ViewPager) myView.findViewById(R.id.dashboardPager);
        // ProgressBarAdapter casts its context to Activity.
        dashboardVp.setAdapter(new ProgressBarAdapter(getActivity()));
        return myView;
    }
}
