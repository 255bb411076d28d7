/*
 * Fills the company list screen from the API, filters it by name as the search text changes, and
 * opens CompanyInfoActivity for a tapped row. The constructor attaches listeners to
 * DiscountFragment's static searchView and companyLv, so both must be assigned before it runs.
 * companyArr holds everything the server returned, and searchedCompanyArr is the subset that every
 * row method and the click handler read. The static handler lets CompanyInfoActivity ask for a
 * redraw after a membership change.
 */
package com.elbelix.gooddriver.Company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.APIManagerCallback;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountAdapter extends BaseAdapter {

    /**
     * Full list from the last successful load. Filtering copies from it but never changes it.
     */
    ArrayList<HashMap<String, Object>> companyArr;
    ArrayList<HashMap<String, Object>> searchedCompanyArr;
    Activity activity;
    /**
     * Replaced each time an adapter is built, so it refreshes only the newest adapter.
     */
    public static Handler handler;
    @Override
    public int getCount() {
        return searchedCompanyArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get rows through searchedCompanyArr directly, since getItem returns null and
        // getItemId returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = activity.getLayoutInflater().inflate(R.layout.item_company, parent, false);
        configureCompanyItem(vi, position);
        return vi;
    }

    private void configureCompanyItem(View view, int position) {
        HashMap<String, Object>companyObj = searchedCompanyArr.get(position);
        TextView markTv = (TextView)view.findViewById(R.id.textView91);
        TextView nameTv = (TextView)view.findViewById(R.id.textView92);
        TextView phoneTv = (TextView)view.findViewById(R.id.textView93);
        TextView emailTv = (TextView)view.findViewById(R.id.textView94);
        ImageView companyIv = (ImageView)view.findViewById(R.id.imageView50);
        TextView pointTv = (TextView)view.findViewById(R.id.textView111);
        TextView rankTv = (TextView)view.findViewById(R.id.textView112);

        String companyLogo = (String)companyObj.get("LogoImage");
        int companyId = Integer.parseInt((String)companyObj.get("Id"));

        nameTv.setText((String)companyObj.get("Name"));
        phoneTv.setText((String)companyObj.get("PhoneNumber"));
        emailTv.setText((String)companyObj.get("Email"));

        String imgUrl = String.format("%s/%s", "https://files.example/bucket", companyLogo);
        ImageLoader.getInstance().displayImage(imgUrl, companyIv, Util.optionsImg);

        // The user's own company gets a blue marker and every other company gets dark gray.
        if(companyId == UserData.getInstance().companyId)
            markTv.setBackgroundColor(Color.parseColor("#1189E0"));
        else
            markTv.setBackgroundColor(Color.DKGRAY);
        // Rank is the position in the current filtered list, so the top match shows "1" even if it
        // is not first overall.
        rankTv.setText(String.format("%d",  position  + 1));

        // Point must already be an Integer in the map, while MemCnt is a numeric string that is
        // parsed.
        int point = (Integer)companyObj.get("Point");
        int memberCnt = Integer.parseInt((String)companyObj.get("MemCnt"));
        String memberCntStr;
        // Singular forms apply only to exactly 1. For example, 1 point and 3 members shows "1 pt /
        // 3 members", and 12 points and 1 member shows "12 pts / 1 member".
        if(memberCnt == 1)
            memberCntStr = "1 member";
        else
            memberCntStr = String.format("%d members", memberCnt);
        if(point == 1)
            pointTv.setText(String.format("1 pt / %s", memberCntStr));
        else
            pointTv.setText(String.format("%d pts / %s", point, memberCntStr));
    }


    public DiscountAdapter(final Activity activity) {
        this.activity = activity;
        DiscountFragment.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.length() == 0) {
                    searchedCompanyArr.clear();
                    // clone gives a new list holding the same maps, so a later clear of
                    // searchedCompanyArr does not empty companyArr.
                    searchedCompanyArr = (ArrayList<HashMap<String, Object>>) companyArr.clone();
                    notifyDataSetChanged();
                } else {
                    if (searchedCompanyArr.size() > 0)
                        searchedCompanyArr.clear();
                    // Case-insensitive substring match on Name: "dri" matches "Good Driver".
                    for (int i = 0; i < companyArr.size(); i++) {
                        HashMap<String, Object> info = companyArr.get(i);
                        //Get Name
                        String name = (String) info.get("Name");
                        String lowerName = name.toLowerCase();
                        String lowersearchText = newText.toLowerCase();
                        int isNameFound = lowerName.indexOf(lowersearchText);
                        if (isNameFound >= 0)
                            searchedCompanyArr.add(info);
                        notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                // Message 2001 redraws the rows, which picks up a changed own-company marker, and
                // scrolls back to the first item.
                if(m.what == 2001) {
                    notifyDataSetChanged();
                    DiscountFragment.companyLv.setSelectionAfterHeaderView();
                }
            }
        };
        DiscountFragment.companyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected map is handed over through CompanyInfoActivity's static field
                // before the activity starts.
                MainActivity.onOtherActivity = true;
                HashMap<String, Object> companyObj = searchedCompanyArr.get(position);
                Intent intent = new Intent(activity, CompanyInfoActivity.class);
                CompanyInfoActivity.companyObj = companyObj;
                activity.startActivity(intent);
            }
        });
        // Both lists start empty, so the list shows no rows until the response arrives.
        companyArr = new ArrayList<>();
        searchedCompanyArr = new ArrayList<>();

        Util.showProgressDialog("Loading..", activity);
        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                Util.hideProgressDialog();
                if (objAPIResult != null) {
                    try {
                        if (objAPIResult.getBoolean("Success")) {
                            JSONArray companyJSONArr = objAPIResult.getJSONArray("Data");
                            companyArr = Util.toList(companyJSONArr);
                            // A separate copy, so filtering can clear and refill it without
                            // touching companyArr.
                            searchedCompanyArr = (ArrayList<HashMap<String, Object>>)companyArr.clone();
                            notifyDataSetChanged();
                        } else {
                            Util.showToast("Loading failed and try again", activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showToast("Loading failed and try again", activity);
                    }
                } else {
                    Util.showToast("Loading failed and try again", activity);
                }
            }
        });
        JSONObject object = new JSONObject();
        // The company request is sent with an empty JSON body.
        APIManager.getInstance().getCompanies(object);
    }
}
