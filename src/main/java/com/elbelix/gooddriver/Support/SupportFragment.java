/*
 * Inflates the support list with a SupportAdapter and listens for row taps. Only the row at
 * position 3 acts: it sets MainActivity.onOtherActivity and then starts FaqActivity. Taps on other
 * rows do nothing here.
 */
package com.elbelix.gooddriver.Support;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;

/**
 * SUPPORT: the support list; its FAQ row (position 3) opens FaqActivity.
 */
public class SupportFragment extends Fragment {

    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.support_layout, container, false);
        ListView supportLv = (ListView) myView.findViewById(R.id.supportlist);
        supportLv.setAdapter(new SupportAdapter(getActivity()));
        supportLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is hard-coded, so it must match the row order SupportAdapter
                // produces. Moving the FAQ row there means this check opens it from the wrong row.
                if (position == 3) {
                    // The flag is set before startActivity, so it is already true while the new
                    // screen comes up.
                    MainActivity.onOtherActivity = true;
                    startActivity(new Intent(getActivity(), FaqActivity.class));
                }
            }
        });
        return myView;
    }
}
