/*
 * Binds a list of DownloadInfo rows into a RecyclerView, one inflated item per entry. The adapter
 * keeps no state beyond the list it was given, and each ItemViewHolder receives the three
 * callbacks and attaches them to its row on every bind. Tapping a row flips that entry's select
 * flag in place, so the owner's DownloadInfo objects carry the selection back out, and itemClick
 * tells the owner to react.
 */
package com.eldavik.free.videodownloader.pro.ui.download.select

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.download.FileUtils
import com.eldavik.free.videodownloader.pro.download.ViewUtils
import kotlinx.android.synthetic.main.download_select_recycler_item.view.*

class DownloadSelectAdapter(
        context: Context,
        private val list: List<DownloadInfo>,
        private val itemClick: () -> Unit,
        private val redownloadClick: (DownloadInfo) -> Unit,
        private val viewDownloadClick: (DownloadInfo) -> Unit) : RecyclerView.Adapter<DownloadSelectAdapter.ItemViewHolder>() {

    // Created once from the constructor context and reused for every row inflated in
    // onCreateViewHolder.
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = inflater
                .inflate(R.layout.download_select_recycler_item, parent, false)
        // The holder keeps the callbacks itself, so bind can attach them without reaching back
        // into the adapter.
        return ItemViewHolder(view, itemClick, redownloadClick, viewDownloadClick)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ItemViewHolder(itemView: View,
                         private val itemClick: () -> Unit,
                         private val redownloadClick: (DownloadInfo) -> Unit,
                         private val viewDownloadClick: (DownloadInfo) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs again for every recycled row, so every visibility, text and listener is set fresh
         * here instead of being left over from the previous entry.
         */
        fun bind(downloadInfo: DownloadInfo, position: Int) = with(itemView) {

            // A zero totalSize means no size is shown; the matching hide further down resets a
            // recycled row that showed a size before.
            if (downloadInfo.totalSize != 0L) {
                ViewUtils.show(iv_size)
                ViewUtils.show(tv_size)
                tv_size.text = FileUtils.formatFileSize(downloadInfo.totalSize)
            }

            // Downloaded entries swap the checkbox, size and media type for the view-downloaded
            // and redownload links. INVISIBLE keeps their space, so the row layout does not shift.
            // These lines also override the size visibility set just above.
            cb_download_url.visibility = if (downloadInfo.isDownloaded) View.INVISIBLE else View.VISIBLE
            tv_size.visibility = if (downloadInfo.isDownloaded) View.INVISIBLE else View.VISIBLE
            iv_size.visibility = if (downloadInfo.isDownloaded) View.INVISIBLE else View.VISIBLE
            iv_media_type.visibility = if (downloadInfo.isDownloaded) View.INVISIBLE else View.VISIBLE
            tv_media_type.visibility = if (downloadInfo.isDownloaded) View.INVISIBLE else View.VISIBLE

            tv_view_downloaded.visibility = if (downloadInfo.isDownloaded) View.VISIBLE else View.INVISIBLE
            tv_redownload.visibility = if (downloadInfo.isDownloaded) View.VISIBLE else View.INVISIBLE

            tv_url.text = downloadInfo.fileName
            tv_media_type.text = downloadInfo.mediaType
            cb_download_url.isChecked = downloadInfo.select

            if (downloadInfo.totalSize == 0L) {
                ViewUtils.hide(iv_size)
                ViewUtils.hide(tv_size)
            }

            // Replaces any listener from an earlier bind. The toggle mutates the shared
            // DownloadInfo, and itemClick lets the owner recompute the select-all state.
            setOnClickListener {
                downloadInfo.select = !downloadInfo.select
                cb_download_url.isChecked = downloadInfo.select
                itemClick()
            }

            tv_redownload.setOnClickListener {
                redownloadClick(downloadInfo)
            }

            tv_view_downloaded.setOnClickListener {
                viewDownloadClick(downloadInfo)
            }

        }
    }
}
