/*
 * Supplies a single pager page holding two arc progress gauges and their text labels, all inflated
 * from one layout. When the page is built, it shifts the first arc so that a 294dp-wide group sits
 * centred across the screen width. It then publishes the arcs and text views through static
 * fields, so other code can update them directly. Returning POSITION_NONE makes the pager rebuild
 * the page on every data-set change, and each rebuild reassigns those static fields to the fresh
 * views.
 */
package com.elbelix.gooddriver.Dashboard;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.elbelix.gooddriver.R;

public class ProgressBarAdapter extends PagerAdapter {
    /**
     * These fields are null until the page is first instantiated and are replaced on every
     * rebuild, so readers must wait for instantiateItem and must not keep old references.
     */
    public static ArcProgress goodDrivingArc;
    public static ArcProgress remainingArc;

    public static TextView goodDrivingTv;
    public static TextView goodDrivingTitleTv;
    public static TextView remainingTv;
    public static TextView remainingTitleTv;

    private Context ctx;
    private LayoutInflater layoutInflater;

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // ctx must be an Activity, because the window manager is reached through a cast a few
        // lines below.
        layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.item_progressbar, container, false);
        ArcProgress bar1 = itemView.findViewById(R.id.arc_progress1);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int pixels = metrics.widthPixels;
        // Center the 294dp-wide arc group horizontally
        int leftMargin = (int)((pixels - 294 * metrics.density) / 2);
        // Example: a 1080 px wide screen at density 3 gives (1080 - 882) / 2 = 99 px of left
        // margin, while a screen narrower than 294dp yields a negative margin.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bar1.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        bar1.setLayoutParams(layoutParams);

        container.addView(itemView);

        goodDrivingArc = itemView.findViewById(R.id.arc_progress1);
        remainingArc = itemView.findViewById(R.id.arc_progress2);

        goodDrivingTv = itemView.findViewById(R.id.textView1);
        goodDrivingTitleTv = itemView.findViewById(R.id.textView88);
        remainingTv = itemView.findViewById(R.id.textView2);
        remainingTitleTv = itemView.findViewById(R.id.textView89);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of item_progressbar to be a ConstraintLayout, matching the
        // view returned from instantiateItem.
        container.removeView((ConstraintLayout)object);
    }

    public ProgressBarAdapter(Context context) {
        ctx = context;
    }
}
