/*
 * Backs a screen listing finished downloads: it loads stored videos, keeps them in videoList and
 * tells the view what to show or redraw. Each repository or file operation runs in an RxJava
 * Single on a worker scheduler, and its result is applied on the main thread, where videoList is
 * changed and the view is told which rows changed. Subscriptions go into disposables from
 * BasePresenter. The selectionMode flag decides how back presses, item clicks and the selected
 * count behave. Clicking a missing file deletes its record and queues the download again, and
 * durations are filled in from MediaStore.
 */
package com.eldavik.free.videodownloader.pro.ui.download.finish

import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.data.repository.SegmentRepository
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.AppUtils
import com.eldavik.free.videodownloader.pro.download.DownloadManager
import com.eldavik.free.videodownloader.pro.download.FileUtils
import com.eldavik.free.videodownloader.pro.download.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable

class DownloadFinishedPresenterImpl : BasePresenter<DownloadFinishedView>(), DownloadFinishedPresenter {
    /**
     * The same mutable list is handed out by getVideoList, so the view reads these entries
     * directly, and every change here must be followed by a matching view notification.
     */
    private val videoList: MutableList<VideoInfo> = mutableListOf()
    /**
     * When true, back leaves selection mode instead of closing the screen, and item clicks report
     * counts instead of playing.
     */
    private var selectionMode = false

    override fun onBackClicked() {
        if (selectionMode) {
            exitSelectionMode()
        } else {
            view?.closeScreen()
        }
    }

    override fun onDeleteClicked() {
        // With nothing selected, delete simply leaves selection mode rather than asking for
        // confirmation.
        if (videoList.none { it.isSelected }) {
            exitSelectionMode()
        } else {
            view?.confirmDeleteSelected()
        }
    }

    override fun onSelectAllClicked() {
        // Selects all items if any is unselected, otherwise clears all. With 3 items and 1
        // selected, all become selected and the count shown is 3. With all 3 selected, all are
        // cleared and the count shown is 0.
        val select = videoList.any { !it.isSelected }
        videoList.forEach { it.isSelected = select }
        view?.refreshList()
        view?.showSelectedCount(videoList.count { it.isSelected })
    }

    override fun deleteSelectedItems() {
        // The selection is split here, before the background work starts, so later taps cannot
        // change which items are deleted.
        val selectedGroup = videoList.partition { it.isSelected }
        val selectedVideos = selectedGroup.first
        val unselectedVideos = selectedGroup.second
        view?.showDeleting()
        disposables.add(
                Single.fromCallable(object : Callable<Unit> {
                    @Throws(Exception::class)
                    override fun call() {
                        // Database rows are removed first and the files after them, both on the io
                        // scheduler.
                        VideoInfoRepository.getInstance().deleteAll(selectedVideos.toMutableList())
                        selectedVideos.forEach { FileUtils.deleteFile(it.filePath) }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Unit> {
                            @Throws(Exception::class)
                            override fun accept(unit: Unit) {
                                // Keeps only the items that were unselected at call time, so the
                                // list matches what remains on disk.
                                videoList.retainAll(unselectedVideos)
                                if (videoList.isEmpty()) {
                                    view?.showEmptyView()
                                } else {
                                    view?.refreshList()
                                }
                                exitSelectionMode()
                                view?.hideDeleting()
                            }
                        }, object : Consumer<Throwable> {
                            @Throws(Exception::class)
                            override fun accept(throwable: Throwable) {
                                // On failure the list is left as it was; only the progress state
                                // and selection mode are reset.
                                Analytics.logException(Exception("DownloadFinishedPresenter deleteSelectedItems error:", throwable))
                                Logger.logError("DownloadFinishedPresenter", "deleteSelectedItems, error=" + throwable.message)
                                view?.hideDeleting()
                                exitSelectionMode()
                            }
                        })
        )
    }

    override fun enterSelectionMode() {
        selectionMode = true
        view?.onSelectionModeChanged(selectionMode)
        // Entering selection mode always starts from an empty selection, so the count shown begins
        // at 0.
        videoList.forEach { it.isSelected = false }
        view?.showSelectedCount(0)
        view?.refreshList()
    }

    override fun exitSelectionMode() {
        selectionMode = false
        view?.onSelectionModeChanged(selectionMode)
        // Outside selection mode the count is reported as -1, which differs from the 0 sent on
        // entering selection mode.
        view?.showSelectedCount(-1)
        view?.refreshList()
    }

    override fun getVideoList(): List<VideoInfo> = videoList

    /**
     * Re-sends the current mode, count and list to the view without changing any state, for use
     * after the view is recreated.
     */
    override fun refreshSelectionState() {
        view?.onSelectionModeChanged(selectionMode)
        if (selectionMode) {
            view?.showSelectedCount(videoList.count { it.isSelected })
        } else {
            view?.showSelectedCount(-1)
        }
        view?.refreshList()
    }

    override fun isSelectionMode(): Boolean = selectionMode

    override fun loadData() {
        Logger.logDebug("DownloadFinishedPresenter", "loadData()")
        view?.showLoading()
        disposables.add(Single.fromCallable(object : Callable<List<VideoInfo>> {
            @Throws(Exception::class)
            override fun call(): List<VideoInfo> {
                return VideoInfoRepository.getInstance().getAll()
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<List<VideoInfo>> {
                    @Throws(Exception::class)
                    override fun accept(videos: List<VideoInfo>) {
                        // Clears the list before adding, so repeated loads replace the contents
                        // instead of appending to them.
                        videoList.clear()
                        videoList.addAll(videos)
                        Logger.logDebug("DownloadFinishedPresenter", "loadData(), list: size=" + videoList.size + ", contents=" + videoList)
                        if (videoList.isEmpty()) {
                            view?.showEmptyView()
                        } else {
                            view?.showVideos(videoList)
                            // Durations are fetched per item after the list is shown. Items that
                            // already have a positive duration return at once.
                            for (info in videoList) {
                                loadVideoDuration(info)
                            }
                            view?.hideLoading()
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        Analytics.logException(Exception("DownloadFinishedPresenter loadData error:", throwable))
                        Logger.logError("DownloadFinishedPresenter", "loadData(),error: " + throwable.message)
                        view?.hideLoading()
                        view?.showEmptyView()
                    }
                })
        )
    }

    override fun toggleSelectionMode() {
        if (selectionMode) {
            exitSelectionMode()
        } else {
            enterSelectionMode()
        }
    }

    private fun loadVideoDuration(info: VideoInfo) {
        // Only a positive duration counts as known. A stored -1 from a failed lookup leads to a
        // new query on the next load.
        if (info.duration > 0) {
            return
        }
        Logger.logDebug("DownloadFinishedPresenter", "loadVideoDuration, start: info=$info")
        disposables.add(Single.fromCallable(object : Callable<Long> {
            @Throws(Exception::class)
            override fun call(): Long {
                // The MediaStore result, including -1 when not found, is written to the repository
                // before being returned.
                val duration = queryMediaDuration(info.filePath)
                VideoInfoRepository.getInstance().updateDuration(info.taskId, duration)
                return duration
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    @Throws(Exception::class)
                    override fun accept(duration: Long) {
                        // Updates the object in place on the main thread.
                        info.duration = duration
                        Logger.logDebug("DownloadFinishedPresenter", "loadVideoDuration, success: info=$info")
                        // The item may have been removed or replaced while the query ran, so a row
                        // is only refreshed if the object is still in the list.
                        if (videoList.contains(info)) {
                            view?.onItemChanged(videoList.indexOf(info))
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        Logger.logError("DownloadFinishedPresenter", "loadVideoDuration, error: " + throwable.message + ", info=" + info)
                    }
                })
        )
    }

    /**
     * Query media duration from [MediaStore] by its path.
     *
     * Returns -1 if not found.
     */
    private fun queryMediaDuration(path: String): Long {
        var duration = -1L
        val projection = arrayOf(
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION
        )
        // Looks up external video entries whose DATA column equals the path, ordered by title.
        // Only the first row is read.
        val cursor = App.context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.DATA + "=?",
                arrayOf(path),
                MediaStore.Video.Media.TITLE)
        try {
            if (cursor != null && cursor.moveToNext()) {
                val title = cursor.getString(cursor.getColumnIndex(projection[0]))
                duration = cursor.getLong(cursor.getColumnIndex(projection[1]))
                Logger.logDebug("DownloadFinishedPresenter", "title=$title, duration=$duration")
                // A zero or negative value from MediaStore is turned into -1, so callers see one
                // value for "unknown".
                if (duration <= 0) {
                    duration = -1L
                }
            }
        } catch (e: Exception) {
            Logger.logError("DownloadFinishedPresenter", "getMediaDuration, exception: $e")
        } finally {
            // The cursor is closed whether the read succeeded, threw, or found no row.
            cursor?.close()
        }
        return duration
    }

    override fun observeTotalSize(owner: LifecycleOwner) {
        // The LiveData subscription is bound to the owner's lifecycle, and each emission
        // recomputes the total from the list of finished file sizes.
        VideoInfoRepository.getInstance().observeFinishedSize().observe(owner, object : Observer<List<Long>> {
            override fun onChanged(fileSizes: List<Long>) {
                var videoSpace: Long = 0
                // An empty list reports 0 bytes used. Sizes such as 100 and 250 report 350. Both
                // cases send the free external space read at that moment.
                if (fileSizes.isEmpty()) {
                    view?.showStorage(videoSpace, FileUtils.getAvailableExternalSpace())
                } else {
                    fileSizes.forEach({ size -> videoSpace += size })
                    view?.showStorage(videoSpace, FileUtils.getAvailableExternalSpace())
                }
            }
        })
    }

    override fun addOrUpdateVideo(videoInfo: VideoInfo) {
        Logger.logDebug("DownloadFinishedPresenter", "addData(), videoInfo=$videoInfo")
        // Entries are matched by file path, not by object identity or task id.
        val index = videoList.indexOfFirst({ it.filePath == videoInfo.filePath })
        if (index == -1) {
            // New videos go to the top of the list at index 0. Known paths are replaced in place
            // at their current index.
            videoList.add(0, videoInfo)
            view?.onItemInserted(0)
        } else {
            videoList[index] = videoInfo
            view?.onItemChanged(index)
        }
        // Called after the list change so the duration callback can find the object in videoList.
        loadVideoDuration(videoInfo)
    }

    override fun onItemClicked(videoInfo: VideoInfo, position: Int, view: View) {
        if (selectionMode) {
            // In selection mode a click only refreshes the count shown. The flag is read from the
            // items as they are at that moment.
            this.view?.showSelectedCount(videoList.count { it.isSelected })
        } else {
            // File existence is checked on the main thread before playing.
            if (File(videoInfo.filePath).exists()) {
                this.view?.playVideo(videoInfo.filePath, view)
            } else {
                this.view?.showFileMissing()
                // A missing file has its record removed and its download started again, using
                // reAddTask set to true.
                deleteItem(videoInfo, position, true)
            }
        }
    }

    override fun requestDeleteItem(videoInfo: VideoInfo, position: Int) {
        // A user-requested delete removes the record and file without starting the download again.
        deleteItem(videoInfo, position, false)
    }

    override fun renameItem(videoInfo: VideoInfo, position: Int, namePrefix: String, nameSuffix: String) {
        // An empty prefix is rejected before any file lookup.
        if (namePrefix.isEmpty()) {
            view?.showRenameEmpty()
            return
        }
        var fileName = namePrefix
        var count = 1
        // Adds a counter until no file in the download directory has the name. For prefix "clip"
        // and suffix ".mp4", if clip.mp4 and clip(1).mp4 exist, the result is clip(2).mp4.
        while (hasFileNamed(fileName + nameSuffix)) {
            fileName = "$namePrefix($count)"
            count++
        }
        updateFileName(videoInfo, position, fileName + nameSuffix)
    }

    private fun hasFileNamed(fileName: String): Boolean {
        // listFiles can return null, which is treated the same as an empty directory: no name
        // clashes.
        val files = File(AppUtils.getDownloadDirectory()).listFiles()
        if (files.isNullOrEmpty()) {
            return false
        }
        return files.any({ it.name == fileName })
    }

    private fun deleteItem(videoInfo: VideoInfo, position: Int, reAddTask: Boolean) {
        view?.showDeleting()
        disposables.add(Single.fromCallable(object : Callable<Boolean> {
            @Throws(Exception::class)
            override fun call(): Boolean {
                // The segment URLs are read before the video row and file are removed, so they can
                // be passed to restartDownload.
                val sliceList = SegmentRepository.getInstance().getUrlsByVideoId(videoInfo.taskId)
                VideoInfoRepository.getInstance().deleteById(videoInfo.taskId)
                FileUtils.deleteFile(videoInfo.filePath)
                if (reAddTask) {
                    // re-add the download task
                    restartDownload(videoInfo, sliceList)
                }
                return true
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean> {
                    @Throws(Exception::class)
                    override fun accept(success: Boolean) {
                        Logger.logDebug("DownloadFinishedPresenter", "deleteItem ok")
                        // The position passed in is reported as removed, together with the new
                        // list size.
                        videoList.remove(videoInfo)
                        if (videoList.isEmpty()) {
                            view?.showEmptyView()
                        } else {
                            view?.onItemRemoved(position, videoList.size)
                        }
                        view?.hideDeleting()
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        Analytics.logException(Exception("DownloadFinishedPresenter deleteItem error:", throwable))
                        Logger.logDebug("DownloadFinishedPresenter", "deleteItem throwable= " + throwable.message)
                        // On failure the item stays in the list and the view only hides the
                        // progress indicator.
                        view?.hideDeleting()
                    }
                })
        )
    }

    private fun updateFileName(videoInfo: VideoInfo, position: Int, newName: String) {
        disposables.add(Single.fromCallable(object : Callable<Unit> {
            @Throws(Exception::class)
            override fun call() {
                val oldPath = videoInfo.filePath
                // The new path is the download directory string followed directly by newName, with
                // no separator added here.
                val newPath = AppUtils.getDownloadDirectory() + newName
                // A failed rename throws, so the name, path and database row are left unchanged
                // and only the error handler runs.
                if (!FileUtils.renameFile(oldPath, newPath)) throw IOException("rename failed: $oldPath")
                // The shared object is updated on the worker thread once the rename has succeeded.
                videoInfo.name = newName
                videoInfo.filePath = newPath
                VideoInfoRepository.getInstance().update(videoInfo)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Unit> {
                    @Throws(Exception::class)
                    override fun accept(unit: Unit) {
                        // Only the row at the given position is redrawn. The object in the list is
                        // the one already changed above.
                        view?.onItemChanged(position)
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        // Rename errors are only logged to Analytics, so the view gets no message
                        // and the row stays as it was.
                        Analytics.logException(Exception("DownloadFinishedPresenter updateFileName error:", throwable))
                    }
                }))
    }

    private fun restartDownload(videoInfo: VideoInfo, sliceList: MutableList<String>) {
        // Rebuilds a download request from the stored video fields and the saved segment URLs,
        // keeping the current name, size, duration and type.
        val downloadInfo = DownloadInfo(
                pageUrl = videoInfo.pageUrl,
                url = videoInfo.videoUrl,
                fileName = videoInfo.name,
                totalSize = videoInfo.fileSize,
                sliceList = sliceList,
                duration = videoInfo.duration,
                videoType = videoInfo.videoType
        )
        DownloadManager.startDownload(listOf(downloadInfo))
    }
}
