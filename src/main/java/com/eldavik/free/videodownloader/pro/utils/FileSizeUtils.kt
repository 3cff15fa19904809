package com.eldavik.free.videodownloader.pro.utils

import com.eldavik.free.videodownloader.pro.download.FileUtils

/**
 * The settings screen's name for FileUtils.formatFileSize.
 */
object FileSizeUtils {

    fun formatSize(size: Long): String = FileUtils.formatFileSize(size)
}
