/*
 * Shares deep links and text, and reads incoming Firebase Dynamic Links. shareDynamicLink asks
 * Firebase for a short link that wraps the deep link. On success it shares that link through
 * shareText; on failure it shares the subject and the full deep link through FileUtil.shareText,
 * with a title built from string resources. shareText sends an ACTION_SEND text intent from the
 * application context, and resolveDynamicLink passes a link it finds to its callback.
 */
package com.eldavik.free.videodownloader.pro.download

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.DynamicLink
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R

fun shareDynamicLink(subject: String, deepLink: Uri) {
    FirebaseDynamicLinks.getInstance().createDynamicLink().let {
        it.setLink(deepLink)
        it.setDomainUriPrefix(DYNAMIC_LINK_DOMAIN)
        val parametersBuilder = DynamicLink.AndroidParameters.Builder()
        // Sets the minimum app version code that the link requires on Android.
        parametersBuilder.setMinimumVersion(12)
        it.setAndroidParameters(parametersBuilder.build())
        // Both listeners run after this function has returned, on the main thread, because no
        // executor is given.
        it.buildShortDynamicLink().also {
            it.addOnSuccessListener(OnSuccessListener {
                val shortDynamicLink = it.shortLink
                shareText(subject, shortDynamicLink.toString())

                logDebug(TAG, "buildAndShareShortDynamicLink success: $shortDynamicLink")
            })
            it.addOnFailureListener(OnFailureListener {
                logError(TAG, "buildAndShareShortDynamicLink fail: $it")
                // The fallback text is the subject and the long deep link on separate lines.
                val text = subject + "\n" + deepLink.toString()
                FileUtil.shareText(App.context, App.context.getString(R.string.history_share_title, App.context.getString(R.string.app_name)), text)
            })
        }
    }
}

fun shareText(subject: String, deepLink: String) {
    val shareIntent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, deepLink)
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an Activity.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    // Returns without any log when no activity can handle the intent; the catch below covers an
    // ActivityNotFoundException that is still thrown.
    if (App.context.packageManager.resolveActivity(shareIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
        return
    }

    try {
        App.context.startActivity(shareIntent)
    } catch (error: ActivityNotFoundException) {
        logError(TAG, "shareDynamicLink error: $error")
    }
}

fun resolveDynamicLink(intent: Intent?, activity: Activity, successCallback: (deepLink: String?) -> Unit) {
    // A null intent returns without calling the callback.
    if (intent == null) return

    FirebaseDynamicLinks.getInstance().getDynamicLink(intent).let {
        // Because these listeners are registered with the activity, they are removed when it
        // stops.
        it.addOnSuccessListener(activity, OnSuccessListener {
            val pendingDynamicLinkData = it
            // The task can succeed with null data when the intent carries no link; then only an
            // error is logged and successCallback is not called, so it only ever receives a
            // non-null string.
            val deepLink = if (pendingDynamicLinkData != null) {
                pendingDynamicLinkData.link
            } else {
                null
            }

            if (deepLink != null) {
                logDebug(TAG, "Found deep links!")
                successCallback(deepLink.toString())
            } else {
                logError(TAG, "getDynamicLink: no link found")
            }
        })
        // Failures are dropped: nothing is logged and the callback is not called.
        it.addOnFailureListener(activity, NoOpFailureListener)
    }
}

private const val TAG = "DynamicLinksUtils"

private const val DYNAMIC_LINK_DOMAIN = "https://mediasaver.example"
