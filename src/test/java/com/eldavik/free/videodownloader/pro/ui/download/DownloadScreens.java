package com.eldavik.free.videodownloader.pro.ui.download;

import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * For tests of the download, player, history, settings and tab screens: database work off the main
 * thread (Room refuses it there), and FileDownloader's service hosted when the app asks for it.
 */
public final class DownloadScreens {

    /**
     * Runs call on a new thread and blocks until it finishes, because Room refuses the main
     * thread. Any failure, including one thrown by call, is rethrown wrapped in an AssertionError.
     */
    public static <T> T db(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void dbRun(Runnable run) {
        db(() -> {
            run.run();
            return null;
        });
    }

    public static void onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Makes connected Wi-Fi the active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts FileDownloader's service if the app has asked for it. */
    public static void hostDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every queued service start and drops those for other services. Each call
        // therefore sees only the starts made since the previous call.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (FileDownloadService.SharedMainProcessService.class.getName().equals(service.getComponent().getClassName())) {
                // startCommand(0, 1) means no flags and start id 1.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** MainScreens.waitFor that also starts FileDownloader's service whenever it is asked for. */
    public static void waitWithDownloads(BooleanSupplier condition) {
        // The service is hosted on every poll, because the app may only ask for it after the wait
        // has begun.
        waitFor(() -> {
            hostDownloadService();
            return condition.getAsBoolean();
        });
    }
}
