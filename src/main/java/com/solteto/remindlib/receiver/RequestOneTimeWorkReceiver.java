/*
 * Reacts to a broadcast that names a one-time work trigger by asking RemindScheduler to schedule
 * that trigger again, passing 30L for each of the four kinds.
 */
package com.solteto.remindlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.remind.RemindScheduler;

public class RequestOneTimeWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("extra_key_work_action");
        // A missing extra throws NullPointerException here, because switching on a null string
        // does; unrecognized actions fall through to default and schedule nothing.
        switch (action) {
            case "one_time_work_request_media_trigger":
                RemindScheduler.scheduleMediaTrigger(30L);
                break;
            case "one_time_work_request_contact_trigger":
                RemindScheduler.scheduleContactTrigger(30L);
                break;
            case "one_time_work_request_ring_trigger":
                RemindScheduler.scheduleRingTrigger(30L);
                break;
            case "one_time_work_request_settings_trigger":
                RemindScheduler.scheduleSettingsTrigger(30L);
                break;
            default:
                break;
        }

    }
}
