/*
 * Runs one piece of scheduled background work. It reads the action tag from its input data and
 * broadcasts a keep-alive event for it. For the five one-time triggers it then schedules the same
 * trigger again through RemindScheduler, passing 30L.
 */
package com.solteto.remindlib.worker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.remind.RemindScheduler;
import com.solteto.remindlib.utils.KeepLiveUtils;

public class RemindWorker extends Worker {

    public RemindWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Data inputData = getInputData();
        String actionTag = inputData.getString("extra_key_work_action");
        KeepLiveUtils.sendKeepLive(getApplicationContext(), KeepLiveUtils.createKeepLiveInfo(actionTag));
        // A tag missing from the input data fails earlier, in createKeepLiveInfo, with
        // NullPointerException; tags outside the five cases only produce the broadcast.
        switch (actionTag) {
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
            case "one_time_work_request_net_connected":
                RemindScheduler.scheduleNetTrigger(30L);
                break;
            default:
                break;
        }
        // Success is reported whatever the tag matched.
        return ListenableWorker.Result.success();
    }
}
