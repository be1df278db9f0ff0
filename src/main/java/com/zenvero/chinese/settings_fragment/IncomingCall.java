/*
 * Acts as a broadcast receiver whose first successful run attaches a call-state listener to the
 * telephony service. From then on, each ringing state becomes an app-wide "RINGING_PHONE"
 * broadcast that other components can receive. The idle and off-hook states are only logged.
 */
package com.zenvero.chinese.settings_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Until one is registered, each broadcast registers a call-state listener, which sends a
 * "RINGING_PHONE" broadcast whenever the phone rings.
 */
public class IncomingCall extends BroadcastReceiver {

    // The one registered listener; later broadcasts add none, so rings are not announced twice.
    private static PhoneStateListener callListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The field is static, so this check is shared by every receiver instance and is the
            // only guard against a second registration.
            if (callListener != null) {
                return;
            }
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
                            // The listener keeps the context passed to the broadcast that created
                            // it and sends through that context on every later ring.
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
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            // Set only after listen returns. If an exception is thrown above, the field stays null
            // and a later broadcast tries again.
            callListener = listener;
        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }
    }
}
