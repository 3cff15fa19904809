package com.eldavik.free.videodownloader.pro.download

import android.net.Uri

/**
 * A word without a dot, like "localhost" or "cats", is not taken as a domain.
 */
object WebDesktopModeUtils {

    /**
     * Whether text typed without a scheme names a host with a domain, such as "vimeo.com" or
     * "m.example.org/video", so that it can be loaded over https instead of searched for.
     */
    @JvmStatic
    fun isDomainUrl(url: String): Boolean = Uri.parse("https://$url").host?.contains('.') == true
}
