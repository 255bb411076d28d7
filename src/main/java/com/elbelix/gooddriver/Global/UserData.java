package com.elbelix.gooddriver.Global;

import android.content.SharedPreferences;

/**
 * The signed-in user's state, shared by every screen.
 */
public class UserData {

    private static UserData instance;

    public static UserData getInstance() {
        if (instance == null)
            instance = new UserData();
        return instance;
    }

    public boolean isCalling, isAppInBackground;
    public int companyId, groupId;
    public String email, userName, userImgUrl, referralCode;
    public boolean tripSetting, friendSetting, wifiUploadSetting, shareSetting, backTrackSetting;

    /**
     * Reads back what SettingAdapter, CompanyInfoActivity and EditProfileActivity store. groupId is
     * not stored, so it stays 0 until the user picks a group again.
     */
    public void restore(SharedPreferences pref) {
        companyId = pref.getInt("CompanyId", 0);
        tripSetting = pref.getBoolean("TripNotification", false);
        friendSetting = pref.getBoolean("FriendNotification", false);
        wifiUploadSetting = pref.getBoolean("WifiUpload", false);
        shareSetting = pref.getBoolean("ShareDriving", false);
        backTrackSetting = pref.getBoolean("BackTrack", false);
        userName = pref.getString("UserName", null);
        email = pref.getString("Email", null);
        userImgUrl = pref.getString("UserImgUrl", null);
        referralCode = pref.getString("ReferralCode", null);
    }
}
