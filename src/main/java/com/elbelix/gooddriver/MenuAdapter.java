/*
 * Supplies the navigation menu rows. Position 0 is a header built from its own layout. Each later
 * position p shows menuTitles[p - 1] and menuImgs[p - 1], so the two arrays must stay the same
 * length and in the same order.
 */
package com.elbelix.gooddriver;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuAdapter extends BaseAdapter {

    String[] menuTitles = {"MY DASHBOARD", "MY DRIVING", "COMPANIES", "LEADERBOARD", "MY FRIENDS", "SUPPORT", "ACCOUNT SETTINGS"};
    int[] menuImgs = {R.drawable.dashboard, R.drawable.trip, R.drawable.discount, R.drawable.leaderboard, R.drawable.friends, R.drawable.support, R.drawable.setting };

    Activity activity;

    public MenuAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // 8 is the header plus the seven entries. Adding an entry means extending both arrays and
        // this count.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View vi;
        if (position == 0) {
            vi = inflater.inflate(R.layout.item_menu_top, parent, false);
        } else {
            vi = inflater.inflate(R.layout.item_menu, parent, false);
            configureMenuItem(vi, position);
        }
        return vi;
    }

    private void configureMenuItem(View view, int position) {
        TextView titleTv = (TextView) view.findViewById(R.id.textView74);
        ImageView menuIv = (ImageView)view.findViewById(R.id.imageView11);
        // Position 3, for example, shows "COMPANIES" with the discount image.
        titleTv.setText(menuTitles[position - 1]);
        menuIv.setImageResource(menuImgs[position - 1]);
    }
}
