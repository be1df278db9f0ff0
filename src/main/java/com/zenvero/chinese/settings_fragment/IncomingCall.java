package com.zenvero.chinese.settings_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * On each broadcast it registers a new call-state listener, and sends a "RINGING_PHONE" broadcast
 * whenever the phone rings.
 */
public class IncomingCall extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            PhoneStateListener listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE: {

                            Log.d("DEBUG", "IDLE");
                            break;
                        }
                        case TelephonyManager.CALL_STATE_RINGING: {
                            Log.d("DEBUG", "RINGING");
                            // Other components can listen for this action to react to an incoming
                            // call.
                            context.sendBroadcast(new Intent("RINGING_PHONE"));
                            break;
                        }
                        case TelephonyManager.CALL_STATE_OFFHOOK: {
                            Log.d("DEBUG", "OFFHOOK");
                            break;
                        }
                    }
                }
            };
            // Any failure while getting the service or registering is caught and only logged.
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }
    }
}
