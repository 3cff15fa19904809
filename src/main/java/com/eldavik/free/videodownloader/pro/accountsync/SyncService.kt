package com.eldavik.free.videodownloader.pro.accountsync

import android.accounts.Account
import android.app.Service
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.IBinder
import com.solteto.remindlib.utils.KeepLiveUtils

/**
 * The sync adapter of AccountHelper.AUTHORITY. A sync carries no data: it only reports the wake-up as
 * the keep-live event "action_account_sync".
 */
class SyncService : Service() {
    private lateinit var syncAdapter: SyncAdapter

    override fun onCreate() {
        super.onCreate()
        syncAdapter = SyncAdapter(applicationContext)
    }

    override fun onBind(intent: Intent?): IBinder = syncAdapter.syncAdapterBinder

    class SyncAdapter(context: Context) : AbstractThreadedSyncAdapter(context, true) {
        override fun onPerformSync(account: Account?, extras: Bundle?, authority: String?,
                                   provider: ContentProviderClient?, syncResult: SyncResult?) {
            KeepLiveUtils.sendKeepLive(context, KeepLiveUtils.createKeepLiveInfo("action_account_sync"))
        }
    }
}
