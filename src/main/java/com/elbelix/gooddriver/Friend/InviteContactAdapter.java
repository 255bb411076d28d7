/*
 * Lists the device's contacts that have an e-mail address, marks the ones already invited, filters
 * them by the search box and sends an invite for a chosen address. The constructor wires the
 * search listener, checks the contacts read permission and then requests the invited e-mail list.
 * Only when that request succeeds does contactScan read the contacts, so invitedEmailArr is always
 * filled before entries are marked. contactArr holds every scanned entry and searchedContactArr is
 * the filtered list the view shows; both hold the same map objects, so flagging one entry as
 * invited shows in either list. Tapping invite stores the row's entry in inviteContactObj, asks
 * for confirmation, posts the address and, on success, flags the entry and sends message 2009 to
 * FriendAdapter's handler.
 */
package com.elbelix.gooddriver.Friend;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbelix.gooddriver.Global.APIManager;
import com.elbelix.gooddriver.Global.APIManagerCallback;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteContactAdapter extends BaseAdapter {

    public InviteContactAdapter(Activity activity) {

        // The listener reads the list fields only when the query text changes, so they only need
        // to be assigned by the end of the constructor.
        InviteContactActivity.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // An empty query shows every contact again; the fresh clone is a shallow copy, so
                // clearing the old filtered list never touches contactArr.
                if (s.length() == 0) {
                    searchedContactArr.clear();
                    searchedContactArr = (ArrayList) contactArr.clone();
                    notifyDataSetChanged();
                } else {
                    if (searchedContactArr.size() > 0) {
                        searchedContactArr.clear();
                    }

                    for (int i = 0; i < contactArr.size(); i++) {

                        HashMap<String, Object> info = contactArr.get(i);

                        String name = (String) info.get("Name");
                        name = name.toLowerCase();
                        String lowerSearchText = s.toLowerCase();

                        int isNameFound = name.indexOf(lowerSearchText);

                        String email = (String) info.get("Email");
                        email = email.toLowerCase();

                        int isEmailFound = email.indexOf(lowerSearchText);

                        if (isNameFound >= 0 || isEmailFound >= 0) {
                            searchedContactArr.add(info);
                        }

                        notifyDataSetChanged();
                    }
                }
                return false;
            }
        });

        this.activity = activity;
        contactArr = new ArrayList<>();
        searchedContactArr = new ArrayList<>();


        // Without the permission only a toast appears: the invited list is not fetched, no
        // contacts are scanned and the list stays empty.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS
        ) != PackageManager.PERMISSION_GRANTED) {
            Util.showToast("Please allow read contact permission", activity);
        } else {
            getInvitedEmail();
        }
    }

    private Activity activity;
    /**
     * Every scanned e-mail row, as a map with the keys "Name", "Email" and "Invited".
     */
    ArrayList<HashMap<String,Object>> contactArr;
    /**
     * The rows currently shown; getCount and getView both index into this list.
     */
    ArrayList<HashMap<String,Object>> searchedContactArr;
    /**
     * Addresses already invited, from the server plus those invited here; it stays null until
     * getInvitedEmail runs.
     */
    ArrayList<String> invitedEmailArr;

    @Override
    public int getCount() {

        return searchedContactArr.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view is ignored, so each row is
        // built from scratch.
        View vi = activity.getLayoutInflater().inflate(R.layout.item_invite_contact, viewGroup, false);

        configureInviteContactItem(vi, i);

        return vi;
    }

    /**
     * Hands the tapped entry from the row's click to the dialog and then to the invite callback,
     * which flags it.
     */
    HashMap<String, Object> inviteContactObj;

    private void configureInviteContactItem(View view, final int i) {

        final HashMap<String, Object> contactObj = searchedContactArr.get(i);

        TextView nameTv = (TextView) view.findViewById(R.id.textView39);
        TextView emailTv = (TextView) view.findViewById(R.id.textView40);
        TextView inviteTv = (TextView) view.findViewById(R.id.textView41);
        TextView inviteSentTv = (TextView) view.findViewById(R.id.textView45);

        nameTv.setText((String) contactObj.get("Name"));
        emailTv.setText((String) contactObj.get("Email"));

        // contactScan sets "Invited" on every entry, so this unboxing has a value to read.
        boolean invited = (boolean)contactObj.get("Invited");

        // Exactly one of the two labels is visible; INVISIBLE keeps the hidden label's space, so
        // the row layout does not shift.
        if(invited) {
            inviteSentTv.setVisibility(View.VISIBLE);
            inviteTv.setVisibility(View.INVISIBLE);
        } else {
            inviteSentTv.setVisibility(View.INVISIBLE);
            inviteTv.setVisibility(View.VISIBLE);
        }

        inviteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                inviteContactObj = contactObj;
                showInviteDialog();
            }
        });
    }

    private void showInviteDialog() {

        final String email = (String) inviteContactObj.get("Email");
        // The order sets the index passed to onClick: 0 is Invite and 1 is Cancel.
        final CharSequence[] items={"Invite", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(String.format("Invite %s?", email));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (i == 0) {

                    inviteContact(email);

                } else {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    private void inviteContact(final String email) {

        if(email.toLowerCase().equals(UserData.getInstance().email)) {
            Util.showToast("You can't invite your self", activity);
        } else {
            Util.showProgressDialog("Inviting..", activity);

            // The callback is set on the shared APIManager before inviteEmail is called, so the
            // reply to this request is handled here.
            APIManager.getInstance().setCallback(new APIManagerCallback() {
                @Override
                public void APICallback(JSONObject objAPIResult) {
                    Util.hideProgressDialog();

                    if (objAPIResult != null) {
                        try {
                            if (objAPIResult.getBoolean("Success")) {
                                // The flagged map is shared by contactArr and searchedContactArr,
                                // so the row shows as sent after the refresh and stays so when the
                                // filter changes.
                                inviteContactObj.put("Invited", true);
                                invitedEmailArr.add(email);
                                notifyDataSetChanged();
                                FriendAdapter.handler.sendEmptyMessage(2009);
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
                // The request body is {"Email": email}; on a fresh object accumulate just adds the
                // key.
                object.accumulate("Email", email);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            APIManager.getInstance().inviteEmail(object);
        }
    }

    /**
     * Resets invitedEmailArr, collects the "ToEmail" of each item in "Data" and only then scans
     * contacts. A null reply, a false "Success" or a JSON error shows a toast, and no contacts are
     * loaded.
     */
    private void getInvitedEmail() {

        invitedEmailArr = new ArrayList<>();

        Util.showProgressDialog("Loading..", activity);

        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                Util.hideProgressDialog();

                if(objAPIResult != null) {
                    try {
                        if(objAPIResult.getBoolean("Success")) {

                            JSONArray invitedEmailJSONArr = objAPIResult.getJSONArray("Data");

                            for(int i = 0; i < invitedEmailJSONArr.length(); i++) {
                                JSONObject singleObject = invitedEmailJSONArr.getJSONObject(i);
                                String invitedEmail = singleObject.getString("ToEmail");

                                invitedEmailArr.add(invitedEmail);
                            }

                            contactScan();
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

        APIManager.getInstance().getInvitedEmail();
    }

    //연락처 검색
    public void contactScan() {

        ContentResolver cr = activity.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        // With no contacts nothing is added and no refresh happens; the outer cursor is still
        // closed below.
        if (cur.getCount() > 0)  {
            while (cur.moveToNext()) {

                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor emailCur = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                        new String[]{id}, null);

                while (emailCur.moveToNext()) {

                    // Tells where the contact's display name came from; it is checked below
                    // against the e-mail source.
                    String nameSource = emailCur.getString(emailCur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME_SOURCE));
                    String name = emailCur.getString(emailCur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));

                    if (email != null) {

                        // display name taken from the e-mail address itself
                        if (nameSource.equals(String.valueOf(ContactsContract.DisplayNameSources.EMAIL))) {
                            // The row then shows the address once, in the e-mail field, with an
                            // empty name.
                            name = "";
                        }

                        HashMap<String, Object> contactObj = new HashMap<>();
                        contactObj.put("Email", email);
                        contactObj.put("Name", name);
                        contactObj.put("Invited", false);

                        for (int i = 0; i < invitedEmailArr.size(); i++) {
                            String invitedEmail = invitedEmailArr.get(i);

                            if (invitedEmail.equals(email)) {
                                contactObj.put("Invited", true);
                            }
                        }

                        contactArr.add(contactObj);

                    }
                }
                // Each contact opens its own e-mail cursor, so it is closed before the next
                // contact is read.
                emailCur.close();
            }

            // Replaces the shown list with a shallow copy of every contact, sharing the same maps,
            // so any query typed before the scan finished no longer applies.
            searchedContactArr = (ArrayList) contactArr.clone();
            notifyDataSetChanged();


        }
        cur.close();
    }
}
