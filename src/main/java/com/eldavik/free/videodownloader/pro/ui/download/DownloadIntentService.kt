package com.eldavik.free.videodownloader.pro.ui.download

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.download.DownloadManager

class DownloadIntentService: IntentService( "DownloadIntentService") {
    companion object {
        @JvmField
        val launcher = DownloadServiceLauncher()
    }

    class DownloadServiceLauncher {
        fun start(context: Context) {
            val intent = Intent(context, DownloadIntentService::class.java)
            context.startService(intent)
        }
    }

    /**
     * The intent carries no data; the work comes from DownloadQueue. The items are copied first
     * because getItems returns the live list, and clearing it would otherwise empty the batch.
     * Copy and clear hold the queue's lock, so items set meanwhile wait for the next start.
     */
    override fun onHandleIntent(intent: Intent?) {
        val queue = DownloadQueue.getItems()
        val copy = ArrayList<DownloadInfo>()
        synchronized(DownloadQueue) {
            copy.addAll(queue)
            DownloadQueue.clear()
        }
        DownloadManager.startDownload(copy)
    }
}
