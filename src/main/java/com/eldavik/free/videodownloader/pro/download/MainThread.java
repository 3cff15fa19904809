/*
 * Runs tasks on the Android main thread through a Handler bound to the main Looper, which is
 * created once in the static initializer.
 */
package com.eldavik.free.videodownloader.pro.download;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static Handler mainHandler;

    static {
        Looper L = null;
        try {
            L = Looper.getMainLooper();
        } catch (Exception e) {}
        if (L != null) {
            mainHandler = new Handler(L);
        } else {
            mainHandler = null;
        }
    }

    /**
     * Posting queues the task even when the caller is already on the main thread, so it runs
     * later; with no main Looper the task runs at once on the calling thread.
     */
    public static void runOnMainThread(Runnable task) {
        if (mainHandler != null) {
            mainHandler.post(task);
        } else {
            task.run();
        }
    }
}
