/*
 * Loads a list of users from the server, shows each one's photo and name with an invite button,
 * and filters the rows by name as the search text changes. The constructor sets the search
 * listener and starts the load, and the reply replaces both userArr and the shown searchedUserArr.
 * Tapping invite posts the user's Id as "OpId". On success the user is removed from both lists and
 * message 2010 is sent to FriendAdapter's handler.
 */
package com.elbelix.gooddriver.Friend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.APIManagerCallback;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendAdapter extends BaseAdapter {

    public InviteFriendAdapter(final Activity activity) {

        this.activity = activity;

        // The listener reads userArr and searchedUserArr when the text changes, so assigning them
        // later in the constructor is enough.
        InviteFriendActivity.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // An empty query restores every user; otherwise rows are kept by a
                // case-insensitive substring test on "UserName" only, so "an" keeps "Dana".
                if (newText.length() == 0) {
                    searchedUserArr.clear();
                    searchedUserArr = (ArrayList)userArr.clone();
                    notifyDataSetChanged();
                } else {

                    if (searchedUserArr.size() > 0) {
                        searchedUserArr.clear();
                    }

                    for (int i = 0; i < userArr.size(); i++) {

                        HashMap<String, Object> info = userArr.get(i);

                        String name = (String) info.get("UserName");
                        name = name.toLowerCase();
                        String lowersearchText = newText.toLowerCase();

                        int isNameFound = name.indexOf(lowersearchText);


                        if (isNameFound >= 0) {
                            searchedUserArr.add(info);
                        }

                        notifyDataSetChanged();
                    }
                }
                return false;
            }
        });

        // Both lists start empty, so getCount is 0 until the load reply arrives.
        userArr = new ArrayList<>();
        searchedUserArr = new ArrayList<>();

        Util.showProgressDialog("Loading..", activity);

        // Set on the shared APIManager before getUser is called, so the user list reply is handled
        // here.
        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {

                Util.hideProgressDialog();

                if(objAPIResult != null) {

                    try {
                        if(objAPIResult.getBoolean("Success")) {
                            JSONArray userJSONArr = objAPIResult.getJSONArray("Data");

                            userArr = Util.toList(userJSONArr);
                            // The shown list is a shallow copy that shares the same maps as
                            // userArr, so one entry can later be removed from both.
                            searchedUserArr = (ArrayList) userArr.clone();
                            InviteFriendAdapter.this.notifyDataSetChanged();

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

        APIManager.getInstance().getUser();
    }

    Activity activity;
    ArrayList<HashMap<String,Object>> userArr;
    ArrayList<HashMap<String,Object>> searchedUserArr;

    @Override
    public int getCount() {
        return searchedUserArr.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call and ignores the recycled view.
        View vi = activity.getLayoutInflater().inflate(R.layout.item_invite_friend, parent, false);

        configureUserItem(vi, position);

        return vi;
    }

    private void configureUserItem(View view, final int position) {

        // Captured so the click handler acts on this row's user even after the list is filtered
        // again.
        final HashMap<String, Object> userObj = searchedUserArr.get(position);

        ImageView userIv = (ImageView) view.findViewById(R.id.imageView5);
        TextView nameTv = (TextView) view.findViewById(R.id.textView8);
        TextView inviteTv = (TextView) view.findViewById(R.id.textView41);

        String imgUrl = (String) userObj.get("ImgUrl");
        ImageLoader.getInstance().displayImage(imgUrl, userIv, Util.optionsProfile);

        nameTv.setText((String) userObj.get("UserName"));

        inviteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is set again on each tap before inviteUser, so this row's reply
                // removes this row's user.
                APIManager.getInstance().setCallback(new APIManagerCallback() {
                    @Override
                    public void APICallback(JSONObject objAPIResult) {
                        Util.hideProgressDialog();

                        if(objAPIResult != null) {
                            try {
                                if(objAPIResult.getBoolean("Success")) {

                                    // remove finds the map by equals, so the same user leaves both
                                    // the full and the filtered list, and the row disappears on
                                    // refresh.
                                    userArr.remove(userObj);
                                    searchedUserArr.remove(userObj);
                                    notifyDataSetChanged();
                                    FriendAdapter.handler.sendEmptyMessage(2010);

                                } else {
                                    Util.showToast("Invite failed and try again", activity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.showToast("Invite failed and try again", activity);
                            }
                        } else {
                            Util.showToast("Invite failed and try again", activity);
                        }
                    }
                });

                JSONObject object = new JSONObject();
                try {
                    // "Id" is stored as a string and sent as an int. A non-numeric Id raises
                    // NumberFormatException, which this JSONException catch does not handle.
                    object.accumulate("OpId", Integer.parseInt((String)userObj.get("Id")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The dialog shown here is hidden in the callback, whatever the outcome.
                Util.showProgressDialog("Inviting..", activity);

                APIManager.getInstance().inviteUser(object);
            }
        });
    }

}
