package com.eldavik.free.videodownloader.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Process;
import androidx.work.WorkManager;
import com.eldavik.free.videodownloader.pro.accountsync.AccountHelper;
import com.eldavik.free.videodownloader.pro.download.RemoteConfig;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void mainProcessStartRunsTheInitialisers() throws Exception {
        // Robolectric has already created App from the manifest and run its start-up, as in the
        // main process.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, FileDownloadHelper.getAppContext());
        assertEquals("24534e1901884e398f1253216226017e", RemoteConfig.Companion.getInstance().getString("player_interstitial"));
        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountHelper.ACCOUNT_TYPE);
        // Exactly one sync account, with automatic sync and one periodic sync.
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AccountHelper.AUTHORITY));
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], AccountHelper.AUTHORITY).size());
        // The remind library's triggers are armed.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("one_time_work_request_net_connected").get().size());
    }

    @Test
    @Config(application = Application.class)
    public void otherProcessOnlySetsTheWebViewDataDirectorySuffix() throws Exception {
        String processName = "com.eldavik.free.videodownloader.pro:filedownloader";
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // App learns its process name from this list; the :filedownloader suffix marks a process
        // other than the main one.
        shadowOf(activityManager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null)));
        App app = new App();
        // Called by hand because App is built here, not by the framework.
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        // WebViewFactory has no public getter for the suffix; each process needs its own WebView
        // data directory.
        assertEquals(processName, ReflectionHelpers.callStaticMethod(Class.forName("android.webkit.WebViewFactory"), "getDataDirectorySuffix"));
        // FileDownloader setup and the sync account are left to the main process.
        assertNotSame(app, FileDownloadHelper.getAppContext());
        assertEquals(0, AccountManager.get(app).getAccountsByType(AccountHelper.ACCOUNT_TYPE).length);
    }
}
