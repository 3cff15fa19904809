/*
 * Builds and broadcasts keep-alive events. createKeepLiveInfo turns a raw trigger name into a
 * KeepLiveInfo through mapActionToEvent and stamps the running SDK level, and sendKeepLive then
 * wraps that object in a broadcast Intent. RemindWorker and DispatcherService call the two in that
 * order.
 */
package com.solteto.remindlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.solteto.remindlib.bean.KeepLiveInfo;

public class KeepLiveUtils {

    /**
     * 发送保持进程存活的广播事件
     */
    public static void sendKeepLive(Context context, KeepLiveInfo info) {
        // The Intent names only an action, with no package or component, so every receiver
        // registered for that action string gets it; the receiver must read the extra back as a
        // KeepLiveInfo under the same key.
        Intent intent = new Intent();
        intent.setAction("com.eldavik.free.videodownloader.pro.keeplive.KeepLiveReceiver");
        intent.putExtra("extra_key_keep_live_info", info);
        context.sendBroadcast(intent);
    }

    /**
     * Collapses system broadcast actions, work request actions, job actions and dispatcher tags
     * into short event names; for example, Intent.ACTION_SCREEN_ON gives screen_on and
     * dispatcher_tag_sms gives dispatcher_sms. A null action throws NullPointerException at the
     * switch.
     */
    public static String mapActionToEvent(String action) {
        switch (action) {
            // Default receiver actions
            case Intent.ACTION_BATTERY_CHANGED:
                return "battery_changed";
            case Intent.ACTION_SCREEN_ON:
                return "screen_on";
            case Intent.ACTION_SCREEN_OFF:
                return "screen_off";
            case Intent.ACTION_POWER_CONNECTED:
                return "power_connected";
            case Intent.ACTION_POWER_DISCONNECTED:
                return "power_disconnected";
            case ConnectivityManager.CONNECTIVITY_ACTION:
                return "connectivity_change";
            case "android.media.VOLUME_CHANGED_ACTION":
                return "volume_changed";
            case Intent.ACTION_PACKAGE_ADDED:
                return "package_added";
            case Intent.ACTION_PACKAGE_REMOVED:
                return "package_removed";
            case Intent.ACTION_PACKAGE_REPLACED:
                return "package_replaced";

            // Worker actions
            case "action_periodic_work_request":
                return "periodic_work";
            case "one_time_work_request_media_trigger":
                return "one_time_work_media_trigger";
            case "one_time_work_request_contact_trigger":
                return "one_time_work_contact_trigger";
            case "one_time_work_request_ring_trigger":
                return "one_time_work_ring_trigger";
            case "one_time_work_request_settings_trigger":
                return "one_time_work_settings_trigger";

            // jobService actions
            case "job_action_daily":
                return "daily_job";
            case "job_action_interval":
                return "interval_job";
            case "action_account_sync":
                return "account_sync";

            // Dispatcher tags
            case "dispatcher_tag_contact":
                return "dispatcher_contact";
            case "dispatcher_tag_media":
                return "dispatcher_media";
            case "dispatcher_tag_ring":
                return "dispatcher_ring";
            case "dispatcher_tag_setting":
                return "dispatcher_setting";
            case "dispatcher_tag_sms":
                return "dispatcher_sms";
            case "dispatcher_tag_user_dictionary":
                return "dispatcher_user_dictionary";
            // Any action not listed maps to an empty string rather than null, so callers still get
            // a usable value.
            default:
                return "";
        }
    }

    /**
     * 创建拥有 event label 和 sdk version 信息的 KeepLiveInfo 对象
     *
     * @param action 接收到的行为名造成的事件
     * @return KeepLiveInfo 对象
     */
    public static KeepLiveInfo createKeepLiveInfo(String action) {
        // The stored action is the mapped event name, not the raw one:
        // one_time_work_request_ring_trigger becomes one_time_work_ring_trigger. The label is left
        // unset.
        KeepLiveInfo info = new KeepLiveInfo();
        info.setAction(mapActionToEvent(action));
        info.setSdkVersion(Build.VERSION.SDK_INT);
        return info;
    }

}
