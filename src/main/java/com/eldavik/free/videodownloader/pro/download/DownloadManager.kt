/*
 * Runs video downloads through the FileDownloader library. An ordinary video becomes one task, and
 * a slice video becomes one task per segment URL. All tasks of a video share one id, the hash of
 * the video URL, and one LargeFileListener. startDownload and resumeTask build the tasks and start
 * them; startDownload also inserts the VideoInfo and VideoDetailInfo rows first. Each listener
 * callback goes through dispatchTaskToListeners: out-of-space errors are handled first, then the
 * database is updated on TaskExecutor (merging finished slices), and last the registered listeners
 * are called on the main thread. runningCount counts requests still being set up and is reported
 * to one progress callback.
 */
package com.eldavik.free.videodownloader.pro.download

import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException
import com.liulishuo.filedownloader.exception.FileDownloadHttpException
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException
import com.liulishuo.filedownloader.exception.FileDownloadSecurityException
import com.liulishuo.filedownloader.exception.PathConflictException
import com.eldavik.free.videodownloader.pro.data.download.AbstractDownloadNotification
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.data.download.DownloadsClearedEvent
import com.eldavik.free.videodownloader.pro.data.download.OutOfSpaceEvent
import com.eldavik.free.videodownloader.pro.data.download.FinishedEvent
import com.eldavik.free.videodownloader.pro.data.download.ProgressEvent
import com.eldavik.free.videodownloader.pro.data.download.ProgressNotification
import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.data.repository.SegmentRepository
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.Date
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLException

/**
 * The id every task of one video shares: the hash of the video's URL, kept under tag key 3 by
 * createTask. It becomes VideoInfo.taskId, by which a whole video is paused, resumed and deleted.
 */
val BaseDownloadTask.videoTaskId: Int
    get() = getTag(3) as Int

object DownloadManager {

    private const val TAG = "DownloadManager"

    /**
     * There is a single slot: setting a new callback replaces the old one. The runnables below
     * call it on the main thread with the value runningCount has when they run.
     */
    private var progressCallback: ((Int) -> Unit)? = null

    /**
     * Holds one LargeFileListener per videoTaskId, so that pause(listener) reaches every task of
     * that video. An entry is removed when its video finishes.
     */
    private val listenerMap = ArrayMap<Int, LargeFileListener>()

    /**
     * Counts download requests accepted but not yet turned into started tasks. For example,
     * startDownload with 2 requests makes it 2, and StartDownloadRunnable brings it back to 0
     * after building 2 records.
     */
    private val runningCount: AtomicInteger = AtomicInteger()

    /**
     * Created on the main Looper. Progress callbacks and listener calls are posted through it.
     */
    private val mainHandler = RemovableHandler(Looper.getMainLooper())

    fun clearProgressCallback() {
        this.progressCallback = null
    }

    fun setProgressCallback(cb: (Int) -> Unit) {
        this.progressCallback = cb
        // Reports the current count at once on the caller's thread, so a new observer does not
        // wait for the next change.
        cb(runningCount.get())
    }

    /**
     * 片段文件的相对路径：以 url 的哈希值为目录，文件名为 s{index}.ts
     */
    private fun buildSliceFilePath(url: String, index: Int): String {
        // The directory name is the Int hashCode of the md5 string, so it can be negative. Every
        // slice of one video lands in that one directory, which deleteTask and the merge step
        // remove as a whole. For index 0 the name ends in s0.ts.
        return FileDownloadUtils.md5(url).hashCode().toString() + File.separator + "s$index.ts"
    }

    /**
     * 注意，若集合中不包含该listener，返回false
     * @param listener (task: BaseDownloadTask) -> Unit
     * @return Boolean
     */
    fun removeListener(listener: (task: BaseDownloadTask) -> Unit): Boolean {
        // Lambdas are compared by reference, so the caller must pass the same instance it gave to
        // addListener.
        return listeners.remove(listener)
    }

    /**
     * 获取任务状态的标记属性
     * @param task BaseDownloadTask
     * @return Byte
     */
    fun getTaskStatusTag(task: BaseDownloadTask): Byte {
        // Key 1 is written by DispatchTaskRunnable with the task's status; for slice tasks that
        // reach the completion check, handleSliceTaskComplete then overwrites it with -3 or 3. A
        // task with no tag yet reads as -3.
        return (task.getTag(1) as? Byte) ?: (-3).toByte()
    }

    fun addListener(listener: (task: BaseDownloadTask) -> Unit) {
        // Duplicates are ignored, so each listener is called once per dispatch.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun getSliceTaskProgress(task: BaseDownloadTask): Long {
        // Key 0 holds the completed-slice count written by handleSliceTaskProgress. It reads 0
        // before the first write.
        val result = (task.getTag(0) as? Long) ?: 0L
        logDebug(TAG, "getSliceTaskProgress, progress=$result")
        return result
    }

    fun resumeTasks(videoInfoList: List<VideoInfo>) {
        logDebug(TAG, "resumeTasks, videoInfoList=$videoInfoList")
        // Each video is resumed on its own, so resumeTaskIds is cleared once per video.
        videoInfoList.forEach(::resumeTask)
    }

    /**
     * Returns the stored listener if there is one. Otherwise it creates a listener with its own
     * NotificationHelper and stores it, so later tasks and pauses of the same id share it.
     */
    private fun getOrCreateListener(taskId: Int): LargeFileListener {
        if (listenerMap.containsKey(taskId)) {
            return listenerMap.getValue(taskId)
        } else {
            return LargeFileListener(NotificationHelper()).also {
                listenerMap[taskId] = it
            }
        }
    }

    fun resumeTask(videoInfo: VideoInfo, forceDownload: Boolean = false) {
        // Clearing this set re-arms out-of-space handling: after a resume, a new out-of-space
        // error for a video posts HandleOutOfSpaceRunnable again.
        synchronized(this) { resumeTaskIds.clear() }

        // The preference, 5 by default, is reread on every resume and applied to the whole
        // FileDownloader instance.
        val maxConcurrentCount = SharedPrefs.getInstance().getInt("key_max_network_thread_count", 5)
        FileDownloader.getImpl().setMaxNetworkThreadCount(maxConcurrentCount)

        logDebug(TAG, "resumeTask, videoInfo=$videoInfo, forceDownload=$forceDownload")
        // Downloads are Wi-Fi only unless the preference says otherwise.
        val isOnlyWifi = SharedPrefs.getInstance().getBoolean("key_is_only_wifi", true)
        val fileDownloadTasks = mutableListOf<BaseDownloadTask>()
        // A videoType other than the two below creates no tasks, so nothing starts.
        when (videoInfo.videoType) {
            "ordinary" -> {
                //普通任务
                createTask(url = videoInfo.videoUrl, path = videoInfo.videoUrl, fileName = videoInfo.name, isOnlyWifi = isOnlyWifi, forceDownload = forceDownload, tag = videoInfo.videoUrl, videoType = "ordinary").also {
                    // path is the video URL, so videoTaskId equals videoUrl.hashCode(), the same
                    // id stored by startDownload.
                    it.setListener(getOrCreateListener(taskId = it.videoTaskId))
                    fileDownloadTasks.add(it)
                }
            }

            "slice" -> {
                //大视频任务
                SegmentRepository.getInstance().resetFailedByVideoId(videoInfo.taskId)
                // Failed segments are reset just before. The URLs come back in stored order, so
                // index i yields the same s{i}.ts name that startDownload gave that segment.
                val realUrlList = SegmentRepository.getInstance().getUrlsByVideoId(videoId = videoInfo.taskId)
                for (i in realUrlList.indices) {
                    val url = realUrlList[i]
                    createTask(
                        url = url, path = videoInfo.videoUrl,
                        fileName = buildSliceFilePath(videoInfo.videoUrl, i),
                        isOnlyWifi, forceDownload, tag = videoInfo.videoUrl,
                        videoType = "slice"
                    ).also {
                        it.setListener(getOrCreateListener(taskId = it.videoTaskId))
                        fileDownloadTasks.add(it)
                    }
                }
            }
        }
        // Tasks start only after each one has its listener.
        fileDownloadTasks.forEach(BaseDownloadTask::start)
    }

    fun pauseTasks(tasks: List<VideoInfo>) {
        logDebug(TAG, "pauseTasks, tasks=$tasks")
        tasks.forEach {
            // Pausing goes by listener, so every task of each video is paused.
            pauseTask(taskId = it.taskId)
        }
    }

    fun pauseTask(taskId: Int) {
        val fileDownloader = FileDownloader.getImpl()
        logDebug(TAG, "pauseTask, taskId=$taskId")
        // If no listener is stored for the id, an empty one is created and kept in the map.
        fileDownloader.pause(getOrCreateListener(taskId = taskId))
    }

    fun stopAll() {
        // Pauses every task, whatever its listener. The entries in listenerMap are kept.
        FileDownloader.getImpl().pauseAll()
    }

    fun deleteTask(taskId: Int, videoDetailInfos: List<VideoDetailInfo>) {
        logDebug(TAG, "deleteTask, list=$videoDetailInfos")
        // Tasks are paused before their records and files are cleared.
        FileDownloader.getImpl().pause(getOrCreateListener(taskId))
        videoDetailInfos.forEach {
            // Each segment or file is cleared by its FileDownloader id and target path.
            FileDownloader.getImpl().clear(it.downloadId, it.filePath)
        }

        //依据类型删除文档内容，方式为父目录路径名
        videoDetailInfos.first().also {
            // first() throws NoSuchElementException on an empty list, so callers must pass at
            // least one entry. For slice videos the whole hash directory with every s{i}.ts is
            // removed; ordinary files rely on clear alone.
            if (it.videoType == "slice") {
                FileUtils.deleteRecursively(File(it.filePath).parentFile)
            }
        }
    }

    /**
     * 重新下载任务
     */
    fun reDownloadTask(info: VideoInfo) {
        logDebug(TAG, "reDownloadTask, info=$info")
        // The count is raised before the synchronous resumeTask and lowered after it, and each
        // change is posted to the progress callback.
        runningCount.incrementAndGet()
        mainHandler.post(NotifyStartRunnable)
        // forceDownload sets setForceReDownload(true) on every new task.
        resumeTask(videoInfo = info, forceDownload = true)
        runningCount.decrementAndGet()
        mainHandler.post(NotifyEndRunnable)
    }

    private fun createTask(url: String, path: String, fileName: String, isOnlyWifi: Boolean, forceDownload: Boolean, tag: String, videoType: String): BaseDownloadTask {
        return FileDownloader.getImpl().create(url).also { task ->
            // Key 3 holds the id that every task of one video shares: see videoTaskId.
            task.setTag(3, path.hashCode())
            // With false the path is a full file path, not a directory. fileName must therefore be
            // relative, such as a name or a hash/s{i}.ts path.
            task.setPath(AppUtils.getDownloadDirectory() + fileName, false)
            // At most 1000 progress callbacks arrive, at least 2000 ms apart, and speed is
            // recomputed every 2000 ms.
            task.setCallbackProgressTimes(1000)
            task.setCallbackProgressMinInterval(2000)
            task.setMinIntervalUpdateSpeed(2000)
            task.setWifiRequired(isOnlyWifi)
            // A task retries up to 3 times before the error callback.
            task.setAutoRetryTimes(3)
            task.setForceReDownload(forceDownload)
            // The plain tag is the video URL. error() reads it back as a String for analytics.
            task.setTag(tag)
            task.setTag(2, videoType)
        }
    }

    fun getTaskType(task: BaseDownloadTask): String {
        // A task without a type tag counts as ordinary.
        return task.getTag(2) as? String ?: "ordinary"
    }

    /**
     * Holds the videoTaskIds whose out-of-space error has already been handled. add returns false
     * for a repeat, so HandleOutOfSpaceRunnable is posted once per video until resumeTask clears
     * the set. Both places lock DownloadManager.
     */
    private val resumeTaskIds = HashSet<Int>()
    @Synchronized
    private fun addResumedTaskId(taskId: Int): Boolean {
        return resumeTaskIds.add(taskId)
    }

    private fun removeListenerForTask(taskId: Int): LargeFileListener? {
        // After removal, a later pause or resume by this id gets a fresh listener.
        val listener = listenerMap.remove(taskId)
        logDebug(TAG, "removeFileDownloadListener, remove=$listener")
        return listener
    }

    /**
     * The runnable reads runningCount when it runs on the main thread, not when it was posted.
     */
    private object NotifyStartRunnable: Runnable {
        override fun run() {
            progressCallback?.also {
                it(DownloadManager.runningCount.get())
            }
        }
    }

    /**
     * Posted after reDownloadTask lowers the count.
     */
    private object NotifyEndRunnable: Runnable {
        override fun run() {
            progressCallback?.also {
                it(DownloadManager.runningCount.get())
            }
        }
    }

    fun startDownload(list: List<DownloadInfo>) {
        // The count is raised by the number of requests now and lowered in StartDownloadRunnable
        // by the number of VideoInfo records built.
        runningCount.addAndGet(list.size)
        mainHandler.post(NotifyStartDownloadRunnable)
        logDebug(TAG, "startDownload, list=$list")
        val downloadInfos = mutableListOf<DownloadInfo>()
        downloadInfos.addAll(list)
        val fileDownloadTasks = mutableListOf<BaseDownloadTask>()
        val isOnlyWifi = SharedPrefs.getInstance().getBoolean("key_is_only_wifi", true)
        val maxNetworkThreadCount = SharedPrefs.getInstance().getInt("key_max_network_thread_count", 5)
        FileDownloader.getImpl().also {
            // The work is passed to bindService, so it begins once the download service is bound.
            it.bindService(StartDownloadRunnable(it, maxNetworkThreadCount, downloadInfos, isOnlyWifi, fileDownloadTasks))
        }
    }

    /**
     * Builds tasks and database rows for a batch of download requests, then starts the tasks.
     * fileDownloadTasks is filled here and started at the end.
     */
    private class StartDownloadRunnable(private val fileDownloader: FileDownloader, private val maxNetworkThreadCount: Int, private val downloadInfos: MutableList<DownloadInfo>, private val isOnlyWifi: Boolean, private val fileDownloadTasks: MutableList<BaseDownloadTask>): Runnable {
        override fun run() {
            // Task creation, database writes and starting all run on TaskExecutor.
            TaskExecutor.instance.post(Runnable {
                fileDownloader.setMaxNetworkThreadCount(maxNetworkThreadCount)
                val videoList = mutableListOf<VideoInfo>()
                val videoDetailInfos = mutableListOf<VideoDetailInfo>()
                downloadInfos.forEach {
                    // The page URL's host is used, or the whole download URL when the page URL has
                    // no host.
                    val host = Uri.parse(it.pageUrl).host ?: it.url
                    Analytics.logEvent("omni_start_download_url", "url", host)

                    Analytics.logEvent("omni_download_start")

                    // A request whose type is neither ordinary nor slice gets no task and no
                    // record.
                    if (TextUtils.equals(it.videoType, "ordinary")) {
                        //普通任务
                        createTask(url = it.url, path = it.url, fileName = it.fileName, isOnlyWifi = isOnlyWifi, forceDownload = false, tag = it.url, videoType = "ordinary").also { fileDownloadTask ->
                            fileDownloadTask.setListener(getOrCreateListener(fileDownloadTask.videoTaskId))
                            fileDownloadTasks.add(fileDownloadTask)
                            // The record uses the task's shared id and real target path. Status 1
                            // and the request's totalSize are its starting values.
                            videoList.add(
                                VideoInfo(
                                    taskId = fileDownloadTask.videoTaskId, pageUrl = it.pageUrl, videoUrl = it.url, name = it.fileName,
                                    filePath = fileDownloadTask.targetFilePath, fileSize = it.totalSize,
                                    status = 1.toByte(), videoType = "ordinary"
                                )
                            )
                            // This row links the FileDownloader id to the video. deleteTask later
                            // clears files by downloadId and filePath.
                            videoDetailInfos.add(VideoDetailInfo(downloadId = fileDownloadTask.getId(), videoTaskId = fileDownloadTask.videoTaskId, videoUrl = it.url, filePath = fileDownloadTask.targetFilePath))
                        }
                    } else if (TextUtils.equals(it.videoType, "slice")) {
                        // This holds the videoTaskId of the last slice created. It stays 0 if there are no
                        // slices.
                        var taskId = 0

                        //大视频任务
                        val sliceList = it.sliceList

                        // The index chooses the file name. resumeTask rebuilds the same names from
                        // stored URLs in the same order.
                        for (i in sliceList.indices) {
                            val item = sliceList[i]

                            createTask(url = item, path = it.url, fileName = buildSliceFilePath(it.url, i), isOnlyWifi = isOnlyWifi, forceDownload = false, tag = it.url, videoType = "slice").also { fileDownloadTask ->
                                fileDownloadTask.setListener(getOrCreateListener(fileDownloadTask.videoTaskId))
                                this@StartDownloadRunnable.fileDownloadTasks.add(fileDownloadTask)
                                // Every slice uses path = it.url, so each slice has the same
                                // videoTaskId, it.url.hashCode().
                                taskId = fileDownloadTask.videoTaskId
                                // Each slice gets its own row. handleSliceTaskProgress later
                                // stores its status, 1 or -1.
                                videoDetailInfos.add(VideoDetailInfo(downloadId = fileDownloadTask.getId(), videoTaskId = fileDownloadTask.videoTaskId, videoUrl = item, filePath = fileDownloadTask.targetFilePath, videoType = "slice"))
                            }
                        }

                        // priority stores sliceList.size and is later compared with the
                        // completed-slice count. taskId is the videoTaskId of the last slice task, or 0
                        // when sliceList is empty.
                        videoList.add(
                            VideoInfo(
                                taskId = taskId, pageUrl = it.pageUrl, videoUrl = it.url, name = it.fileName, filePath = AppUtils.getDownloadDirectory() + it.fileName,
                                status = 1.toByte(), videoType = "slice", priority = sliceList.size
                            )
                        )
                    }
                }
                // Rows are inserted before any task starts, so the first callbacks find the
                // VideoInfo by id and type.
                VideoInfoRepository.getInstance().insertAll(videoList)
                SegmentRepository.getInstance().insertAll(videoDetailInfos)
                for (task in fileDownloadTasks) {
                    task.start()
                }
                // Lowered by the number of records built, which balances the list.size added in
                // startDownload.
                runningCount.addAndGet(-videoList.size)
                // Subscribers receive the new records and segment rows.
                EventBus.getDefault().post(ProgressEvent(videoList, videoDetailInfos))
                mainHandler.post(NotifyAllStartedRunnable)
            })
        }

        /**
         * Reports the count after the batch has started.
         */
        private object NotifyAllStartedRunnable: Runnable {
            override fun run() {
                progressCallback?.also {
                    it(DownloadManager.runningCount.get())
                }
            }
        }

    }

    /**
     * Reports the count right after startDownload raises it.
     */
    private object NotifyStartDownloadRunnable: Runnable {
        override fun run() {
            progressCallback?.also {
                it(DownloadManager.runningCount.get())
            }
        }
    }

    /**
     * Runs on TaskExecutor. The status goes under key 1 first, then the database handlers run, and
     * last each listener is posted to the main thread, so listeners see the updated rows and tags.
     */
    private class DispatchTaskRunnable(val task: BaseDownloadTask): Runnable {
        override fun run() {
            task.setTag(1, task.status)
            // Acts only on ordinary tasks in status 3, the status the progress callback
            // dispatches.
            handleOrdinaryTaskProgress(task)
            // Statuses -3, 4 and -1 are the ones the completed, blockComplete and error callbacks
            // dispatch on. handleSliceTaskProgress must run before handleSliceTaskComplete,
            // because it stores the completed-slice count under key 0 and the completion check
            // reads it.
            if (task.status == (-3).toByte() || task.status == 4.toByte() || task.status == (-1).toByte()) {
                handleSliceTaskProgress(task)
                // Each handler returns early for the other type, so only the one matching the task
                // acts.
                handleOrdinaryTaskComplete(task)
                handleSliceTaskComplete(task)
            }
            // Each listener is posted as its own runnable on the main thread.
            listeners.forEach {
                mainHandler.post(ListenerInvokeRunnable(it, this))
            }
        }

        /**
         * Reads the task through the dispatch when it runs and passes it to one listener.
         */
        private class ListenerInvokeRunnable(private val listener: (task: BaseDownloadTask) -> Unit, private val dispatch: DispatchTaskRunnable): Runnable {
            override fun run() {
                listener.invoke(dispatch.task)
            }
        }
    }

    /**
     * This check runs on the calling thread. A matched task never reaches the database handlers or
     * the listeners. With no error, or no message, the result is null and dispatch goes on.
     */
    private fun dispatchTaskToListeners(task: BaseDownloadTask) {
        if (handleOutOfSpaceException(task) == true) {
            //已进行处理，直接返回
            return
        }
        TaskExecutor.instance.post(DispatchTaskRunnable(task))
    }

    /**
     * 处理空间不足异常
     */
    private fun handleOutOfSpaceException(task: BaseDownloadTask): Boolean? {
        logDebug(TAG, "handleOutOfSpaceException, taskId=${task.videoTaskId}, error=${task.errorCause?.message}")
        return task.errorCause?.message?.let {
            // The error message is matched by substring. A message containing any of the three
            // texts counts as out of space.
            if (it.contains("ENOSPC (No space left on device)") || it.contains("Create parent directory failed, please make sure you have permission to create file or directory on the path") || it.contains("The file is too large to store")) {
                logDebug(TAG, "handleOutOfSpaceException, matched")
                // Only the first match per video posts the cleanup. Later matches still return
                // true, so those tasks are not dispatched either.
                if (addResumedTaskId(task.videoTaskId)) {
                    TaskExecutor.instance.post(HandleOutOfSpaceRunnable)
                }
                return@let true
            } else {
                logDebug(TAG, "handleOutOfSpaceException, unmatched")
                return@let false
            }
        }
    }

    /**
     * Posts OutOfSpaceEvent, drops every UI listener, wipes the VideoInfo table (a database error
     * is only logged), pauses everything and then posts DownloadsClearedEvent. Listeners are
     * cleared before pauseAll, so the pauses it causes reach no UI listener.
     */
    private object HandleOutOfSpaceRunnable: Runnable {
        override fun run() {
            EventBus.getDefault().post(OutOfSpaceEvent())
            clearListeners()
            try {
                VideoInfoRepository.getInstance().clear()
            } catch (e: Exception) {
                logError(TAG, "handleOutOfSpaceException, db error: $e")
            }
            stopAll()
            EventBus.getDefault().post(DownloadsClearedEvent())
        }
    }

    /**
     * One timestamp for all slice videos, so progress writes from different videos share the
     * 5-second throttle.
     */
    private var lastSliceUpdate = -1L

    /**
     * 处理小片段下载任务完成后
     * @param task BaseDownloadTask
     */
    private fun handleSliceTaskComplete(task: BaseDownloadTask) {
        if (getTaskType(task) != "slice") {
            return
        }

        //下载完单个块
        //获取该任务对应的所有子任务，若所有子任务全部完成，则判断任务为完成；若所有子任务没有全部完成，则判断为下载中；
        VideoInfoRepository.getInstance().getByIdAndType(videoId = task.videoTaskId, videoType = "slice").also {
            logDebug(TAG, "handleSliceTaskComplete(), target=$it")
            // The record is null when no slice row exists for the id, for example after the
            // out-of-space cleanup wiped the table. A record with priority 12 merges once key 0
            // reads 12; at 7 it takes the else branch. Failed slices never count as completed, so
            // a video with a failed slice stays in the else branch until a resume.
            if (it != null) {
                //获取进度，若进度等于切片数目，则表示下载完毕
                if (it.priority == getSliceTaskProgress(task).toInt()) {
                    //所有完成
                    logDebug(TAG, "handleSliceTaskComplete, all completed")
                    Analytics.logEvent("omni_download_success")
                    // This task's tag is set to completed before the duplicate check, so it reads
                    // -3 even on the second report.
                    task.setTag(1, (-3).toByte())
                    // The last slice can report twice (blockComplete, then completed); the first
                    // report has merged the slices and finished the record.
                    if (it.status == (-3).toByte()) return
                    //进行合并操作，将合并的结果存储到该数据库中
                    logDebug(TAG, "handleSliceTaskComplete merge slice start")
                    // dir is the hash directory holding every s{i}.ts. path is the target file
                    // built from the download directory and the request's fileName.
                    val dir = File(task.targetFilePath).parent
                    val path = it.filePath
                    // A merge failure marks the record failed (-1), with no FinishedEvent, and
                    // keeps the slices for a later resume.
                    try {
                        FileMerger.merge(dir, path)
                        // The slices are deleted only after a successful merge.
                        FileUtils.deletePath(dir)
                        // fileSize held the completed-slice count until now; it becomes the merged
                        // file's byte length.
                        it.fileSize = File(it.filePath).length()
                        it.progress = it.priority.toLong()
                        logDebug(TAG, "handleSliceTaskComplete merge slice success")
                    } catch (e: Exception) {
                        Analytics.logException(Exception("DownloadManager handleSliceTaskComplete merge error:", e))
                        logError(TAG, "handleSliceTaskComplete, merge slice error: ${e.message}")
                        it.status = (-1).toByte()
                        VideoInfoRepository.getInstance().insert(it)
                        return
                    }
                    FileUtils.scanMediaFile(File(path))
                    // Status -3 is what the duplicate check above reads on the next report.
                    it.status = (-3).toByte()
                    it.createTime = Date(System.currentTimeMillis())
                    VideoInfoRepository.getInstance().insert(it)
                    logDebug(TAG, "handleSliceTaskComplete post finish event")
                    EventBus.getDefault().post(FinishedEvent(it))
                    removeListenerForTask(taskId = it.taskId)
                } else {
                    //没完成，进行进度的更新，等全部下载完成后最终在更新状态
                    logDebug(TAG, " handleSliceTaskComplete not all completed")
                    // Marks the task in progress for getTaskStatusTag until every slice completes.
                    task.setTag(1, 3.toByte())
                    //每隔5秒更新一次进度
                    if (System.currentTimeMillis() - lastSliceUpdate < 5000) {
                        // For example, reports at 1000 ms and 3000 ms after the last write: the
                        // second one is skipped.
                        return
                    }
                    lastSliceUpdate = System.currentTimeMillis()
                    // The row is set to flag 3 only while the task reports a positive speed.
                    if (task.speed > 0) {
                        logDebug(TAG, "handleSliceTaskComplete task.speed>0")
                        VideoInfoRepository.getInstance().updateFlag(flag = 3.toByte(), videoId = it.taskId)
                    }
                    logDebug(TAG, "handleSliceTaskComplete, not all completed, task.speed=${task.speed}, taskStatus=${task.status}")
                }
            }
        }
    }

    /**
     * 用于大片的进度处理
     * @param task BaseDownloadTask
     */
    private fun handleSliceTaskProgress(task: BaseDownloadTask) {
        if (getTaskType(task) != "slice") {
            return
        }

        // Statuses -3 and 4 count as done (1), -1 as failed (-1), and any other status as 0.
        var sliceStatus = 0
        when (task.status) {
            (-3).toByte() -> {
                sliceStatus = 1
            }
            (-1).toByte() -> {
                sliceStatus = -1
            }
            4.toByte() -> {
                sliceStatus = 1
            }
        }
        logDebug(TAG, "handleSliceTaskProgress, taskId=${task.videoTaskId}, id=${task.getId()}, status=${task.status}, sliceStatus=$sliceStatus")
        // Updates this segment's row, found by video id and FileDownloader id.
        SegmentRepository.getInstance().updateSegment(task.videoTaskId, task.getId(), sliceStatus.toByte())

        //获取该任务所对应的所有小片段任务的下载状态，
        SegmentRepository.getInstance().getStatusesByVideoId(task.videoTaskId)?.also {
            //统计下载失败的小片段数目
            val errorCount = it.count { bit -> bit == (-1).toByte() }
            //统计该任务所对应的所有小片段下载完成的数目，->更新进度
            val completedCount = it.count { bit -> bit == 1.toByte() }
            // errorCount is only logged.
            logDebug(TAG, "handleSliceTaskProgress, taskId=${task.videoTaskId}, errorCount=$errorCount, completedCount=$completedCount")
            // The completed-slice count is stored as fileSize. The merge later replaces it with
            // the real byte length.
            VideoInfoRepository.getInstance().updateFileSize(fileSize = completedCount.toLong(), videoId = task.videoTaskId)
            // Read back by getSliceTaskProgress in handleSliceTaskComplete.
            task.setTag(0, completedCount.toLong())
        }
    }

    private fun handleOrdinaryTaskProgress(task: BaseDownloadTask) {
        if (getTaskType(task) != "ordinary") {
            return
        }

        // Only status 3 progress is saved here. Completion is handled in
        // handleOrdinaryTaskComplete.
        if (task.status != 3.toByte()) {
            return
        }
        // Shared by every ordinary video: at most one write per 5000 ms in total.
        if (System.currentTimeMillis() - lastOrdinaryUpdate < 5000) {
            return
        }
        lastOrdinaryUpdate = System.currentTimeMillis()

        VideoInfoRepository.getInstance().getByIdAndType(videoId = task.videoTaskId, videoType = "ordinary").also {
            if (it != null) {
                // The large-file byte counts are Long, so files over 2 GB are stored correctly.
                it.progress = task.largeFileSoFarBytes
                it.fileSize = task.largeFileTotalBytes
                it.status = task.status
                VideoInfoRepository.getInstance().insert(it)
            }
        }
    }

    /**
     * The ordinary counterpart of lastSliceUpdate, set by handleOrdinaryTaskProgress.
     */
    private var lastOrdinaryUpdate = -1L

    /**
     * 普通视频下载完成
     * @param task BaseDownloadTask
     */
    private fun handleOrdinaryTaskComplete(task: BaseDownloadTask) {
        if (getTaskType(task) != "ordinary") {
            return
        }
        // This runs for statuses -3, 4 and -1, and only -1 is skipped.
        if (task.status == (-1).toByte()) {
            //若出现异常，则不做处理
            return
        }

        Analytics.logEvent("omni_download_success")

        VideoInfoRepository.getInstance().getByIdAndType(task.videoTaskId, "ordinary").also {
            logDebug(TAG, "handleOrdinaryTaskComplete, target=$it")
            if (it != null) {
                it.fileSize = task.speed.toLong()
                it.progress = task.largeFileSoFarBytes
                it.fileSize = task.largeFileTotalBytes
                // The record is saved as finished with the current time, then the finish event
                // goes out.
                it.status = (-3).toByte()
                it.createTime = Date(System.currentTimeMillis())
                VideoInfoRepository.getInstance().insert(it)
                FileUtils.scanMediaFile(File(it.filePath))
                EventBus.getDefault().post(FinishedEvent(it))
                logDebug(TAG, "handleOrdinaryTaskComplete post finish event")
                // The listener is dropped once the video is finished.
                removeListenerForTask(it.taskId)
            }
        }
    }

    fun clearListeners() {
        return listeners.clear()
    }

    /**
     * A copy-on-write list, so DispatchTaskRunnable can iterate it on TaskExecutor while callers
     * add or remove listeners.
     */
    private val listeners = CopyOnWriteArrayList<(task: BaseDownloadTask) -> Unit>()

    /**
     * One instance serves every task of a video. Each callback calls super, then dispatches only
     * when the task's status matches that callback.
     */
    private class LargeFileListener(notificationHelper: NotificationHelper<AbstractDownloadNotification>) : ListenerBase(
        notificationHelper
    ) {
        override fun completed(task: BaseDownloadTask) {
            super.completed(task)
            logDebug(TAG, "FileDownloadLargeFileListener completed: taskId=${task.videoTaskId}, id=${task.getId()}, status=${task.status}")

            if (task.status == (-3).toByte()) {
                dispatchTaskToListeners(task)
            }
        }

        override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
            super.progress(task, soFarBytes, totalBytes)
            logDebug(TAG, "FileDownloadLargeFileListener progress: taskId=${task.videoTaskId}, id=${task.getId()}, status=${task.status}")

            // Progress is dispatched only in status 3, which handleOrdinaryTaskProgress also
            // requires.
            if (task.status == 3.toByte()) {
                dispatchTaskToListeners(task)
            }
        }

        /**
         * warn时进行相应的处理
         * @param task BaseDownloadTask
         */
        override fun warn(task: BaseDownloadTask) {
            super.warn(task)

            logDebug(TAG, "FileDownloadLargeFileListener warn: taskId=${task.videoTaskId}, id=${task.getId()}, status=${task.status}")

            // A warn with status -4 only updates the status tag and notifies listeners. No
            // database handler acts on -4.
            if (task.status == (-4).toByte()) {
                dispatchTaskToListeners(task)
            }
        }

        override fun error(task: BaseDownloadTask, e: Throwable) {
            super.error(task, e)

            logDebug(TAG, "FileDownloadLargeFileListener error: taskId=${task.videoTaskId}, id=${task.getId()}, errorMsg=$e, status=${task.status}")

            if (task.status == (-1).toByte()) {

                // Failures from network policy, DNS, SSL, connection, array index or class cast
                // are not dispatched, so they update no row and reach no listener. They are still
                // logged below.
                if (e !is FileDownloadNetworkPolicyException && e !is UnknownHostException && e !is ArrayIndexOutOfBoundsException && e !is ClassCastException && e !is SSLException && e !is ConnectException) {
                    //网络策略错误、域名解析失败不进行处理
                    dispatchTaskToListeners(task)
                }


                // Each video logs analytics once. When the set reaches 20 ids it is emptied, so
                // after the 20th distinct failure every video can log again.
                if (!errorTaskIds.contains(task.videoTaskId)) {
                    // task.tag is the video URL set in createTask.
                    Analytics.logEvent("omni_filedownload_exception", getExceptionName(e), task.tag as String)
                    errorTaskIds.add(task.videoTaskId)
                    if (errorTaskIds.size >= 20) {
                        errorTaskIds.clear()
                    }
                }
            }
        }

        // Holds the ids of videos whose error has been logged to analytics, up to 20 at a time.
        private val errorTaskIds = HashSet<Int>()

        override fun createErrorRecord(task: BaseDownloadTask): AbstractDownloadNotification {
            // The notification uses the FileDownloader id and file name, with an empty
            // description.
            return ProgressNotification(id = task.getId(), title = task.filename, desc = "")
        }


        override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
            super.pending(task, soFarBytes, totalBytes)

            logDebug(TAG, "FileDownloadLargeFileListener pending: taskId=${task.videoTaskId}, id=${task.getId()}, status=${task.status}")

            // Pending, status 1, only refreshes the status tag and notifies listeners. The
            // database handlers need status 3, -3, 4 or -1.
            if (task.status == 1.toByte()) {
                dispatchTaskToListeners(task)
            }
        }

        override fun blockComplete(task: BaseDownloadTask) {
            super.blockComplete(task)

            logDebug(TAG, "FileDownloadLargeFileListener blockComplete: taskId=${task.videoTaskId}, id=${task.getId()}, status=${task.status}")

            if (task.status == 4.toByte()) {
                dispatchTaskToListeners(task)
            }
        }

        override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
            super.paused(task, soFarBytes, totalBytes)

            logDebug(TAG, "FileDownloadLargeFileListener paused: taskId=${task.videoTaskId}, id=${task.getId()}, status=${task.status}")

            // Paused, status -2, also only sets the tag and notifies listeners.
            if (task.status == (-2).toByte()) {
                dispatchTaskToListeners(task)
            }
        }

        // Gives the analytics name for six known FileDownloader exceptions. Anything else is
        // reported as UnknownException.
        private fun getExceptionName(e: Throwable?): String {
            return when (e) {
                is FileDownloadGiveUpRetryException -> "FileDownloadGiveUpRetryException"
                is FileDownloadHttpException -> "FileDownloadHttpException"
                is FileDownloadNetworkPolicyException -> "FileDownloadNetworkPolicyException"
                is FileDownloadOutOfSpaceException -> "FileDownloadOutOfSpaceException"
                is FileDownloadSecurityException -> "FileDownloadSecurityException"
                is PathConflictException -> "PathConflictException"
                else -> "UnknownException"
            }
        }
    }
}
