package com.solteto.remindlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solteto.remindlib.utils.KeepLiveUtils;

/**
 * A subclass that overrides onReceive without calling super stops the keep-live forwarding.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received action is passed on as a keep-live broadcast carrying its mapped event.
        KeepLiveUtils.sendKeepLive(context, KeepLiveUtils.createKeepLiveInfo(intent.getAction()));
    }
}
