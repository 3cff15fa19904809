package com.eldavik.free.videodownloader.pro.download

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.eldavik.free.videodownloader.pro.App
import java.io.File
import java.net.URLEncoder

object AppUtils {

    private const val TAG = "AppUtils"

    /**
     * Search templates: the query is appended to the end. The one in use is stored under
     * "search_url"; SEARCH_LIST[0] serves until the user picks another.
     */
    @JvmField
    val SEARCH_LIST = arrayOf(
            "https://www.google.com/search?q=",
            "https://www.bing.com/search?q=",
            "https://search.yahoo.com/search?p=",
            "https://yandex.com/search/?text=",
            "https://search.naver.com/search.naver?query=",
            "https://www.baidu.com/s?wd="
    )

    /**
     * Hosts of the built-in recommended sites. Loads of these are not logged.
     */
    @JvmField
    val HOST_LIST = listOf(
            "www.facebook.com", "www.twitter.com", "www.dailymotion.com", "vimeo.com",
            "www.instagram.com", "www.indiatimes.com", "www.google.com", "www.imdb.com",
            "www.liveleak.com", "tubidy.mobi"
    )

    /**
     * The chosen engine's template with the query URL-encoded onto it. An empty or null query
     * gives the bare template.
     */
    @JvmStatic
    fun getSearchUrl(query: String?): String =
            SharedPrefs.getInstance().getString("search_url", SEARCH_LIST[0]) + URLEncoder.encode(query ?: "", "UTF-8")

    /**
     * The folder downloads are saved in, ending in a separator so a file name can be appended.
     * It is the "download_location" picked in settings, or else a folder named after the app at
     * the root of external storage, which is created when missing.
     */
    @JvmStatic
    fun getDownloadDirectory(): String {
        // A stored location is used as stored, so it must already end in a separator for file
        // names to be appended.
        val dir = SharedPrefs.getInstance().getString("download_location",
                Environment.getExternalStorageDirectory().absolutePath + File.separator + "VideoDownloader" + File.separator)
        // The mkdirs result is not checked, so the path is returned whether or not the folder
        // exists afterwards.
        File(dir).mkdirs()
        return dir
    }

    @JvmStatic
    fun getCacheDirPath(): String = App.context.cacheDir.absolutePath

    /**
     * A named private directory of the app (Context.getDir), kept apart from the cache directory.
     */
    @JvmStatic
    fun getDirPath(name: String): String = App.context.getDir(name, Context.MODE_PRIVATE).absolutePath

    @JvmStatic
    fun getAppCacheSize(): Long = FileUtils.getDirectorySize(getCacheDirPath())

    /**
     * A file Uri gives its path; a content Uri the file path its provider reports. Anything else,
     * or a content Uri without a file path, gives the Uri itself.
     */
    @JvmStatic
    fun getMediaPath(context: Context, uri: Uri?): String {
        // A null Uri gives an empty string, not "null".
        if (uri == null) return ""
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        try {
            // Only the DATA column is asked for. A failing query is logged and, like an empty
            // result or a null path, falls back to the Uri string.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                // This return leaves getMediaPath itself, and use still closes the cursor on the
                // way out.
                if (it.moveToFirst()) it.getString(0)?.let { path -> return path }
            }
        } catch (e: Exception) {
            logError(TAG, "getMediaPath, uri=$uri, error=$e")
        }
        return uri.toString()
    }

    @JvmStatic
    fun rateApp(context: Context) {
        // Uses this install's package name, so each build rates its own listing.
        openMarket(context, "market://details?id=" + context.packageName)
    }

    /**
     * Opens a market: link in the store app. Without one, nothing happens.
     */
    @JvmStatic
    fun openMarket(context: Context, url: String) {
        try {
            // NEW_TASK lets a non-Activity context, such as the application, start the store.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            logError(TAG, "openMarket, url=$url, error=$e")
        }
    }

    /**
     * Opens the feedback screen of the feedback service App sets up.
     */
    @JvmStatic
    fun sendFeedback(context: Context) {
        FeedbackAPI.openFeedbackActivity()
    }

    /**
     * Nothing can be bought in this app, so no one is VIP.
     */
    @JvmStatic
    fun isVip(context: Context): Boolean = false
}
