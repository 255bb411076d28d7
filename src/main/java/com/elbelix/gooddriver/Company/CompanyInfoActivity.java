/*
 * Shows one company's details and lets the user join it or switch to one of its groups. The
 * details come from the static companyObj map, which the company list fills before starting this
 * screen. onCreate restores that map from saved state if the process was recreated. It then calls
 * initValue, which works out the company id and the user's current group, and configureDesign,
 * which reads those results to bind the views and listeners. On success, updateCompany stores the
 * server's ids in UserData and preferences, closes the screen and asks the list to refresh through
 * DiscountAdapter.handler.
 */
package com.elbelix.gooddriver.Company;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.APIManagerCallback;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends AppCompatActivity {

    /**
     * Keyed map for the shown company: Id and the ids inside Group are numeric strings. Name,
     * About, PhoneNumber, Email, WebSite and LogoImage fill the views. It must be set before this
     * activity is created.
     */
    public static HashMap<String, Object> companyObj;
    /**
     * groupId stays 0 when the user's group is not among this company's groups, and 0 is then what
     * updateCompany sends unless a group is picked.
     */
    private int companyId, groupId;
    /**
     * Shared by initValue, the menu-building loop and the menu callback, so its value depends on
     * which of them ran last.
     */
    String groupName;
    private ArrayList<HashMap<String, Object>> groupArr;
    private ImageView companyIv;
    private TextView nameTv, aboutTv, emailTv, phoneTv, websiteTv, joinTv, groupTv, emailBtTv, phoneBtTv, websiteBtTv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        // The static map is gone when the process was killed, so it comes back from the saved state.
        if(savedInstanceState != null)
            companyObj = (HashMap<String, Object>)savedInstanceState.getSerializable("companyObj");

        initValue();
        configureDesign();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the map. The bundle can only serialize it if every value in it is
        // serializable.
        outState.putSerializable("companyObj", companyObj);
    }

    /**
     * Scans the Group list for the group whose Id equals UserData's groupId. For example, with Ids
     * "3" and "7" and a user groupId of 7, groupId becomes 7 and groupName becomes that group's
     * Name. With no match, both keep their earlier values.
     */
    private void initValue() {
        // Ids are stored as strings, so a non-numeric Id throws NumberFormatException here.
        companyId = Integer.parseInt((String)companyObj.get("Id"));
        groupArr = (ArrayList<HashMap<String, Object>>)(companyObj.get("Group"));
        groupId = 0;
        for(int i = 0; i< groupArr.size(); i++)
        {
            HashMap<String, Object>groupObj = groupArr.get(i);
            int cGroupId = Integer.parseInt((String)groupObj.get("Id"));
            if(cGroupId == UserData.getInstance().groupId) {
                groupId = cGroupId;
                groupName = (String)groupObj.get("Name");
                break;
            }
        }
    }

    private void configureDesign() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(Html.fromHtml("<small>COMPANY INFO</small>"));
        companyIv = (ImageView)findViewById(R.id.imageView54);
        nameTv = (TextView)findViewById(R.id.textView95);
        aboutTv = (TextView)findViewById(R.id.textView97);
        groupTv = (TextView)findViewById(R.id.textView113);
        phoneTv = (TextView)findViewById(R.id.textView99);
        emailTv = (TextView)findViewById(R.id.textView100);
        websiteTv = (TextView)findViewById(R.id.textView101);
        joinTv = (TextView)findViewById(R.id.textView102);
        phoneBtTv = (TextView)findViewById(R.id.textView98);
        emailBtTv = (TextView)findViewById(R.id.textView103);
        websiteBtTv = (TextView)findViewById(R.id.textView104);

        // With groups present, groupTv keeps its layout text unless the user already belongs to
        // this company.
        if(groupArr.size() == 0)
            groupTv.setText("No group");
        // For the user's own company the button becomes an update, and the current group's name is
        // shown. That name is read here, before the loop below overwrites groupName.
        if(UserData.getInstance().companyId == companyId)
        {
            joinTv.setText("Update group");
            if(groupArr.size() != 0 && groupId != 0)
                groupTv.setText(groupName);
        }
        if(groupArr.size() != 0) {
            DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(this, groupTv);
            // Items are added in groupArr order because the click callback uses the item id as an
            // index into groupArr.
            for (int i = 0; i < groupArr.size(); i++) {
                groupName = (String) groupArr.get(i).get("Name");
                droppyBuilder.addMenuItem(new DroppyMenuItem(groupName));
            }
            droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
                @Override
                public void call(View v, int id) {
                    // The picked group replaces groupId, so the next join or update sends this
                    // group.
                    HashMap<String, Object> groupObj = groupArr.get(id);
                    groupId = Integer.parseInt((String) groupObj.get("Id"));
                    groupName = (String) groupObj.get("Name");
                    groupTv.setText(groupName);
                }
            });
            droppyBuilder.build();
        }




        // ACTION_CALL needs the CALL_PHONE runtime permission. Without it only a toast is shown
        // and no permission request is made.
        phoneBtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL );
                intent.setData(Uri.parse("tel:" + companyObj.get("PhoneNumber")));
                if(ActivityCompat.checkSelfPermission(CompanyInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    Util.showToast("Please allow call permission", CompanyInfoActivity.this);
                else
                    startActivity(intent);
            }
        });

        emailBtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{(String)companyObj.get("Email")});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Good Driver user");
                intent.putExtra(Intent.EXTRA_TEXT   , "");
                try {
                    startActivity(Intent.createChooser(intent, "Send Email..."));
                }
                catch (ActivityNotFoundException ex) {
                    Util.showToast("Please set email account", CompanyInfoActivity.this);
                }
            }
        });

        // Null or empty WebSite values stop with a toast before any intent is built.
        websiteBtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webSite = (String)companyObj.get("WebSite");
                if(webSite == null || webSite.isEmpty()) {
                    Util.showToast("No website", CompanyInfoActivity.this);
                    return;
                }
                // An address stored without a scheme is opened as http.
                if(Uri.parse(webSite).getScheme() == null)
                    webSite = "http://" + webSite;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webSite));
                try {
                    startActivity(browserIntent);
                }
                catch (ActivityNotFoundException ex) {
                    Util.showToast("Please install a web browser", CompanyInfoActivity.this);
                }
            }
        });


        String companyLogo = (String)companyObj.get("LogoImage");

        nameTv.setText((String)companyObj.get("Name"));
        aboutTv.setText((String)companyObj.get("About"));
        aboutTv.setMovementMethod(new ScrollingMovementMethod());
        phoneTv.setText((String)companyObj.get("PhoneNumber"));
        emailTv.setText((String)companyObj.get("Email"));
        websiteTv.setText((String)companyObj.get("WebSite"));

        // The logo URL is the fixed base path, a slash, then the stored file name, so "logo.png"
        // ends in "/logo.png".
        String imgUrl = String.format("%s/%s", "https://files.example/bucket", companyLogo);
        ImageLoader.getInstance().displayImage(imgUrl, companyIv, Util.optionsImg);

        joinTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCompany();
            }
        });
    }

    /**
     * The callback is set on the shared APIManager before the request goes out, and the response
     * is handled there.
     */
    private void updateCompany() {
        Util.showProgressDialog("Updating..", this);
        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                Util.hideProgressDialog();
                if (objAPIResult != null) {
                    try {
                        // The stored ids come from the server's reply, not from the local
                        // companyId and groupId. Only CompanyId is also written to preferences.
                        if (objAPIResult.getBoolean("Success")) {
                            UserData.getInstance().companyId = objAPIResult.getInt("CompanyId");
                            UserData.getInstance().groupId = objAPIResult.getInt("GroupId");
                            // finish only schedules closing, so the notification and preference
                            // write below still run.
                            CompanyInfoActivity.this.finish();
                            // 2001 tells the company list to refresh and scroll back to the top.
                            // After a restart there is no company list yet to refresh.
                            if(DiscountAdapter.handler != null)
                                DiscountAdapter.handler.sendEmptyMessage(2001);

                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CompanyInfoActivity.this);
                            pref.edit().putInt("CompanyId", UserData.getInstance().companyId).apply();
                        } else {
                            Util.showToast("Update failed and try again", CompanyInfoActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showToast("Update failed and try again", CompanyInfoActivity.this);
                    }
                } else {
                    Util.showToast("Update failed and try again", CompanyInfoActivity.this);
                }
            }
        });

        // Body is {"CompanyId": companyId, "GroupId": groupId}. On a fresh object, accumulate just
        // sets each key.
        JSONObject object = new JSONObject();
        try {
            object.accumulate("CompanyId", companyId);
            object.accumulate("GroupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIManager.getInstance().updateCompany(object);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing in this class sets the flag back.
        UserData.getInstance().isAppInBackground = true;
    }


}
