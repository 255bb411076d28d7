/*
 * Builds the eleven rows of a settings screen from the shared UserData singleton: section headers,
 * a profile card, five on/off switches and a log-off button. getView picks a layout and content by
 * row position, and each switch carries an integer tag (0 and 1 for the notification rows, 2 to 4
 * for the support rows) that onCheckedChanged maps back to one UserData flag. Every toggle writes
 * that flag, sends all five flags to the server through APIManager, and then stores them in the
 * default SharedPreferences. The log-off button opens a confirmation dialog whose "Yes" answer
 * posts message 2002 to MainActivity's handler.
 */
package com.elbelix.gooddriver.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * The row count is fixed at 11 and must stay in step with the position branches in getView,
     * whose final else covers position 10.
     */
    public int getCount() {
        return 11;
    }

    @Override
    public long getItemId(int position) {
        // Rows are told apart only by position; item ids and items carry no data here.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Activity used to inflate layouts, start other screens, build the dialog and reach the
     * default preferences.
     */
    private Activity activity;

    public SettingAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view argument is never read, so each call inflates a new row of the layout
        // its position needs.
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View vi;
        if (position == 0) {
            vi = inflater.inflate(R.layout.discount_section_cell, viewGroup, false);
            TextView sectionTitle = (TextView) vi.findViewById(R.id.sectionTitle);
            sectionTitle.setText("Personal information");
        } else if (position == 1) {
            vi = inflater.inflate(R.layout.item_setting_profile, viewGroup, false);
            ImageView userIv = (ImageView) vi.findViewById(R.id.imageView60);
            // A null image URL shows the local placeholder; otherwise ImageLoader fetches and
            // displays the URL with the profile display options.
            if (UserData.getInstance().userImgUrl == null) {
                userIv.setImageResource(R.drawable.placeholder);
            } else {
                ImageLoader.getInstance().displayImage(UserData.getInstance().userImgUrl, userIv, Util.optionsProfile);
            }

            TextView nameTv = (TextView) vi.findViewById(R.id.name_tv);
            TextView emailTv = (TextView) vi.findViewById(R.id.email_tv);
            TextView referralCodeTv = (TextView) vi.findViewById(R.id.textView25);
            nameTv.setText(UserData.getInstance().userName);
            emailTv.setText(UserData.getInstance().email);
            referralCodeTv.setText(UserData.getInstance().referralCode);
            Button editBt = (Button) vi.findViewById(R.id.button);
            editBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static flag on MainActivity is set before the edit screen is launched.
                    MainActivity.onOtherActivity = true;
                    Intent intent = new Intent(activity, EditProfileActivity.class);
                    activity.startActivity(intent);
                }
            });
        } else if (position == 2) {
            vi = inflater.inflate(R.layout.discount_section_cell, viewGroup, false);
            TextView sectionTitle = (TextView) vi.findViewById(R.id.sectionTitle);
            sectionTitle.setText("Support");
        } else if (position == 3) {
            vi = inflater.inflate(R.layout.item_setting, viewGroup, false);
            // Support rows 3, 4 and 5 share one layout and pass index 0, 1 and 2, which
            // configureSupportItem turns into switch tags 2, 3 and 4.
            configureSupportItem(vi, 0);
        } else if (position == 4) {
            vi = inflater.inflate(R.layout.item_setting, viewGroup, false);
            configureSupportItem(vi, 1);
        } else if (position == 5) {
            vi = inflater.inflate(R.layout.item_setting, viewGroup, false);
            configureSupportItem(vi, 2);

        } else if (position == 6) {
            // This header keeps the text its layout defines; only the later header at position 9
            // overrides it.
            vi = inflater.inflate(R.layout.notification_section, viewGroup, false);

        } else if (position == 7) {
            vi = inflater.inflate(R.layout.item_setting_notification, viewGroup, false);
            Switch onOffSwitch = (Switch) vi.findViewById(R.id.switchOnOff);
            // Tag 0 marks the trip notification switch for onCheckedChanged. The checked state is
            // set before the listener is attached, so binding the row does not fire an update.
            onOffSwitch.setTag(0);
            onOffSwitch.setChecked(UserData.getInstance().tripSetting);
            onOffSwitch.setOnCheckedChangeListener(this);

        } else if (position == 8) {
            vi = inflater.inflate(R.layout.item_setting_notification, viewGroup, false);
            TextView title = (TextView) vi.findViewById(R.id.notificationTitle);
            title.setText("Notify me when I get a new friend request");
            Switch onOffSwitch = (Switch) vi.findViewById(R.id.switchOnOff);
            // Tag 1 routes changes of this switch to friendSetting.
            onOffSwitch.setTag(1);
            onOffSwitch.setChecked(UserData.getInstance().friendSetting);
            onOffSwitch.setOnCheckedChangeListener(this);

        } else if (position == 9) {
            vi = inflater.inflate(R.layout.notification_section, viewGroup, false);
            TextView sectionTitle = (TextView) vi.findViewById(R.id.sectionName);
            sectionTitle.setText("Mobile Device");

        } else {
            vi = inflater.inflate(R.layout.discount_editbutton_cell, viewGroup, false);
            Button logoffBt = (Button) vi.findViewById(R.id.button);
            // The adapter itself handles the click and asks for confirmation before logging off.
            logoffBt.setOnClickListener(this);
            logoffBt.setText("Log off the device");
        }
        return vi;
    }

    /**
     * Fills one support row for index 0 (Wi-Fi upload), 1 (sharing) or any other value (background
     * tracking) and tags its switch with index + 2, so these tags never collide with the
     * notification tags 0 and 1.
     */
    private void configureSupportItem(View view, int index) {
        Switch onOffSwitch = (Switch) view.findViewById(R.id.switch1);
        ImageView supportIv = (ImageView) view.findViewById(R.id.imageView11);
        TextView titleTv = (TextView) view.findViewById(R.id.textView18);
        TextView descTv = (TextView) view.findViewById(R.id.textView24);
        onOffSwitch.setTag(index + 2);
        if (index == 0) {
            onOffSwitch.setChecked(UserData.getInstance().wifiUploadSetting);
            supportIv.setImageResource(R.drawable.wifi);
            titleTv.setText("Only use Wi-Fi to upload driving data");
            descTv.setText("If this option is enabled, drivings will only be uploaded using Wi-Fi connections");
        } else if (index == 1) {
            onOffSwitch.setChecked(UserData.getInstance().shareSetting);
            supportIv.setImageResource(R.drawable.share);
            titleTv.setText("Share my driving data");
            descTv.setText("Share your driving data in order to be eligible to receive rewards");
        } else {
            onOffSwitch.setChecked(UserData.getInstance().backTrackSetting);
            supportIv.setImageResource(R.drawable.loc_update);
            titleTv.setText("Background tracking");
            descTv.setText("This allows us to send you notifications when you are driving to open the app");
        }
        // Attached only after setChecked so the initial state does not trigger a server update.
        onOffSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The tag is unboxed from the Integer set in getView or configureSupportItem. Example: the
        // row at position 4 has index 1 and tag 3, so toggling it changes shareSetting. Any tag of
        // 4 or more lands in the last branch.
        int index = (int) compoundButton.getTag();
        if (index == 0) {
            UserData.getInstance().tripSetting = isChecked;
        } else if (index == 1) {
            UserData.getInstance().friendSetting = isChecked;
        } else if (index == 2) {
            UserData.getInstance().wifiUploadSetting = isChecked;
        } else if (index == 3) {
            UserData.getInstance().shareSetting = isChecked;
        } else {
            UserData.getInstance().backTrackSetting = isChecked;
        }

        // The request always carries all five flags, not only the one that changed; each key is
        // added once to a new object, so accumulate acts like put here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("Trip", UserData.getInstance().tripSetting);
            jsonObject.accumulate("Friend", UserData.getInstance().friendSetting);
            jsonObject.accumulate("Share", UserData.getInstance().shareSetting);
            jsonObject.accumulate("Wifi", UserData.getInstance().wifiUploadSetting);
            jsonObject.accumulate("Back", UserData.getInstance().backTrackSetting);
        } catch (JSONException e) {
            // A JSON error is only logged; the request is still sent with whatever keys were added
            // before it.
            e.printStackTrace();
        }

        // The callback on the shared APIManager is set to null before this request is sent.
        APIManager.getInstance().setCallback(null);
        APIManager.getInstance().updateSetting(jsonObject);
        // The same five flags are then saved on the device under their own preference keys.
        updateLocalSettingInfo();
    }

    private void updateLocalSettingInfo() {
        // These preference keys differ from the JSON keys used in onCheckedChanged; a new setting
        // needs an entry in both places.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("TripNotification", UserData.getInstance().tripSetting);
        editor.putBoolean("FriendNotification", UserData.getInstance().friendSetting);
        editor.putBoolean("WifiUpload", UserData.getInstance().wifiUploadSetting);
        editor.putBoolean("ShareDriving", UserData.getInstance().shareSetting);
        editor.putBoolean("BackTrack", UserData.getInstance().backTrackSetting);
        // apply writes the preferences in the background and reports no failure to the caller.
        editor.apply(); // commit changes
    }

    @Override
    public void onClick(View view) {// log off the device
        // Both dialog buttons use this adapter as their listener, handled by the DialogInterface
        // onClick below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure want to logout?")
                .setPositiveButton("Yes", this)
                .setNegativeButton("No", this).show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        // Only the positive button acts; the negative button does nothing beyond the dialog
        // closing.
        if (button == DialogInterface.BUTTON_POSITIVE) {
            MainActivity.handler.sendEmptyMessage(2002);
        }
    }
}
