package com.eldavik.free.videodownloader.pro.floatWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.download.SharedPrefs;
import com.eldavik.free.videodownloader.pro.ui.floatWindow.FloatWindowService;
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    @Test
    public void foregroundNotificationFollowsTheSetting() {
        // With the setting on, the foreground notification uses the custom layout and id 1001.
        SharedPrefs.Companion.getInstance().putBoolean("notification_enable", true);
        ServiceController<FloatWindowService> controller = Robolectric.buildService(FloatWindowService.class).create();
        ShadowService service = shadowOf(controller.get());
        assertEquals(1001, service.getLastForegroundNotificationId());
        assertEquals(R.layout.view_notification, service.getLastForegroundNotification().contentView.getLayoutId());

        SharedPrefs.Companion.getInstance().putBoolean("notification_enable", false);
        // A new start command after the setting is turned off keeps a foreground notification on
        // the downloader channel.
        controller.startCommand(0, 1);
        assertEquals("foreground_service_id_downloader", service.getLastForegroundNotification().getChannelId());
    }

    /** Starts the service and copies a URL; the float window shows it. */
    private static ShadowWindowManagerImpl copyUrl(Application app) {
        // The float window is an overlay, so drawing over other apps is allowed before the service
        // starts.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(FloatWindowService.class).create();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "https://example.com/watch"));
        // Copying the URL must add exactly one view before this returns.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        return windows;
    }

    @Test
    public void copiedUrlShowsTheFloatWindowWhoseTapOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = copyUrl(app);
        // The tap starts MainActivity with the URL as "intent_url" and removes the window.
        windows.getViews().get(0).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/watch", started.getStringExtra("intent_url"));
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void untappedFloatWindowHidesItselfAfterThreeSeconds() {
        // No tap here: the window has to go away on its own.
        ShadowWindowManagerImpl windows = copyUrl(RuntimeEnvironment.getApplication());
        // the pending hide is held by nothing but the service's handler
        System.gc();
        // Moves the main looper's clock on by exactly the three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(windows.getViews().isEmpty());
    }
}
