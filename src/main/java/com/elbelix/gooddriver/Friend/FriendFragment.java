/*
 * Inflates the friends screen, publishes its two radio buttons through statics and fills the list
 * with a FriendAdapter built on the hosting activity. Two buttons open InviteFriendActivity and
 * InviteContactActivity. Each first sets MainActivity.onOtherActivity, so MainActivity.onPause
 * does not mark the app as being in the background.
 */
package com.elbelix.gooddriver.Friend;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;

/**
 * Shows the friend list or the pending requests, chosen by two radio buttons, and opens the
 * invite screens.
 */
public class FriendFragment extends Fragment {

    View myView;
    public static RadioButton myFriendRd, pendingRequestRd;
    ListView friendLv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.friend_layout, container, false);
        // Both statics are assigned before the adapter is built because its constructor attaches
        // its listeners to them.
        myFriendRd = (RadioButton)myView.findViewById(R.id.myFriendRd);
        pendingRequestRd = (RadioButton)myView.findViewById(R.id.pendingRequestRd);
        friendLv = (ListView)myView.findViewById(R.id.friendList);
        // The adapter is built on getActivity(), so this must run while the fragment is attached.
        FriendAdapter adapter = new FriendAdapter(getActivity());
        friendLv.setAdapter(adapter);

        myView.findViewById(R.id.inviteFriendBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before startActivity, because MainActivity.onPause runs as the new
                // activity comes up; MainActivity.onResume clears it on return.
                MainActivity.onOtherActivity = true;
                Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                startActivity(intent);
            }
        });

        myView.findViewById(R.id.inviteContactBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag and order as the invite-friend button.
                MainActivity.onOtherActivity = true;
                Intent intent = new Intent(getActivity(), InviteContactActivity.class);
                startActivity(intent);
            }
        });

        return myView;
    }
}
