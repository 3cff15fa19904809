package com.eldavik.free.videodownloader.pro.download

import com.google.android.gms.tasks.OnFailureListener

/**
 * An OnFailureListener that does nothing.
 */
internal object NoOpFailureListener : OnFailureListener {
    /**
     * Failures are dropped, so callers that pass this get no error signal.
     */
    override fun onFailure(e: Exception) {
        // no-op
    }
}
