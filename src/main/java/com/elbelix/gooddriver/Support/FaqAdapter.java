/*
 * Backs an expandable list in which each question string is a group and the list mapped to that
 * question in answers gives its children. Both counts and items are looked up on each call, so the
 * adapter reflects the current contents of the list and map. Row views are inflated anew on each
 * call, ids are plain positions, and answers are shown but cannot be selected.
 */
package com.elbelix.gooddriver.Support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elbelix.gooddriver.R;

import java.util.List;
import java.util.Map;

/**
 * One group per question, in list order; its children are the answers mapped to that question.
 */
public class FaqAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<String> questions;
    private Map<String, List<String>> answers;

    public FaqAdapter(Activity activity, List<String> questions, Map<String, List<String>> answers) {
        this.activity = activity;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question must be a key of answers. For a missing key, get returns null and size()
        // throws.
        return answers.get(questions.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The lookup goes question, then answer list, then index, so group order is always the
        // order of the questions list.
        return answers.get(questions.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, not values tied to the data, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not reused; a new row is inflated from item_faq_group on each call.
        View vi = activity.getLayoutInflater().inflate(R.layout.item_faq_group, parent, false);
        TextView questionTv = (TextView) vi.findViewById(R.id.faqQuestion);
        questionTv.setText((String) getGroup(groupPosition));
        return vi;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View vi = activity.getLayoutInflater().inflate(R.layout.item_faq_child, parent, false);
        TextView answerTv = (TextView) vi.findViewById(R.id.faqAnswer);
        answerTv.setText((String) getChild(groupPosition, childPosition));
        return vi;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes answer rows display-only.
        return false;
    }
}
