/*
 * Sets up the application process at startup. Only the main process, whose name equals the package
 * name, runs the full chain of SDK, storage, downloader, receiver and account-sync setup. Any
 * other process only gets its own WebView data directory suffix. The static context is assigned
 * first so that later code can reach the Application, and WorkManager takes its logging level from
 * this class.
 */
package com.eldavik.free.videodownloader.pro

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import androidx.work.Configuration
import app.instance.InstanceProvider
import app.remind.AppContext
import app.startup.core.StartupInitializer
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.getkeepsafe.relinker.ReLinker
import com.google.firebase.FirebaseApp
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.liulishuo.filedownloader.util.FileDownloadLog
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import com.eldavik.free.videodownloader.pro.accountsync.AccountHelper
import com.eldavik.free.videodownloader.pro.download.ActivityWatcher
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.Logger
import com.eldavik.free.videodownloader.pro.download.RemoteConfig
import com.eldavik.free.videodownloader.pro.revceiver.KeepLiveReceiver
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import java.io.File

class App : Application(), Configuration.Provider {
    companion object {
        /**
         * Set in onCreate and readable through the companion; because it is lateinit, reading it
         * before onCreate has run throws.
         */
        lateinit var context: Application
            private set
    }

    /**
     * WorkManager reads this configuration through Configuration.Provider; only the minimum log
     * level changes, to INFO, and everything else keeps the builder defaults.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        val builder = Configuration.Builder()
        builder.setMinimumLoggingLevel(Log.INFO)
        return builder.build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load on
        // devices without native multidex support.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // When this check reports true, onCreate stops right after assigning context, so none of
        // the setup below runs.
        if (InstanceProvider.isSupported(this)) {
            return
        }

        val processName = getCurrentProcessName()

        // A null process name fails this comparison and goes to the else branch, where the suffix
        // helper returns early.
        if(TextUtils.equals(processName, getPackageName())) {
            Logger.setDebugEnabled(isLogEnabled())
            Analytics.init(this)
            StartupInitializer.init(this)
            initTwitter()
            initMoPub()
            FeedbackAPI.init(this, getString(R.string.alicloud_app_key), getString(R.string.alicloud_secret))
            initMmkv()
            InstanceProvider.getInstance(this)
            initFileDownloader()
            AppContext.init(this)
            registerKeepLiveReceiver()
            FirebaseApp.initializeApp(this)
            initAccountSync()
            registerActivityLifecycleCallbacks(object : ActivityWatcher.ActivityCallbacks() {
                override fun onActivityDestroyed(activity: Activity) {
                    if (activity != null) {
                        ActivityWatcher.onDestroyed(activity, this@App)
                    }
                }
            })
        } else {
            setWebViewDataDirectorySuffix(processName)
        }
    }

    /**
     * From Android P on, an app's processes cannot share one WebView data directory, so each
     * secondary process uses its process name as the suffix; this has to run before that process
     * creates any WebView, and older versions skip it.
     */
    private fun setWebViewDataDirectorySuffix(processName :String ?) {
        if (processName.isNullOrEmpty()) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(processName)
        }
    }

    private fun initAccountSync() {
        AccountHelper.createAccount(context)
        AccountHelper.configureSync()
    }

    private fun registerKeepLiveReceiver() {
        val keepLiveFilter = IntentFilter()
        keepLiveFilter.addAction("com.eldavik.free.videodownloader.pro.keeplive.KeepLiveReceiver")
        registerReceiver(KeepLiveReceiver(), keepLiveFilter)
    }

    /**
     * Scans the running processes for the entry whose pid matches this process and returns its
     * name, or null when none matches.
     */
    private fun getCurrentProcessName() :String ? {
        val pid = android.os.Process.myPid()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (info in activityManager.runningAppProcesses) {
            if (info.pid == pid) {
                return info.processName
            }
        }
        return null
    }

    /**
     * Logging is turned off before setup, the default connection is replaced by one with 15000 ms
     * (15 s) connect and read timeouts, and commit applies the settings.
     */
    private fun initFileDownloader() {
        FileDownloadLog.NEED_LOG = false
        val fileDownloader = FileDownloader.setupOnApplicationOnCreate(this)
        val optionBuilder = FileDownloadUrlConnection.Configuration()
        optionBuilder.connectTimeout(15000)
        optionBuilder.readTimeout(15000)
        fileDownloader.connectionCreator(FileDownloadUrlConnection.Creator(optionBuilder))
        fileDownloader.commit()
    }

    private fun initMmkv() {
        // MMKV data lives in an mmkv folder inside internal files storage, its native libraries
        // load through ReLinker, and its logging is turned off.
        val rootDir = getFilesDir().getAbsolutePath() + "/mmkv"
        MMKV.initialize(rootDir, object : MMKV.LibLoader {
            override fun loadLibrary(libName: String) {
                ReLinker.loadLibrary(this@App, libName)
            }
        })
        MMKV.setLogLevel(MMKVLogLevel.LevelNone)
    }

    private fun initMoPub() {
        // The ad unit id is whatever remote config returns for player_interstitial at this point
        // in startup; the completion callback only logs.
        val sdkConfiguration = SdkConfiguration.Builder(RemoteConfig.getInstance().getString("player_interstitial"))
            .withLogLevel(MoPubLog.LogLevel.INFO)
            .build()
        MoPub.initializeSdk(this, sdkConfiguration) {
            Logger.logDebug("App", "onInitializationFinished")
        }
    }

    private fun initTwitter() {
        val builder = TwitterConfig.Builder(this)
        builder.logger(DefaultLogger(Log.DEBUG))
        builder.twitterAuthConfig(TwitterAuthConfig(
            RemoteConfig.getInstance().getString("twitter_key"),
            RemoteConfig.getInstance().getString("twitter_secret")))
        builder.debug(true)
        Twitter.initialize(builder.build())
    }

    /**
     * Logging is on only when a file named <package>_logswitch exists in the external storage
     * root, and any exception there, such as denied storage access, yields false.
     */
    private fun isLogEnabled(): Boolean {
        return try {
            val pkgName = packageName
            val logSwitchName = pkgName + "_logswitch"
            File(Environment.getExternalStorageDirectory(), logSwitchName).exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
