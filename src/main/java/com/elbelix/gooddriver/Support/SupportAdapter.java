/*
 * Supplies the six rows of a support screen by position: section headers at 0, 2 and 4, a button
 * at 1 that opens FeedbackActivity, and icon-and-text rows for FAQ at 3 and Terms and Privacy at
 * 5. Only row 1 attaches a click listener inside the adapter.
 */
package com.elbelix.gooddriver.Support;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;

public class SupportAdapter extends BaseAdapter {

    /**
     * Fixed at 6 to match the position branches in getView; the final else covers position 5.
     */
    public int getCount() {
        return 6;
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified only by position; no item objects or ids are provided.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    private Activity activity;
    public SupportAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, so each row is inflated fresh for its position's
        // layout.
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View vi;
        if (position == 0) {
            vi = inflater.inflate(R.layout.discount_section_cell, viewGroup, false);
            TextView sectionTitle = (TextView) vi.findViewById(R.id.sectionTitle);
            sectionTitle.setText("Questions and comments");
        } else if (position == 1) {
            vi = inflater.inflate(R.layout.support_emailus_cell, viewGroup, false);
            Button emailusBt = (Button)vi.findViewById(R.id.emailusButton);
            emailusBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MainActivity's static flag is set before the feedback screen is started, as
                    // the settings edit button also does.
                    MainActivity.onOtherActivity = true;
                    Intent intent = new Intent(activity,FeedbackActivity.class);
                    activity.startActivity(intent);
                }
            });
        } else if (position == 2) {
            vi = inflater.inflate(R.layout.discount_section_cell, viewGroup, false);
            TextView sectionTitle = (TextView) vi.findViewById(R.id.sectionTitle);
            sectionTitle.setText("Help");
        } else if (position == 3) {
            vi = inflater.inflate(R.layout.item_support, viewGroup, false);
            ImageView supportIv = (ImageView) vi.findViewById(R.id.supportImage);
            supportIv.setImageResource(R.drawable.faq);
            TextView supportText = (TextView) vi.findViewById(R.id.supportText);
            supportText.setText("FAQ");
        } else if (position == 4) {
            vi = inflater.inflate(R.layout.discount_section_cell, viewGroup, false);
            TextView sectionTitle = (TextView) vi.findViewById(R.id.sectionTitle);
            sectionTitle.setText("Other");
        } else {
            // Any position past 4 uses this Terms and Privacy row; with a count of 6 that is only
            // position 5.
            vi = inflater.inflate(R.layout.item_support, viewGroup, false);
            ImageView supportIv = (ImageView) vi.findViewById(R.id.supportImage);
            supportIv.setImageResource(R.drawable.term);
            TextView supportText = (TextView) vi.findViewById(R.id.supportText);
            supportText.setText("Terms and Privacy");
        }
        return vi;
    }
}
