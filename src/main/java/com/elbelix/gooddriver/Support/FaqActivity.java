/*
 * Shows a fixed FAQ as an expandable list, one group per question with its answer as the single
 * child. onCreate first builds the question list, then the question-to-answer map from it, and
 * only after setContentView wires the list to a FaqAdapter and moves the group indicator to the
 * right edge. The action bar's home button closes the screen.
 */
package com.elbelix.gooddriver.Support;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.elbelix.gooddriver.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaqActivity extends AppCompatActivity {
    ExpandableListView faqELV;
    Map<String, List<String>> faqCollection;
    /**
     * childList is reassigned by loadChild before each put, so every question gets its own list.
     */
    List<String> groupList,childList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The question list must exist before createCollection, which iterates it.
        createGroupList();
        createCollection();
        // The layout is set before configureDesign because that method looks up the list view by
        // id.
        setContentView(R.layout.faq_layout);
        configureDesign();
    }

    private void configureDesign() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        // The title is wrapped in small tags so Html.fromHtml renders it at a reduced size.
        getSupportActionBar().setTitle(Html.fromHtml("<small>FAQ</small>"));

        faqELV = (ExpandableListView) findViewById(R.id.faqlist);
        // The adapter receives the same list and map, so group order follows groupList.
        FaqAdapter faqAdapter = new FaqAdapter(this,groupList,faqCollection);
        faqELV.setAdapter(faqAdapter);
        setGroupIndicatorToRight();
    }

    private void createGroupList() {
        groupList = new ArrayList<>();
        groupList.add("What is the Good Driver App?");
        groupList.add("How do I download it?");
        groupList.add("What type of smartphones are compatible?");
        groupList.add("Does this App use my data?");
        groupList.add("Does this App use a lot of battery?");
        groupList.add("How will my personal information be used?");
        groupList.add("How is my Good Driving Score calculated?");
    }

    private void createCollection() {
        String[] faq1 = {"The Good Driver App records your driving behaviour and shows how to become a safer driver.  We use the data collected from your smartphone to calculate your Good Driver Score.  We will never share your personal information or driving data without your consent."};
        String[] faq2 = {"The Good Driver app is compatible with Apple iOS 7 or higher and Google Android 4 or higher. Please visit the Apple App Store or Google Play Store to download"};
        String[] faq3 = {"The Good Driver app is compatible with Apple iOS 7 or higher and Google Android 4 or higher."};
        String[] faq4 = {"Yes and No.  If your cellular data is turned on, then app collects driving data from your smartphone and transmits it over a cellular network to us so that we can provide you with a Good Driving Score.  If your cellular data is turned off, the app collect driving data from your smartphone using GPS coordinates which doesn’t your data.  WE STONGLY RECOMMEND TURNING YOUR CELLULAR DATA OFF BEFORE DRIVING TO LIMIT DATA USAGE."};
        String[] faq5 = {"Yes.  Good Driver uses a lot of battery when tracking you’re driving.  WE STONGLY RECOMMEND TURNING PLUGGING YOUR PHONE INTO A CHARGER WHEN DRIVING TO LIMIT BATTERY DRAIN."};
        String[] faq6 = {"The Good Driver App doesn’t release your personal information to an insurer or third party without your permission.  However, you can authorize us to share your information third parties in order to receive prizes and rewards."};
        String[] faq7 = {"This App collects and analyzes your driving data listed below. This information will never be shown to third party without your consent in order to protect your privacy.  You gain 1 point for every minute of Good Driving and lose 1 point for every fast accelerate, hard braking, hard cornering and hwy speeding."};
        // LinkedHashMap keeps insertion order, matching the order of groupList.
        faqCollection = new LinkedHashMap<>();
        for (String question : groupList){
            // Answers are matched by exact question text; a question that matches none of the
            // branches, including a reworded one, receives faq7, so question strings must be
            // edited in both methods together.
            if (question.equals("What is the Good Driver App?")) {
                loadChild(faq1);
            } else if(question.equals("How do I download it?")){
                loadChild(faq2);
            }else if(question.equals("What type of smartphones are compatible?")){
                loadChild(faq3);
            }else if(question.equals("Does this App use my data?")){
                loadChild(faq4);
            }else if(question.equals("Does this App use a lot of battery?")){
                loadChild(faq5);
            }else if(question.equals("How will my personal information be used?")){
                    loadChild(faq6);
            }else {
                loadChild(faq7);
            }
            // The map stores the list just built by loadChild for this question.
            faqCollection.put(question,childList);
        }
    }

    /**
     * Replaces childList with a new list holding the answers in array order; each faq array here
     * has one answer, so each group has one child.
     */
    private void loadChild(String[] answers) {
        childList = new ArrayList<>();
        for (String answer : answers){
            childList.add(answer);
        }
    }

    private void setGroupIndicatorToRight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // The indicator spans from 35 dp to 5 dp before the right edge. Example: on a
        // 1080-pixel-wide screen at density 3, getPixelsFromDips(35) is (int) 105.5 = 105 and
        // getPixelsFromDips(5) is 15, giving bounds 975 to 1065.
        faqELV.setIndicatorBoundsRelative(width - getPixelsFromDips(35), width
                - getPixelsFromDips(5));
    }

    // Convert dip to pixel
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // After finish the case falls through to the default break, and the superclass
                // handler still runs for every item.
                finish();
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }
}
