/*
 * Shows a list of file paths, each with a name and a checkbox, and passes taps to a
 * PathActionListener. setItems replaces the whole list and redraws every row. A tap on a row
 * reports its path name. A tap on its checkbox first clears the checked flag on every item, then
 * reports that item, so the caller sets and redraws the new choice.
 */
package com.eldavik.free.videodownloader.pro.ui.settings.path

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds

class FilePathAdapter(private val listener: PathActionListener) :
    RecyclerView.Adapter<FilePathAdapter.FilePathViewHolder>() {
    /**
     * Null until setItems is first called, so the count is zero until then.
     */
    private var items: List<FilePathInfo>? = null
    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilePathViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_file_path, parent, false)
        return FilePathViewHolder(view)
    }

    fun setItems(items: List<FilePathInfo>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FilePathViewHolder, position: Int) {
        val item = items?.get(position)
        if (item != null) {
            holder.bind(item)
            // Listeners are set again on every bind, so a recycled row always reports the item at
            // its current position.
            holder.itemView.setOnClickListener {
                listener.onPathPicked(item.pathName)
            }
            holder.itemView.findViewById<CheckBox>(ViewIds.checkbox).setOnClickListener {
                // Uncheck every entry before reporting the chosen one
                items?.forEach {
                    it.checked = false
                }
                // Only the model flags change here; a row shows them the next time bind runs for
                // it.
                listener.onItemClicked(item)
            }
        }
    }

    interface PathActionListener {
        fun onItemClicked(pathInfo: FilePathInfo)
        fun onPathPicked(path: String)
    }

    class FilePathViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(pathInfo: FilePathInfo) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvName).text = pathInfo.pathName
            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = pathInfo.checked
        }

    }

    data class FilePathInfo(val pathName: String, var checked: Boolean)
}
