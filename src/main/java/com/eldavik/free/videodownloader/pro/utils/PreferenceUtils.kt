package com.eldavik.free.videodownloader.pro.utils

import com.eldavik.free.videodownloader.pro.download.SharedPrefs

/**
 * The settings screen's name for the app-wide store: the same keys and values as SharedPrefs.
 */
typealias PreferenceUtils = SharedPrefs
