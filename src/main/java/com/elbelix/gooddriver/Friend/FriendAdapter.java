/*
 * Backs a list whose rows switch between two segments chosen by radio buttons on FriendFragment:
 * the user's friends, or pending requests split into received and sent sections, each under a
 * header row. Each segment's data comes from an APIManager request whose reply is handled by a
 * callback registered on the singleton just before the call. Row actions (accept, ignore, cancel
 * and resend) post the row's Id as RelationId. On success, all of them except resend drop that row
 * from the local list and refresh without reloading. A static Handler lets other code trigger a
 * reload of the requests segment.
 */
package com.elbelix.gooddriver.Friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

public class FriendAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * 0 shows the friend list and 1 shows the requests segment, and every count and row decision
     * branches on it. It starts at 0, matching the getFriends call at the end of the constructor.
     */
    int segmentIndex; // my friend, Pending request
    /**
     * Rows are parsed from the reply's JSON arrays by Util.toList. Each list is replaced wholesale
     * on every load and emptied before the request is sent.
     */
    private ArrayList<HashMap<String, Object>> friendArr;
    private ArrayList<HashMap<String, Object>> requestArr;
    private ArrayList<HashMap<String, Object>> sentRequestArr;

    /**
     * Static so outside code can post to it. Each new adapter replaces it, so only the most recent
     * instance receives these messages.
     */
    public static Handler handler;

    public FriendAdapter(Activity callerActivity) {
        // Messages 2009 and 2010 trigger the same reload, and only while the requests segment is
        // showing. On the friends segment both are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 2009) {
                    if (segmentIndex == 1) getRequests();
                } else if(msg.what == 2010) {
                    if (segmentIndex == 1) getRequests();
                }
            }
        };

        this.activity = callerActivity;

        // Only the checked transition acts, so the uncheck event from the other radio button does
        // nothing. Each check reloads from the server rather than reusing earlier data.
        FriendFragment.myFriendRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    segmentIndex = 0;
                    getFriends();
                }
            }
        });

        FriendFragment.pendingRequestRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    segmentIndex = 1;
                    getRequests();
                }
            }
        });

        // requestArr and sentRequestArr stay null until the requests segment is chosen. getCount
        // and getView read them only when segmentIndex is 1, and that value is set immediately
        // before getRequests assigns the lists.
        getFriends();
    }

    @Override
    public int getCount() {
        if (segmentIndex == 0) return friendArr.size();
        else {
            // With nothing received there are still three fixed rows: the received header, the
            // no-request notice and the sent header, followed by one row per sent invite. Example:
            // 0 received and 2 sent gives 5 rows.
            if (requestArr.size() == 0) {
                return 3 + sentRequestArr.size();
            } else {
                // gap is the sent-section header row. Example: 2 received and 1 sent gives 1 + 2 +
                // 1 + 1 = 5 rows: a header, two requests, a header and one invite.
                int gap = 1;
                return 1 + requestArr.size() + gap + sentRequestArr.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data straight from the lists by position, so getItem and getItemId carry
        // nothing.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Every call inflates a fresh row and ignores the recycled view. The rows come from
        // several different layouts, and the adapter declares no view types to keep them apart.
        LayoutInflater inflater = activity.getLayoutInflater();
        if (segmentIndex == 0) {
            // My friends
            view = inflater.inflate(R.layout.item_friend, parent, false);
            configureFriendItem(view, position);
        } else {
            // Pending requests
            if (requestArr.size() == 0) {
                // no request
                if (position == 0) {
                    // Header
                    view = inflater.inflate(R.layout.discount_section_cell, parent, false);
                    TextView titleLbl = view.findViewById(R.id.sectionTitle);
                    titleLbl.setText("Friend requests received");
                } else if (position == 1) {
                    // No request description
                    view = inflater.inflate(R.layout.item_friend_no_request, parent, false);
                } else if (position == 2) {
                    // Header
                    view = inflater.inflate(R.layout.discount_section_cell, parent, false);
                    TextView titleLbl = view.findViewById(R.id.sectionTitle);
                    titleLbl.setText("Friend invitations sent");
                } else {
                    // Request Sent
                    view = inflater.inflate(R.layout.item_friend_sent_invite, parent, false);
                    // Sent invites follow the three fixed rows, so position 3 maps to
                    // sentRequestArr index 0.
                    configureSentInviteItem(view, position - 3);
                }
            } else {
                // some requests
                if (position == 0) {
                    //Header
                    view = inflater.inflate(R.layout.discount_section_cell, parent, false);
                    TextView titleLbl = view.findViewById(R.id.sectionTitle);
                    titleLbl.setText("Friend requests received");
                } else if (position > 0 && position <= requestArr.size()) {
                    // Request
                    view = inflater.inflate(R.layout.item_friend_request, parent, false);
                    // Positions 1 through requestArr.size() map to requestArr index position - 1.
                    configureFriendRequestItem(view, position - 1);
                } else if (position == requestArr.size() + 1) {
                    // Header
                    view = inflater.inflate(R.layout.discount_section_cell, parent, false);
                    TextView titleLbl = view.findViewById(R.id.sectionTitle);
                    titleLbl.setText("Good driver invitations sent");
                } else {
                    // Request Sent
                    view = inflater.inflate(R.layout.item_friend_sent_invite, parent, false);
                    // This subtracts the received count plus the two header rows. Example: with 2
                    // received, position 4 maps to sent index 0.
                    configureSentInviteItem(view, position - requestArr.size() - 2);
                }
            }
        }
        return view;
    }

    private void getFriends() {
        // Emptying the list and notifying first clears the rows while the request is in flight.
        // The count therefore matches the current segment, even though the previous segment's data
        // was never loaded here.
        friendArr = new ArrayList<>();
        notifyDataSetChanged();

        Util.showProgressDialog("Loading..", activity);

        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                // The dialog is hidden before any branch, so it closes on success, on a false
                // Success flag, on a JSON error and on a null reply alike.
                Util.hideProgressDialog();
                if (objAPIResult != null) {
                    try {
                        // getBoolean throws a JSONException if Success is missing or not a
                        // boolean, and that leads to the same failure toast as a false result.
                        if (objAPIResult.getBoolean("Success")) {
                            JSONArray friendJSONArr = objAPIResult.getJSONArray("Data");
                            friendArr = Util.toList(friendJSONArr);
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

        APIManager.getInstance().getFriend();
    }

    private void getRequests() {
        requestArr = new ArrayList<>();
        sentRequestArr = new ArrayList<>();
        notifyDataSetChanged();

        Util.showProgressDialog("Loading..", activity);
        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                Util.hideProgressDialog();
                if (objAPIResult != null) {
                    try {
                        if (objAPIResult.getBoolean("Success")) {
                            // Data must be an object holding both a Received and a Sent array. If
                            // either is missing, the parse throws and both lists stay as the empty
                            // ones set before the request.
                            JSONObject requestObj = objAPIResult.getJSONObject("Data");
                            JSONArray requestJSONArr = requestObj.getJSONArray("Received");
                            JSONArray sentRequestJSONArr = requestObj.getJSONArray("Sent");
                            requestArr = Util.toList(requestJSONArr);
                            sentRequestArr = Util.toList(sentRequestJSONArr);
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
        APIManager.getInstance().getRequest();
    }

    private void configureFriendItem(View view, int position) {
        // Fields are cast to String, so the parsed maps must hold string values. Id is also parsed
        // to an int on tap, so a non-numeric Id throws at that point.
        final HashMap<String, Object> friendObj = friendArr.get(position);

        ImageView userIv = view.findViewById(R.id.imageView13);
        TextView nameTv = view.findViewById(R.id.textView61);
        TextView emailTv = view.findViewById(R.id.textView62);
        ImageView seeDetailIv = view.findViewById(R.id.imageView17);

        String userImgUrl = (String) friendObj.get("ImgUrl");
        ImageLoader.getInstance().displayImage(userImgUrl, userIv, Util.optionsProfile);
        nameTv.setText((String) friendObj.get("UserName"));
        emailTv.setText((String) friendObj.get("Email"));

        seeDetailIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, FriendDrivingActivity.class);
                // The friend's id and name reach the next screen through static fields set before
                // startActivity, not through intent extras.
                FriendDrivingActivity.friendId = Integer.parseInt((String) friendObj.get("Id"));
                FriendDrivingActivity.friendName = (String) friendObj.get("UserName");
                activity.startActivity(intent);
            }
        });
    }

    private void configureFriendRequestItem(View view, int position) {
        // position is already an index into requestArr, because getView has subtracted the header
        // row.
        final HashMap<String, Object> requestObj = requestArr.get(position);

        ImageView userIv = view.findViewById(R.id.imageView21);
        TextView emailTv = view.findViewById(R.id.textView67);
        TextView nameTv = view.findViewById(R.id.textView66);
        TextView ignoreTv = view.findViewById(R.id.textView68);
        TextView acceptTv = view.findViewById(R.id.textView69);

        String userImgUrl = (String) requestObj.get("ImgUrl");
        ImageLoader.getInstance().displayImage(userImgUrl, userIv, Util.optionsProfile);
        nameTv.setText((String) requestObj.get("UserName"));
        emailTv.setText((String) requestObj.get("Email"));

        ignoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ignoreRequest(requestObj);
            }
        });

        acceptTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptRequest(requestObj);
            }
        });
    }

    private void configureSentInviteItem(View view, int position) {
        // position is already an index into sentRequestArr, offset by whichever header rows
        // getView skipped.
        final HashMap<String, Object> sentRequestObj = sentRequestArr.get(position);

        ImageView mailIv = view.findViewById(R.id.imageView18);
        ImageView userIv = view.findViewById(R.id.user_iv);
        TextView emailTv = view.findViewById(R.id.textView63);

        // A ToId of 0 takes the email branch, which shows the mail icon and the ToEmail address.
        // Any other id shows the recipient's picture and puts the user name in the same text view.
        int toId = Integer.parseInt((String) sentRequestObj.get("ToId"));
        if (toId == 0) {
            // mail
            mailIv.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps both images occupying their space in the layout in
            // either branch.
            userIv.setVisibility(View.INVISIBLE);
            emailTv.setText((String) sentRequestObj.get("ToEmail"));
        } else {
            mailIv.setVisibility(View.INVISIBLE);
            userIv.setVisibility(View.VISIBLE);
            String userImgUrl = (String) sentRequestObj.get("ImgUrl");
            ImageLoader.getInstance().displayImage(userImgUrl, userIv, Util.optionsProfile);
            emailTv.setText((String) sentRequestObj.get("UserName"));
        }

        TextView cancelTv = view.findViewById(R.id.textView64);
        TextView resendTv = view.findViewById(R.id.textView65);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelInvite(sentRequestObj);
            }
        });

        resendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendInvite(sentRequestObj);
            }
        });
    }

    private void ignoreRequest(final HashMap<String, Object> requestObj) {
        // The Id is parsed before the dialog appears, so a non-numeric value throws before
        // anything is shown or sent.
        int relationId = Integer.parseInt((String) requestObj.get("Id"));

        Util.showProgressDialog("Updating..", activity);
        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                Util.hideProgressDialog();
                if (objAPIResult != null) {
                    try {
                        if (objAPIResult.getBoolean("Success")) {
                            // ArrayList.remove drops the first entry equal to the map this row
                            // captured, then the list refreshes locally without another request.
                            requestArr.remove(requestObj);
                            notifyDataSetChanged();
                            Util.showToast("Friend request is ignored", activity);
                        } else {
                            Util.showToast("Updating failed and try again", activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showToast("Updating failed and try again", activity);
                    }
                } else {
                    Util.showToast("Updating failed and try again", activity);
                }
            }
        });

        // accumulate on a fresh object behaves like put. The JSONException path only logs the
        // error, and the request is still sent afterwards.
        JSONObject object = new JSONObject();
        try {
            object.accumulate("RelationId", relationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIManager.getInstance().ignoreInvite(object);
    }

    private void acceptRequest(final HashMap<String, Object> requestObj) {
        int relationId = Integer.parseInt((String) requestObj.get("Id"));

        Util.showProgressDialog("Updating..", activity);

        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                Util.hideProgressDialog();
                if (objAPIResult != null) {
                    try {
                        if (objAPIResult.getBoolean("Success")) {
                            // An accepted request leaves the received list here. The friends
                            // segment shows it only after that segment reloads through getFriends.
                            requestArr.remove(requestObj);
                            notifyDataSetChanged();
                            Util.showToast("Friend request is accepted", activity);
                        } else {
                            Util.showToast("Updating failed and try again", activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showToast("Updating failed and try again", activity);
                    }
                } else {
                    Util.showToast("Updating failed and try again", activity);
                }
            }
        });

        JSONObject object = new JSONObject();
        try {
            object.accumulate("RelationId", relationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIManager.getInstance().acceptInvite(object);
    }

    private void cancelInvite(final HashMap<String, Object> requestObj) {
        int relationId = Integer.parseInt((String) requestObj.get("Id"));

        Util.showProgressDialog("Updating..", activity);

        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                Util.hideProgressDialog();
                if (objAPIResult != null) {
                    try {
                        if (objAPIResult.getBoolean("Success")) {
                            // This removes from the sent list, so in getCount the segment shrinks
                            // by one row while both header rows remain.
                            sentRequestArr.remove(requestObj);
                            notifyDataSetChanged();
                            Util.showToast("Invitation is cancelled!", activity);
                        } else {
                            Util.showToast("Updating failed and try again", activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showToast("Updating failed and try again", activity);
                    }
                } else {
                    Util.showToast("Updating failed and try again", activity);
                }
            }
        });

        JSONObject object = new JSONObject();
        try {
            object.accumulate("RelationId", relationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cancelling a sent invite calls the same ignoreInvite endpoint used for received
        // requests, passing the invite's Id as RelationId.
        APIManager.getInstance().ignoreInvite(object);
    }

    private void resendInvite(final HashMap<String, Object> requestObj) {
        int relationId = Integer.parseInt((String) requestObj.get("Id"));

        Util.showProgressDialog("Updating..", activity);
        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                Util.hideProgressDialog();
                if (objAPIResult != null) {
                    try {
                        if (objAPIResult.getBoolean("Success")) {
                            // A resend leaves the lists unchanged, and only a toast reports the
                            // outcome.
                            Util.showToast("Invitation is resent succesfully!", activity);
                        } else {
                            Util.showToast("Updating failed and try again", activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showToast("Updating failed and try again", activity);
                    }
                } else {
                    Util.showToast("Updating failed and try again", activity);
                }
            }
        });

        JSONObject object = new JSONObject();
        try {
            object.accumulate("RelationId", relationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIManager.getInstance().resendInvite(object);
    }
}
