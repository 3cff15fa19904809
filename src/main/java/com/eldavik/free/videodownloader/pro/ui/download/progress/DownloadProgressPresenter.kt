/*
 * Keeps the in-memory list of saved, unfinished downloads behind a download-progress screen and
 * turns user actions, downloader callbacks and network checks into list updates and view calls.
 * loadData fills taskList from VideoInfoRepository on the io scheduler and then registers
 * downloadUpdateListener. From then on, each callback is matched to a list entry by taskId and
 * routed by videoType to the ordinary or slice update path, which either refreshes the row or
 * removes the finished entry. Resume, pause and delete write to the repository and DownloadManager
 * off the main thread, then update the view on the main thread. checkRequiredNetworkConnected
 * weighs connectivity against the wifi-only preference and pauses or resumes tasks in bulk,
 * throttled separately in each direction.
 */
package com.eldavik.free.videodownloader.pro.ui.download.progress

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.data.repository.SegmentRepository
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.DownloadManager
import com.eldavik.free.videodownloader.pro.download.Logger
import com.eldavik.free.videodownloader.pro.download.MainThread
import com.eldavik.free.videodownloader.pro.download.NetworkUtils
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.download.videoTaskId
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every subscription is passed to disposables.add instead of being returned.
 */
@SuppressLint("CheckResult")
class DownloadProgressPresenter : BasePresenter<DownloadProgressView>(), DownloadProgressContract {
    /**
     * Starts false and is set only by the two network paths; updateTaskItem reads it, so until a
     * check finds a usable connection every non-final update marks its row as stopped by the
     * network.
     */
    private var networkConnected = false

    /**
     * Time in milliseconds of the last resume pass that ran. It starts at 0, so the first call
     * always runs.
     */
    private var lastConnectCheckTime = 0L
    /**
     * Same 5000 ms guard as above, kept apart so that a loss of network just after a reconnect is
     * not suppressed.
     */
    private var lastUnconnectedCheckTime = 0L

    init {
        // The decoded bitmap is not kept
        BitmapFactory.decodeResource(App.context.resources, R.mipmap.download_list_bg_img)
    }

    /**
     * Only touched on the main thread: loadData's success callback, the listener dispatch path and
     * the view-driven methods. Entries are found by taskId and removed by reference, so the
     * objects here are the ones the view gets back in notifyItemChanged.
     */
    private val taskList: MutableList<VideoInfo> = ArrayList()

    companion object {
        private const val TAG: String = "DownloadProgressPresenter"
    }

    /**
     * Shows the loading state, reads the saved videos on the io scheduler and swaps them into
     * taskList on the main thread. The listener is attached only after a successful load, so
     * downloader callbacks never search a list that has not been filled yet. On error the list is
     * left as it was and only the loading state is hidden.
     */
    fun loadData() {
        Logger.logDebug(TAG, "loadData()")
        view?.showLoadingData()
        val subscription = Single.fromCallable {
            val downloadingVideoInfos = VideoInfoRepository.getInstance().getSavedVideos()
            Logger.logDebug(TAG, "loadData(), downloadingVideoInfos: size=${downloadingVideoInfos.size}, contents=$downloadingVideoInfos")
            downloadingVideoInfos
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The same list instance is refilled on the main thread, where updates read
                    // it, so getTasks callers see the reloaded contents.
                    taskList.clear()
                    taskList.addAll(it)

                    if (taskList.isEmpty()) {
                        view?.showEmptyView()
                    } else {
                        view?.showListView()
                    }

                    view?.hideLoadingData()

                    DownloadManager.addListener(downloadUpdateListener)
                }
                ) { throwable ->
                    Analytics.reportException(Exception("DownloadProgressPresenter loadData error:", throwable))
                    Logger.logError(TAG, "loadData,error=${throwable.message}")
                    view?.hideLoadingData()
                }
        disposables.add(subscription)
    }

    /**
     * Runs its callable on the main thread rather than io, so the status loop does not race with
     * listener updates to the same objects. The view gets one full refresh afterwards.
     */
    fun updatePauseTasks() {
        Logger.logDebug(TAG, "updatePauseTasks")
        val subscription = Single.fromCallable {
            kotlin.run {
                for (taskBean in taskList) {
                    // A matching task is set to -2, the status pauseTask writes. This only changes
                    // the in-memory list, on the main thread that also changes it; nothing is
                    // saved to the repository.
                    if (FileDownloadStatus.isIng(taskBean.status.toInt())) {
                        taskBean.status = -2
                    }
                }
            }
        }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.logDebug(TAG, "updatePauseTasks, success")
                    view?.notifyDataSetChanged()
                }
                ) { throwable ->
                    Logger.logError(TAG, "updatePauseTasks, error=$throwable")
                }
        disposables.add(subscription)
    }

    /**
     * Adds the listener before starting, so progress of a resumed task reaches the list even if
     * loadData never succeeded. Status 1 and finished=false are saved before
     * DownloadManager.resumeTask, so updateSliceTask no longer forces the entry back to -2.
     */
    private fun resumeTask(taskBean: VideoInfo, index: Int) {
        DownloadManager.addListener(downloadUpdateListener)
        view?.showResumeLoading()
        val single = Single.fromCallable {
            Logger.logDebug(TAG, "resumeTask, time=${System.currentTimeMillis()}, videoInfo=$taskBean")
            taskBean.status = 1
            taskBean.finished = false
            VideoInfoRepository.getInstance().insert(taskBean)
            DownloadManager.resumeTask(taskBean)
        }.subscribeOn(Schedulers.io())
        val subscription = single
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.logDebug(TAG, "resumeTask, success callback, time=${System.currentTimeMillis()}")
                    view?.onTaskResumed()
                    view?.hideResumeLoading()
                    view?.hidePauseLoading()
                    view?.notifyItemChanged(index, taskBean)
                }
                ) { throwable ->
                    Analytics.reportException(Exception("DownloadProgressPresenter resumeTask error:", throwable))
                    Logger.logError(TAG, "resumeTask, error: ${throwable.message}, time=${System.currentTimeMillis()}")
                    view?.hideResumeLoading()
                    view?.hidePauseLoading()
                }
        disposables.add(subscription)
    }

    /**
     * Writes status -2 and finished=true to the repository before asking DownloadManager to pause.
     * updateSliceTask reads that finished flag and keeps showing -2 even if the downloader later
     * reports another state. If showLoading is false, only the hide calls run when the work ends.
     */
    private fun pauseTask(taskBean: VideoInfo, index: Int, showLoading: Boolean = true) {
        if (showLoading) {
            view?.showPauseLoading()
        }
        val single = Single.fromCallable {
            Logger.logDebug(TAG, "pauseTask, time=${System.currentTimeMillis()}, videoInfo=$taskBean")
            taskBean.status = -2
            taskBean.finished = true
            VideoInfoRepository.getInstance().insert(taskBean)
            DownloadManager.pauseTask(taskBean.taskId)
            Logger.logDebug(TAG, "pauseTask, time=${System.currentTimeMillis()}, videoInfo=$taskBean")
        }.subscribeOn(Schedulers.io())
        val subscription = single
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.logDebug(TAG, "pauseTask, success callback, time=${System.currentTimeMillis()}")
                    view?.hideResumeLoading()
                    view?.hidePauseLoading()
                    view?.notifyItemChanged(index, taskBean)
                }
                ) { throwable ->
                    Analytics.reportException(Exception("DownloadProgressPresenter pauseTask error:", throwable))
                    Logger.logError(TAG, "pauseTask, error: ${throwable.message}, time=${System.currentTimeMillis()}")
                    view?.hideResumeLoading()
                    view?.hidePauseLoading()
                }
        disposables.add(subscription)
    }

    /**
     * Each new task is inserted at position 0, so input [A, B] ends up as B, A at the top. A
     * taskId already in the list is skipped, and that includes a repeat within the same input,
     * because A is inserted before B is checked.
     */
    fun addData(videoInfos: List<VideoInfo>) {
        Logger.logDebug(TAG, "addData(): size=${videoInfos.size}, contents=$videoInfos")
        videoInfos.forEach { task ->
            if (taskList.none { it.taskId == task.taskId }) {
                taskList.add(0, task)
                view?.notifyItemInserted(0)
            }
        }
    }

    /**
     * Statuses -1, 1, -2 and -4 lead to a resume and every other value to a pause. For example, an
     * entry that pauseTask set to -2 resumes on the next tap.
     */
    fun resumeOrPauseTask(videoInfo: VideoInfo, index: Int) {
        if (setOf<Byte>(-1, 1, -2, -4).contains(videoInfo.status)) {
            resumeTask(videoInfo, index)
        } else {
            pauseTask(videoInfo, index)
        }
    }

    /**
     * Stored as one lambda instance so that the same reference passed to addListener can be passed
     * to removeListener in onDestroy.
     */
    private val downloadUpdateListener = { task: BaseDownloadTask ->
        Logger.logDebug(TAG, "update: taskId=${task.videoTaskId},id=${task.id},status=${task.status.toInt()}")
        dispatchTaskUpdate(task, findTaskWithIndex(task))
    }

    /**
     * Copies speed, byte counts and the DownloadManager status tag from the downloader task. A tag
     * of -3 is treated as completion: progress is forced to the total, the entry leaves the list,
     * and the view either shows the empty state or removes the row at index with the new size.
     */
    private fun updateOrdinaryTask(task: BaseDownloadTask, index: Int, needUpdateTask:
    VideoInfo) {
        Logger.logDebug(TAG, "updateOrdinaryTask: taskId=${task.videoTaskId},id=${task.id}")
        needUpdateTask.let { taskBean ->
            taskBean.speed = task.speed
            taskBean.progress = task.largeFileSoFarBytes
            taskBean.fileSize = task.largeFileTotalBytes
            taskBean.status = DownloadManager.getTaskStatusTag(task)
            if (taskBean.status == (-3).toByte()) {
                Logger.logDebug(TAG, "updateOrdinaryTask complete")

                taskBean.progress = task.largeFileTotalBytes// mark progress as full on completion

                taskList.remove(taskBean)

                if (taskList.isEmpty()) {
                    view?.showEmptyView()
                } else {
                    view?.notifyItemRemoved(index, taskList.size)
                }
            } else {
                Logger.logDebug(TAG, "updateOrdinaryTask updateItemChanged")
                updateTaskItem(taskBean, index)
            }
        }
    }

    /**
     * Acts only on downloader statuses -3 and 4 and only logs any other status. Progress comes
     * from DownloadManager.getSliceTaskProgress, and the entry counts as complete when that value
     * equals priority. For example, priority 10 and progress 10 remove the row, while progress 7
     * only refreshes it.
     */
    private fun updateSliceTask(task: BaseDownloadTask, index: Int, needUpdateTask: VideoInfo) {
        Logger.logDebug(TAG, "updateSliceTask start, taskId=${task.videoTaskId},id=${task.id}, speed=${task.speed}")
        if (task.status == (-3).toByte() || task.status == 4.toByte()) {
            Logger.logDebug(TAG, "updateSliceTask match status, stopManually=${needUpdateTask.finished}")
            needUpdateTask.let { taskBean ->
                taskBean.speed = task.speed//download speed

                taskBean.status = if (taskBean.finished) {
                    (-2).toByte()
                } else {
                    DownloadManager.getTaskStatusTag(task)
                }

                // toInt() truncates the progress value before it is compared with the Int
                // priority.
                taskBean.progress = DownloadManager.getSliceTaskProgress(task)
                if (taskBean.progress.toInt() == taskBean.priority) {
                    Logger.logDebug(TAG, "updateSliceTask complete")

                    taskList.remove(taskBean)
                    if (taskList.isEmpty()) {
                        view?.showEmptyView()
                    } else {
                        view?.notifyItemRemoved(index, taskList.size)
                    }
                } else {
                    Logger.logDebug(TAG, "updateSliceTask updateItemChanged")
                    updateTaskItem(taskBean, index)
                }
            }
        } else {
            Logger.logDebug(TAG, "updateSliceTask not match status, status=${task.status.toInt()}")
        }
    }

    /**
     * With no usable network, status is overwritten with 1 and stopByNetwork is set to 1 after the
     * downloader's tag was applied, so the row shows as waiting for the network rather than the
     * reported state.
     */
    private fun updateTaskItem(taskBean: VideoInfo, index: Int) {
        if (networkConnected) {
            taskBean.stopByNetwork = 0
        } else {
            taskBean.stopByNetwork = 1
            taskBean.status = 1
        }
        view?.notifyItemChanged(index, taskBean)
    }

    /**
     * A task with no matching entry (index -1, null) and a videoType other than "ordinary" or
     * "slice" are both ignored, so no view call is made with index -1 from this path.
     */
    private fun dispatchTaskUpdate(task: BaseDownloadTask, pair: Pair<Int, VideoInfo?>) {
        val needUpdateTask = pair.second
        val index = pair.first
        if (needUpdateTask != null) {
            when (needUpdateTask.videoType) {
                "ordinary" -> {
                    updateOrdinaryTask(task, index, needUpdateTask)
                }
                "slice" -> {
                    updateSliceTask(task, index, needUpdateTask)
                }
            }
        }
    }

    /**
     * Looks up the entry by taskId and then finds its position with indexOf, which compares by
     * equality. It returns (-1, null) when the list holds no such taskId.
     */
    private fun findTaskWithIndex(task: BaseDownloadTask): Pair<Int, VideoInfo?> {
        val needUpdateTask = taskList.firstOrNull { it.taskId == task.videoTaskId }
        val index = needUpdateTask?.let { taskList.indexOf(it) } ?: -1
        return Pair(index, needUpdateTask)
    }

    /**
     * Loads the task's segments and passes them to DownloadManager.deleteTask before the
     * repository row is removed on io. The in-memory entry is dropped only in the success
     * callback, so a failed delete leaves the row on screen.
     */
    fun deleteTask(videoInfo: VideoInfo, index: Int) {
        view?.showDeleteLoading()
        val subscription = Single.fromCallable {
            Logger.logDebug(TAG, "deleteTask, start=${System.currentTimeMillis()}")
            val segmentBean = SegmentRepository.getInstance().getSegmentsByVideoId(videoInfo.taskId)
            DownloadManager.deleteTask(videoInfo.taskId, segmentBean)
            Logger.logDebug(TAG, "deleteTask, delete=${VideoInfoRepository.getInstance().deleteById(videoInfo.taskId)}")

            Logger.logDebug(TAG, "deleteTask, end=${System.currentTimeMillis()}")
            true
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.logDebug(TAG, "deleteTask, success, time=${System.currentTimeMillis()}")

                    taskList.remove(videoInfo)
                    if (taskList.isEmpty()) {
                        view?.showEmptyView()
                    } else {
                        view?.notifyItemRemoved(index, taskList.size)
                    }
                    view?.hideDeleteLoading()
                }
                ) { throwable ->
                    view?.hideDeleteLoading()
                    Analytics.reportException(Exception("DownloadProgressPresenter deleteTask error:", throwable))
                    Logger.logError(TAG, "deleteTask, error: ${throwable.message}, time=${System.currentTimeMillis()}")
                }
        disposables.add(subscription)
    }

    /**
     * Returns the same live list instance and not a copy, so callers see every later insert and
     * removal.
     */
    fun getTaskList(): List<VideoInfo> = taskList

    /**
     * Decision order: no network pauses. Wifi resumes whatever the preference says. Non-wifi with
     * wifi-only (the default when key_is_only_wifi is unset) pauses. Mobile with wifi-only off
     * resumes. A connection that is neither wifi nor mobile, with wifi-only off, changes nothing.
     */
    fun checkRequiredNetworkConnected() {
        if (!NetworkUtils.isNetworkAvailable(App.context)) {
            Logger.logDebug(TAG, "checkRequiredNetworkConnected: no network")
            pauseTasksOnNetworkLoss()
        } else {
            val wifiRequired = SharedPrefs.getInstance().getBoolean("key_is_only_wifi", true)
            if (NetworkUtils.isWifiConnected(App.context)) {
                Logger.logDebug(TAG, "checkRequiredNetworkConnected: wifi connected")
                resumeNetworkStoppedTasks()
            } else if (!NetworkUtils.isWifiConnected(App.context) && wifiRequired) {
                Logger.logDebug(TAG, "checkRequiredNetworkConnected: no wifi but need wifi")
                pauseTasksOnNetworkLoss()
            } else if (NetworkUtils.isMobileConnected(App.context) && !wifiRequired) {
                Logger.logDebug(TAG, "checkRequiredNetworkConnected: mobile connected")
                resumeNetworkStoppedTasks()
            }
        }
    }

    /**
     * Returns early if the last pass was under 5000 ms ago. For example, passes at t=0 and t=3000
     * run only the first, and one at t=6000 runs again. In-memory flags are cleared on the main
     * thread before the io work starts.
     */
    private fun resumeNetworkStoppedTasks() {
        if (System.currentTimeMillis() - lastConnectCheckTime < 5000) {//5s
            return
        }
        Logger.logDebug(TAG, "requiredNetwork,Connected start")
        lastConnectCheckTime = System.currentTimeMillis()
        networkConnected = true
        taskList.forEach {
            it.stopByNetwork = 0
        }
        val subscription = Single.fromCallable {
            // Every entry that getVideoList returns is given stopByNetwork 0 and handed to
            // DownloadManager.resumeTasks. When the list is empty, only the success callbacks run.
            val stopByNetworkYesList = VideoInfoRepository.getInstance()
                    .getVideoList()
            Logger.logDebug(TAG, "requiredNetwork,Connected stopByNetworkYesList=$stopByNetworkYesList")
            if (stopByNetworkYesList.isNotEmpty()) {
                // The callable runs on io, so the loading view is posted to the main thread.
                MainThread.runOnMainThread(Runnable {
                    view?.showResumeLoading()
                })
                Logger.logDebug(TAG, "requiredNetwork,Connected, resume, stopByNetworkYesList=$stopByNetworkYesList")
                stopByNetworkYesList.forEach {
                    it.stopByNetwork = 0
                }
                stopByNetworkYesList.forEach {
                    // Called per task with flag 0, and its result is only logged.
                    val countByFlag = VideoInfoRepository.getInstance().countByFlag(it.taskId, 0)
                    Logger.logDebug(TAG, "requiredNetwork,Connected, db taskId=${it.taskId}, update=$countByFlag")
                }
                DownloadManager.resumeTasks(stopByNetworkYesList)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.logDebug(TAG, "requiredNetwork,Connected success")
                    view?.onNetworkResumed()
                    view?.hideResumeLoading()
                }
                ) { throwable ->
                    Logger.logError(TAG, "requiredNetwork,Connected, error=${throwable.message}")
                    view?.hideResumeLoading()
                    Analytics.reportException(Exception("DownloadProgressPresenter requiredNetworkConnected error:", throwable))
                }
        disposables.add(subscription)
    }

    /**
     * Uses the same 5000 ms throttle with its own timestamp. The in-memory statuses are changed
     * and each affected row is notified synchronously, before any repository or downloader work.
     * With nothing to stop, it reports onNetworkPaused straight away without going to io.
     */
    private fun pauseTasksOnNetworkLoss() {
        if (System.currentTimeMillis() - lastUnconnectedCheckTime < 5000) {//5s
            return
        }
        Logger.logDebug(TAG, "requiredNetwork,Unconnected start")
        lastUnconnectedCheckTime = System.currentTimeMillis()
        networkConnected = false
        val needtoStopByNetworkTaskList = collectUnfinishedTasks()
        if (needtoStopByNetworkTaskList.isEmpty()) {
            Logger.logDebug(TAG, "requiredNetwork,Unconnected, needtoStopByNetworkTaskList is empty")
            view?.onNetworkPaused()
        } else {
            needtoStopByNetworkTaskList.forEach {
                // indexOf is safe here because collectUnfinishedTasks returned the same object
                // references held in taskList.
                view?.notifyItemChanged(taskList.indexOf(it), it)
            }
            Logger.logDebug(TAG, "requiredNetwork,Unconnected, pause, needtoStopByNetworkTaskList=$needtoStopByNetworkTaskList")
            val subscription = Single.fromCallable {
                MainThread.runOnMainThread(Runnable {
                    view?.showPauseLoading()
                })
                needtoStopByNetworkTaskList.forEach {
                    // Same call as on reconnect but with flag 1, and again only the result is
                    // logged.
                    val countByFlag = VideoInfoRepository.getInstance().countByFlag(it.taskId, 1)
                    Logger.logDebug(TAG, "requiredNetwork,Unconnected, db taskId=${it.taskId}, update=$countByFlag")
                }
                Logger.logDebug(TAG, "requiredNetwork,Unconnected, unfinishedList=${VideoInfoRepository.getInstance().getSavedVideos()}")
                // Receives the same objects whose status is already 1 in memory.
                DownloadManager.pauseTasks(needtoStopByNetworkTaskList)
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.logDebug(TAG, "requiredNetwork,Unconnected success")
                        view?.onNetworkPaused()
                        view?.hidePauseLoading()
                    }
                    ) { throwable ->
                        view?.hidePauseLoading()
                        Logger.logError(TAG, "requiredNetwork,Unconnected error=$throwable")
                        Analytics.reportException(Exception("DownloadProgressPresenter requiredNetworkUnconnected error:", throwable))
                    }
            disposables.add(subscription)
        }
    }

    // Marks every task that is not paused as stopped by the network
    private fun collectUnfinishedTasks(): List<VideoInfo> {
        val unfinishedList = ArrayList<VideoInfo>()
        taskList.forEach {
            if (it.status != (-2).toByte()) {
                it.status = 1
                it.stopByNetwork = 1
                unfinishedList.add(it)
            }
        }
        return unfinishedList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added by loadData and resumeTask, so later downloader callbacks no
        // longer reach this presenter or its view.
        DownloadManager.removeListener(downloadUpdateListener)
    }
}
