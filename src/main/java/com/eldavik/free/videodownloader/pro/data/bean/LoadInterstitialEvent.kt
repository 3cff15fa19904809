package com.eldavik.free.videodownloader.pro.data.bean

/**
 * Declares no members, so every instance carries no state at all.
 */
class LoadInterstitialEvent
