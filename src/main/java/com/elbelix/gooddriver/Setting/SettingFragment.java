/*
 * Inflates the settings list and binds a SettingAdapter built on the host activity. On every
 * resume the adapter is told its data changed, so the rows are rebuilt, for example after
 * EditProfileActivity has stored a new name in UserData.
 */
package com.elbelix.gooddriver.Setting;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbelix.gooddriver.R;

/**
 * ACCOUNT SETTINGS: the settings list, redrawn on resume so an edited profile shows.
 */
public class SettingFragment extends Fragment {

    View myView;
    SettingAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.setting_layout, container, false);
        ListView settingLv = (ListView) myView.findViewById(R.id.settinglist);
        adapter = new SettingAdapter(getActivity());
        settingLv.setAdapter(adapter);
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in onCreateView, which runs before onResume, so it is set here.
        adapter.notifyDataSetChanged();
    }
}
