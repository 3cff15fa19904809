package com.eldavik.free.videodownloader.pro.data.download

/**
 * Declares no members, so every instance carries no state at all.
 */
class DownloadsClearedEvent
