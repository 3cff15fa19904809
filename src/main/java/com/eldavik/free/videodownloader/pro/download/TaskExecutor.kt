package com.eldavik.free.videodownloader.pro.download

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One background thread for database and download bookkeeping, so posted work runs in order.
 */
class TaskExecutor private constructor() {

    /**
     * Nothing here shuts it down, so its thread lasts as long as the process.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun post(runnable: Runnable) {
        executor.execute(runnable)
    }

    companion object {
        @JvmStatic
        val instance: TaskExecutor by lazy { TaskExecutor() }
    }
}
