package com.eldavik.free.videodownloader.pro.ui.download.progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.download.FileUtils

/**
 * One row per unfinished task, read straight from the presenter's list. A tap on the row pauses or
 * resumes the task, the delete icon asks before deleting.
 */
class ProgressAdapter(context: Context,
                      private val items: List<VideoInfo>,
                      private val toggleClick: (videoInfo: VideoInfo, position: Int) -> Unit,
                      private val deleteClick: (videoInfo: VideoInfo, position: Int) -> Unit
) : RecyclerView.Adapter<ProgressAdapter.ProgressViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * items is the presenter's own list, so every change to it must be followed by a notify call
     * on this adapter.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgressViewHolder {
        val view = layoutInflater.inflate(R.layout.download_progress_recycler_item, parent, false)
        return ProgressViewHolder(view, toggleClick, deleteClick)
    }

    override fun onBindViewHolder(holder: ProgressViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    class ProgressViewHolder(itemView: View,
                             private val toggleClick: (videoInfo: VideoInfo, position: Int) -> Unit,
                             private val deleteClick: (videoInfo: VideoInfo, position: Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Slice (HLS) tasks count finished segments against priority, which holds the segment
         * count; ordinary tasks count bytes against fileSize.
         */
        fun bind(videoInfo: VideoInfo, position: Int) {
            val resources = itemView.resources
            itemView.findViewById<TextView>(ViewIds.tv_name).text = videoInfo.name
            val progressBar = itemView.findViewById<ProgressBar>(ViewIds.progressBar)
            val progressText = itemView.findViewById<TextView>(ViewIds.tv_progress)
            if (videoInfo.videoType == "slice") {
                // For slices, progress is a segment count. For example, 12 of 40 segments fills
                // 12/40 of the bar and reads "12/40".
                progressBar.max = videoInfo.priority
                progressBar.progress = videoInfo.progress.toInt()
                progressText.text = "${videoInfo.progress}/${videoInfo.priority}"
            } else {
                progressBar.max = 100
                // Multiplying before dividing keeps integer precision: 2,500,000 of 10,000,000
                // bytes gives 25. A fileSize of 0 or less shows 0 instead of dividing by zero.
                progressBar.progress = if (videoInfo.fileSize > 0) (videoInfo.progress * 100 / videoInfo.fileSize).toInt() else 0
                progressText.text = FileUtils.formatFileSize(videoInfo.progress) + "/" + FileUtils.formatFileSize(videoInfo.fileSize)
            }

            // A task stopped by the network waits for it, whatever its status says.
            itemView.findViewById<TextView>(ViewIds.tv_speed).text = when {
                videoInfo.stopByNetwork == 1.toByte() -> resources.getString(R.string.download_progress_state_pending)
                videoInfo.status == (-2).toByte() -> resources.getString(R.string.download_progress_state_paused)
                // Statuses -1 and -4 show the same connection-failure text.
                videoInfo.status == (-1).toByte() || videoInfo.status == (-4).toByte() -> resources.getString(R.string.download_progress_state_connected_fail)
                videoInfo.status == 1.toByte() -> resources.getString(R.string.download_progress_state_pending)
                else -> resources.getString(R.string.download_progress_speed, videoInfo.speed)
            }

            // Statuses that a tap resumes show the resume icon, the others the pause icon.
            val resumable = videoInfo.status == (-2).toByte() || videoInfo.status == (-1).toByte() || videoInfo.status == (-4).toByte()
            itemView.findViewById<ImageView>(ViewIds.iv_download_control).setImageResource(
                    if (resumable) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause)

            // Listeners are set again on every bind, so a recycled row never keeps another item's
            // handler. The position passed on is the one from bind time.
            itemView.setOnClickListener { toggleClick(videoInfo, position) }
            itemView.findViewById<ImageView>(ViewIds.iv_delete).setOnClickListener { deleteClick(videoInfo, position) }
        }
    }
}
