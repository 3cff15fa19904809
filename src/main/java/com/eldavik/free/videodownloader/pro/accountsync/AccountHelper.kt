package com.eldavik.free.videodownloader.pro.accountsync

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle

/**
 * Account-sync keep-alive: the app's own account (type ACCOUNT_TYPE, served by AuthenticatorService)
 * with periodic sync on for AUTHORITY (SyncProvider), so the system starts SyncService from time to
 * time. res/xml/authenticator.xml and sync_adapter.xml name the same type and authority.
 */
object AccountHelper {
    const val ACCOUNT_TYPE = "com.eldavik.free.videodownloader.pro.account"
    const val AUTHORITY = "com.eldavik.free.videodownloader.pro.accountsync"
    private const val SYNC_INTERVAL_SECONDS = 60 * 60L
    private val account = Account("Video Downloader", ACCOUNT_TYPE)

    /** Adds the account once; AccountManager refuses a second one of the same name. */
    fun createAccount(context: Context) {
        AccountManager.get(context).addAccountExplicitly(account, null, null)
    }

    fun configureSync() {
        ContentResolver.setIsSyncable(account, AUTHORITY, 1)
        ContentResolver.setSyncAutomatically(account, AUTHORITY, true)
        ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, SYNC_INTERVAL_SECONDS)
    }
}
