package com.eldavik.free.videodownloader.pro.download

import com.tencent.mmkv.MMKV

/**
 * The app-wide key/value store in MMKV's default instance (App.initMmkv sets MMKV up). A key
 * never written reads as the default the caller passes.
 */
class SharedPrefs private constructor(private val mmkv: MMKV) {

    /**
     * Only booleans have a built-in default: an unset flag reads false.
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = mmkv.decodeBool(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = mmkv.decodeInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = mmkv.decodeLong(key, defaultValue)

    /**
     * decodeString's result is nullable. The elvis keeps this getter non-null by falling back to
     * defaultValue.
     */
    fun getString(key: String, defaultValue: String): String = mmkv.decodeString(key, defaultValue) ?: defaultValue

    fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun put(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    fun putString(key: String, value: String) {
        mmkv.encode(key, value)
    }

    /**
     * prefs[key] = value is defined for Boolean and Int only. Longs and Strings need put or
     * putString.
     */
    operator fun set(key: String, value: Boolean) = putBoolean(key, value)

    operator fun set(key: String, value: Int) = putInt(key, value)

    companion object {
        // MMKV keeps one instance per root, so a store set up again under a new root is the one
        // served.
        fun getInstance(): SharedPrefs = SharedPrefs(MMKV.defaultMMKV())
    }
}
