/*
 * Shows finished downloads as RecyclerView rows with name, size, optional duration, a thumbnail of
 * the local file, a selection CheckBox and a button that opens a menu. The adapter inflates rows
 * and hands its constructor callbacks to every holder, and bind fills each row and installs fresh
 * listeners. Select mode is never stored here. selectModeCallback is asked at bind time and again
 * on each tap, so a change of mode appears only once rows are rebound.
 */
package com.eldavik.free.videodownloader.pro.ui.download.finish

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.eldavik.free.videodownloader.pro.GlideHelper
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.download.FileUtils
import com.eldavik.free.videodownloader.pro.download.TimeUtils
import com.eldavik.free.videodownloader.pro.ui.view.PopupAnchorImageView

import java.io.File

/**
 * Keeps the given list and reads it on every count and bind, so whoever changes that list must
 * notify the adapter.
 */
class DownloadFinishedAdapter(context: Context,
                              private val items: List<VideoInfo>,
                              private val itemClick: (video: VideoInfo, position: Int, view: View) -> Unit,
                              private val itemLongClick: () -> Unit,
                              private val menuItemClick: (id: Int, video: VideoInfo, position: Int) -> Unit,
                              private val selectModeCallback: () -> Boolean
) : RecyclerView.Adapter<DownloadFinishedAdapter.DownloadFinishedViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: DownloadFinishedViewHolder, position: Int) {
        // The row's listeners capture this position unchanged, so it matches the list only until
        // items shift and the row is bound again.
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DownloadFinishedViewHolder {
        val view = layoutInflater.inflate(R.layout.download_finished_recycler_item, viewGroup, false)
        return DownloadFinishedViewHolder(view, itemClick, itemLongClick, menuItemClick, selectModeCallback)
    }

    class DownloadFinishedViewHolder(itemView: View,
                                     private val itemClick: (video: VideoInfo, position: Int, view: View) -> Unit,
                                     private val itemLongClick: () -> Unit,
                                     private val menuItemClick: (id: Int, video: VideoInfo, position: Int) -> Unit,
                                     private val selectModeCallback: () -> Boolean
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are reused, so every view and listener is set on each bind, clearing any state
         * left by a previous item.
         */
        fun bind(videoInfo: VideoInfo, position: Int) {
            (itemView.findViewById(ViewIds.tv_name) as TextView).text = videoInfo.name
            (itemView.findViewById(ViewIds.tv_size) as TextView).text = FileUtils.formatFileSize(videoInfo.fileSize)

            // A duration of zero or less hides the label, and INVISIBLE keeps its space so the row
            // does not shift.
            if ((videoInfo.duration <= 0)) {
                (itemView.findViewById(ViewIds.tv_duration) as TextView).visibility = View.INVISIBLE
            } else {
                (itemView.findViewById(ViewIds.tv_duration) as TextView).visibility = View.VISIBLE
                (itemView.findViewById(ViewIds.tv_duration) as TextView).text = TimeUtils.formatDuration(videoInfo.duration)
            }
            // The thumbnail is read from the file at filePath, and the placeholder shows until the
            // request fills the view.
            GlideHelper
                    .getVideoRequestManager(itemView.context)
                    .load(Uri.fromFile(File(videoInfo.filePath)))
                    .placeholder(R.mipmap.download_list_bg_img)
                    .into(itemView.findViewById(ViewIds.iv_thumbnail) as ImageView)

            (itemView.findViewById(ViewIds.iv_more) as PopupAnchorImageView).visibility = getMoreVisibility(videoInfo.filePath)
            (itemView.findViewById(ViewIds.cb) as CheckBox).isChecked = videoInfo.isSelected
            (itemView.findViewById(ViewIds.cb) as CheckBox).visibility = if (selectModeCallback()) View.VISIBLE else View.INVISIBLE
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // In select mode the tap flips isSelected on the item itself and updates the
                    // CheckBox directly, with no notify. itemClick runs in either mode with the
                    // position from bind time.
                    if (selectModeCallback()) {
                        videoInfo.isSelected = !videoInfo.isSelected
                        (itemView.findViewById(ViewIds.cb) as CheckBox).isChecked = videoInfo.isSelected
                    }
                    itemClick(videoInfo, position, itemView)
                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    itemLongClick()
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true
                }
            })
            (itemView.findViewById(ViewIds.iv_more) as PopupAnchorImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val popupMenu = PopupMenu(itemView.context, view)
                    popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            // Only the menu item id is forwarded, so the caller maps it to an
                            // action. Returning true marks the click as handled.
                            menuItemClick(item.itemId, videoInfo, position)
                            return true
                        }
                    })
                    popupMenu.inflate(R.menu.download_finished_item_popup_menu)
                    popupMenu.show()
                }
            })
        }

        // The "more" button is shown only outside select mode and for files that exist.
        private fun getMoreVisibility(path: String): Int {
            // Select mode is checked before the file, so during selection the button is hidden
            // even for files that exist.
            if (selectModeCallback()) {
                return View.INVISIBLE
            }
            if (FileUtils.fileExists(path)) {
                return View.VISIBLE
            }
            return View.INVISIBLE
        }
    }

}
