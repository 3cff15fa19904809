/*
 * Forwards every broadcast unchanged to BaseReceiver's handling and adds no behavior of its own.
 */
package com.solteto.remindlib.receiver;

import android.content.Context;
import android.content.Intent;

public class DefaultReceiver extends BaseReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
