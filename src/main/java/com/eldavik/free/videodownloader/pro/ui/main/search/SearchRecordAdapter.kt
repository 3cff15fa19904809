/*
 * Shows search history strings as RecyclerView rows and reports taps through a RecordListener. The
 * list given to setRecords drives the count and binding, and clearRecords drops it, leaving zero
 * rows. The last row hides its divider.
 */
package com.eldavik.free.videodownloader.pro.ui.main.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds

class SearchRecordAdapter : RecyclerView.Adapter<SearchRecordAdapter.RecordViewHolder>() {

    /**
     * Null means no rows, and getItemCount returns 0 then.
     */
    private var records: MutableList<String>? = null
    private var listener: RecordListener? = null

    fun setRecords(list: MutableList<String>) {
        this.records = list
        notifyDataSetChanged()
    }

    fun clearRecords() {
        // Notifies only when a list was set, so repeated clears do nothing.
        if (records != null) {
            records = null
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: RecordListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        return RecordViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_record, parent, false))
    }

    /**
     * Listeners are set again on every bind because holders are reused, so each tap reports the
     * record now shown in that row.
     */
    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        val record = records?.get(position)
        record?.let {
            holder.bindContent(it)
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFilling)?.setOnClickListener {
                listener?.onFillRequested(record)
            }
            holder.itemView.setOnClickListener {
                listener?.onRecordSelected(record)
            }
            // Both branches are needed since a recycled row keeps its last visibility: with 3
            // records, position 2 hides the divider and positions 0 and 1 show it.
            records?.let {
                if (position == it.size - 1) {
                    holder.itemView.findViewById<View>(ViewIds.viewDivider)?.visibility = View.GONE
                } else {
                    holder.itemView.findViewById<View>(ViewIds.viewDivider)?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemCount() = records?.size ?: 0

    inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindContent(content: String) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle)?.text = content
        }
    }

    interface RecordListener {
        fun onFillRequested(url: String)
        fun onRecordSelected(url: String)
    }
}
