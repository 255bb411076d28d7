/*
 * Builds the company list screen. The fragment publishes its search box and list view in static
 * fields, then creates a DiscountAdapter whose constructor reads those fields. That is why both
 * are assigned before the adapter is built.
 */
package com.elbelix.gooddriver.Company;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.elbelix.gooddriver.R;

public class DiscountFragment extends Fragment {

    View myView;
    public static SearchView searchView;
    public static ListView companyLv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.discount_layout, container, false);
        searchView = (SearchView)myView.findViewById(R.id.searchView2);
        companyLv = (ListView)myView.findViewById(R.id.discountlist);
        DiscountAdapter adapter = new DiscountAdapter(getActivity());
        companyLv.setAdapter(adapter);

        return myView;
    }
}
