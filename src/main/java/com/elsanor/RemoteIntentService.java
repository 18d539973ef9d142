/*
 * Sends remote-control key presses: each started Intent carries a key name under "imsg", which
 * onHandleIntent passes to NetClient.pressKey on the IntentService's worker thread, one intent at
 * a time, in order.
 */
package com.elsanor;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.valtalio.NetClient;

public class RemoteIntentService extends IntentService {
    public static final String PARAM_IN_MSG = "imsg";


    public RemoteIntentService() {
        super("MyIntentService");    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String pressedKey = intent.getStringExtra(PARAM_IN_MSG);
        NetClient.pressKey(pressedKey);
        Log.d("cool", pressedKey);
    }
}
