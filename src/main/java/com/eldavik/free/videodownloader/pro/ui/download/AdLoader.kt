/*
 * Single callback a screen implements to show its ad.
 */
package com.eldavik.free.videodownloader.pro.ui.download

interface AdLoader {
    fun loadAd()
}
