/*
 * Mirrors the phone's call state into UserData.isCalling. Off-hook sets it true and idle sets it
 * false. Ringing is only logged, so the flag becomes true only once a call is answered or dialled.
 */
package com.elbelix.gooddriver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elbelix.gooddriver.Global.UserData;

public class StateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        switch(state) {
            case TelephonyManager.CALL_STATE_IDLE:
                UserData.getInstance().isCalling = false;
                Log.e("CALL--", "CALL STATE IDLE");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                UserData.getInstance().isCalling = true;
                Log.e("CALL--", "CALL STATE OFFHOOK");
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e("CALL--", "CALL STATE RINING");
                break;
        }
    }
}
