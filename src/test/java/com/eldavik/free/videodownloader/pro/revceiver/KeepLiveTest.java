package com.eldavik.free.videodownloader.pro.revceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.eldavik.free.videodownloader.pro.ui.floatWindow.FloatWindowService;
import com.solteto.remindlib.receiver.AppsChangeReceiver;
import com.solteto.remindlib.receiver.BaseReceiver;
import com.solteto.remindlib.receiver.BoostReceiver;
import com.solteto.remindlib.receiver.DefaultReceiver;
import com.solteto.remindlib.receiver.NetWorkReceiver;
import com.solteto.remindlib.receiver.ScreenReceiver;
import com.solteto.remindlib.receiver.VolumeChangeReceiver;
import com.solteto.remindlib.worker.DispatcherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyKeepLivePathRestartsTheFloatWindowService() {
        // Every receiver gets the same power-connected intent, and each one must start
        // FloatWindowService exactly once.
        BaseReceiver[] receivers = {new DefaultReceiver(), new ScreenReceiver(), new NetWorkReceiver(),
                new VolumeChangeReceiver(), new AppsChangeReceiver(), new BoostReceiver()};
        for (BaseReceiver receiver : receivers) {
            receiver.onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
            assertServiceStarted();
        }
        // both jobs are done once onStartJob returns, so they say so and release their wake lock
        assertFalse(new DispatcherService().onStartJob(() -> "dispatcher_tag_media"));
        assertServiceStarted();
        // The job parameters are null, so this check depends on onStartJob not reading them.
        assertFalse(Robolectric.buildService(KeepLiveJobService.class).create().get().onStartJob(null));
        assertServiceStarted();
    }

    @Test
    public void powerConnectedBroadcastReachesBoostReceiver() {
        Intent power = new Intent(Intent.ACTION_POWER_CONNECTED);
        // The manifest must register BoostReceiver for this action, or the broadcast below reaches
        // DefaultReceiver alone.
        assertTrue(shadowOf(app).getReceiversForIntent(power).stream().anyMatch(r -> r instanceof BoostReceiver));

        app.sendBroadcast(power);
        shadowOf(Looper.getMainLooper()).idle();
        // DefaultReceiver, registered at start, and BoostReceiver each restart the service
        for (int i = 0; i < 2; i++) {
            assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // A third start would mean some other receiver also reacts to power-connected.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Runs pending main-looper work, then requires exactly one queued service start, for
     * FloatWindowService. getNextStartedService consumes starts, so each call begins from an empty
     * queue.
     */
    private void assertServiceStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
