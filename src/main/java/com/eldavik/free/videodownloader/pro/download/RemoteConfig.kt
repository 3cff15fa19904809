/*
 * Wraps Firebase Remote Config behind a lazily created singleton and offers string lookup.
 * Construction applies the fetch settings and the bundled XML defaults, then starts
 * fetchAndActivate without waiting. Until that task finishes, getString returns a default or a
 * value activated earlier.
 */
package com.eldavik.free.videodownloader.pro.download

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.eldavik.free.videodownloader.pro.R

/**
 * Process-wide singleton. The initializer sets up the Firebase instance once and starts an async
 * request; only a successful result calls activate() and logs.
 */
class RemoteConfig private constructor() {
    private val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance().apply {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .apply {
                // 57600 seconds is 16 hours; within that window after a successful fetch, Firebase
                // serves fetches from its cache.
                setMinimumFetchIntervalInSeconds(57600L)
            }
            .build()
        // Neither the settings task nor the defaults task is awaited; fetchAndActivate is started
        // right after both.
        setConfigSettingsAsync(configSettings)

        setDefaultsAsync(R.xml.remote_config_default)

        fetchAndActivate().addOnCompleteListener(OnCompleteListener<Boolean> {
            if (it.isSuccessful) {
                activate()
                logInfo(TAG, "firebase remote config init success")
            }
        })
    }

    /**
     * Reads whatever value is active at call time; nothing here waits for the fetch started in the
     * initializer.
     */
    fun getString(key: String): String = firebaseRemoteConfig.getString(key)

    companion object {
        private const val TAG = "FirebaseRemoteConfigManager"

        @Volatile
        private var instance: RemoteConfig? = null

        // Same double-checked locking as other singletons: the volatile field plus a second null
        // check inside synchronized give exactly one instance.
        fun getInstance(): RemoteConfig {
            return instance ?: synchronized(this) {
                instance ?: RemoteConfig().also {
                    instance = it
                }
            }
        }
    }
}
