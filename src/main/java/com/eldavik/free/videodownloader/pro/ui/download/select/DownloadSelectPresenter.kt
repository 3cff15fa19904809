/*
 * Holds the selection state for a list of DownloadInfo entries and pushes matching checkbox and
 * list changes to an attached DownloadSelectView. setDownloads seeds the list. After that,
 * onItemClicked, toggleSelectAll and addDownload keep the select-all control in step with the
 * entries' select flags. withSelectedDownloads hands the chosen entries that are not yet
 * downloaded to a caller, and deleteDownload drops an entry and resets its stored video on
 * TaskExecutor. Every view call uses a null-safe call, so calls made with no view attached only
 * change the list.
 */
package com.eldavik.free.videodownloader.pro.ui.download.select

import com.eldavik.free.videodownloader.pro.core.base.BasePresenter
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.data.repository.SegmentRepository
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository
import com.eldavik.free.videodownloader.pro.download.DownloadManager
import com.eldavik.free.videodownloader.pro.download.FileUtils
import com.eldavik.free.videodownloader.pro.download.TaskExecutor

class DownloadSelectPresenter : BasePresenter<DownloadSelectView>(), DownloadSelectContract {

    /**
     * getDownloads returns this same list, so callers see and can mutate the live list rather than
     * a copy.
     */
    private val downloads = arrayListOf<DownloadInfo>()

    fun setDownloads(urls: List<DownloadInfo>) {

        downloads.clear()
        downloads.addAll(urls)
        // For a single entry, updateSingleItemState may change its select flag before the
        // select-all state is read.
        updateControls(urls)
        updateSingleItemState(urls)

        // allSelected is true for an empty list, so this guard keeps the select-all box from being
        // checked when there is nothing to select.
        if (downloads.isNotEmpty()) {
            updateSelectAllState()
        }
    }

    fun deleteDownload(info: DownloadInfo) {
        downloads.remove(info)
        // The entry leaves the list at once, while the file and repository work runs later through
        // TaskExecutor.
        TaskExecutor.instance.post(RestartDownloadRunnable(info))
    }

    private class RestartDownloadRunnable internal constructor(private val downloadInfo: DownloadInfo) : Runnable {

        override fun run() {
            val videoItem = VideoInfoRepository.getInstance().getByUrl(downloadInfo.url)
            // A url with no stored video is skipped without any effect.
            if (videoItem != null) {
                FileUtils.deleteFile(videoItem.filePath)
                videoItem.progress = 0
                videoItem.fileSize = 0
                videoItem.status = 1
                VideoInfoRepository.getInstance().insert(videoItem)
                SegmentRepository.getInstance().resetByVideoId(videoItem.taskId)
                DownloadManager.reDownloadTask(videoItem)
            }
        }
    }

    fun toggleSelectAll() {
        // If any entry is unselected, all become selected; otherwise all are cleared. For example,
        // two entries with one selected end fully selected, and a second toggle clears both.
        val selectAll = anyUnselected()
        setAllSelected(selectAll)
        if (selectAll) {
            view?.setSelectAllChecked()
        } else {
            view?.setSelectAllUnchecked()
        }
        view?.refreshList()
    }

    fun getDownloads(): List<DownloadInfo> {
        return downloads
    }

    fun onItemClicked() {
        updateSelectAllState()
        if (downloads.size == 1) {
            // Records the user's choice for a lone entry: 2 after selecting and 1 after
            // unselecting. updateSingleItemState maps this back to select on the next
            // setDownloads.
            downloads[0].manualSelect = if (downloads[0].select) 2 else 1
        }
    }

    private fun updateControls(proposedDownloads: List<DownloadInfo>) {
        if (proposedDownloads.size > 1) {
            view?.showSelectAll()
        } else {
            view?.hideSelectAll()
        }
    }

    private fun updateSingleItemState(proposedDownloads: List<DownloadInfo>) {
        if (proposedDownloads.size != 1) return

        proposedDownloads[0].apply {
            // Example: manualSelect 1 gives false, 0 or 2 give true, and any other value gives
            // false.
            select = when (manualSelect.toInt()) {
                0 -> true //The user has not made an action regarding this item.
                2 -> true //User has selected this item.
                1 -> false //The user has unselected this item.
                else -> false
            }
        }
    }

    private fun setAllSelected(selected: Boolean) {
        for (downloadInfo in downloads) {
            downloadInfo.select = selected
        }
    }

    fun addDownload(info: DownloadInfo) {
        // New entries go on top and the view scrolls there. Select-all is unchecked without
        // checking the new entry's own select flag.
        downloads.add(0, info)
        updateControls(downloads)
        view?.setSelectAllUnchecked()
        view?.scrollToPosition(0)
    }

    fun withSelectedDownloads(downloadListUpdate: (List<DownloadInfo>) -> Unit) {

        // When nothing is selected the callback is never invoked; hideProgress runs in both
        // branches.
        if (anySelected()) {

            val selectedDownloads = getSelectedDownloads()
            downloadListUpdate.invoke(selectedDownloads)
            view?.showDownloadList(selectedDownloads)

            view?.setDownloadEnabled()

        } else {
            view?.showSelectionEmpty()
        }

        view?.hideProgress()
    }

    private fun anyUnselected(): Boolean {
        return downloads.any { downloadInfo -> !downloadInfo.select }
    }

    private fun anySelected(): Boolean {
        return downloads.any { d -> d.select }
    }

    private fun allSelected(): Boolean {
        return downloads.all { downloadInfo -> downloadInfo.select }
    }

    private fun updateSelectAllState() {
        if (allSelected()) {
            view?.setSelectAllChecked()
        } else {
            view?.setSelectAllUnchecked()
        }
    }

    private fun getSelectedDownloads(): List<DownloadInfo> {
        val selectedDownloads = arrayListOf<DownloadInfo>()
        for (downloadRow in downloads) {
            // Downloaded entries are left out even when selected, so the list passed on can be
            // empty although anySelected was true.
            if (downloadRow.select && !downloadRow.isDownloaded) {
                selectedDownloads.add(downloadRow)
            }
        }
        return selectedDownloads
    }
}
