/*
 * Shows the browsing history in a RecyclerView with two kinds of row: date headers (type 0) and
 * history entries (type 1). It also plugs into the recyclerview-selection library. Item ids are
 * the row positions, so selection keys are positions too. RecyclerItemKeyProvider maps keys to
 * rows through the adapter's ids, and HistoryItemDetailsLookup reports details only for entry
 * rows, so headers can never be selected. Each NormalViewHolder copies the adapter's selection
 * when it is created, so setSelection has to run before holders are built. Entry clicks and popup
 * menu choices are passed to the two callbacks.
 */
package com.eldavik.free.videodownloader.pro.ui.history

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.Selection
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean
import com.eldavik.free.videodownloader.pro.download.gone
import com.eldavik.free.videodownloader.pro.download.hide
import com.eldavik.free.videodownloader.pro.download.show
import com.eldavik.free.videodownloader.pro.ui.view.PopupAnchorImageView

class HistoryAdapter(private val context: Context, private val list: List<HistoryBean>,
                     private val itemClick: (HistoryBean, Int) -> Unit,
                     private val menuItemClick: (HistoryBean, Int, MenuItem) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setSelection is called. While it is null, rows never show checkboxes and
     * clicks always go through.
     */
    private var selection: Selection<Long>? = null
    fun setSelection(selection: Selection<Long>?) {
        this.selection = selection
    }

    init {
        // findViewHolderForItemId, which the key provider relies on, only finds holders when
        // stable ids are on.
        setHasStableIds(true)
    }

    private val layoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The bean's own type picks the layout. Any value other than 0 or 1 makes
        // onCreateViewHolder throw.
        return list[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalViewHolder) {
            holder.bind(list[position], position)
        } else if (holder is TimeViewHolder) {
            holder.bind(list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = layoutInflater.inflate(R.layout.history_time_type_recycler_item, parent, false)
                TimeViewHolder(view)
            }
            1 -> {
                val view = layoutInflater.inflate(R.layout.history_normal_type_recycler_item, parent, false)
                NormalViewHolder(view,selection,itemClick,menuItemClick)
            }
            else -> throw IllegalArgumentException("unknown history type")
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is the position, so row 3 has id 3. Ids belong to slots rather than beans, so
        // removing a row shifts the ids of every row after it.
        return position.toLong()
    }

    class NormalViewHolder(itemView: View, val selection: Selection<Long>?,
                           val itemClick: (HistoryBean, Int) -> Unit,
                           val menuItemClick: (HistoryBean, Int, MenuItem) -> Unit)
        : RecyclerView.ViewHolder(itemView) {
        /**
         * The position captured here is the one handed to both callbacks, so it is only correct
         * until the list changes and the row is rebound.
         */
        fun bind(bean: HistoryBean, position: Int) {
            Glide.with(itemView.context).load(bean.iconUrl).placeholder(R.mipmap.earth_icon).error(R.mipmap.earth_icon).into(itemView.findViewById<ImageView>(ViewIds.ivHistoryIcon))
            itemView.findViewById<TextView>(ViewIds.tvHistoryTitle).text = bean.title
            itemView.findViewById<TextView>(ViewIds.tvHistoryUrl).text = bean.url
            itemView.setOnClickListener {
                // Clicks open the entry only while nothing is selected
                if(selection==null||selection.isEmpty) {
                    itemClick(bean, position)
                }
            }
            val ivHistoryMore = itemView.findViewById<PopupAnchorImageView>(ViewIds.ivHistoryMore)
            ivHistoryMore.setOnClickListener {
                // Like row clicks, the popup menu only opens while nothing is selected.
                if(selection==null||selection.isEmpty) {
                    PopupMenu(itemView.context, ivHistoryMore).apply {
                        setOnMenuItemClickListener {
                            menuItemClick(bean, position, it)
                            true
                        }
                        inflate(R.menu.history_item_popup_menu)
                    }.show()
                }
            }

            // Runs on every bind, so recycled rows get their checkbox and more-button state reset
            // to match the current selection.
            if(selection!=null) updateSelectionViews(position)
        }

        /**
         * The position is turned into a Long key in the same way getItemId builds keys. A selected
         * row shows its checkbox and hides the more button; an unselected row does the reverse.
         */
        private fun updateSelectionViews(position: Int) {
            selection?.run{
                if(contains(position.toLong())){
                    itemView.findViewById<CheckBox>(ViewIds.cbNormalType).show()
                    itemView.findViewById<PopupAnchorImageView>(ViewIds.ivHistoryMore).hide()
                }else {
                    itemView.findViewById<CheckBox>(ViewIds.cbNormalType).gone()
                    itemView.findViewById<PopupAnchorImageView>(ViewIds.ivHistoryMore).show()
                }
            }

        }

        /**
         * Builds a new object on each read. Its key is this holder's position-based item id.
         */
        val itemDetails:ItemDetailsLookup.ItemDetails<Long>
        get() =object : ItemDetailsLookup.ItemDetails<Long>() {
            override fun getPosition(): Int {
                return adapterPosition
            }

            override fun getSelectionKey(): Long? {
                return itemId
            }

        }

    }

    class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: HistoryBean) {
            val time = bean.time
            // Entries from today show a fixed string. Older times are shown relative to now, such
            // as a span of some days ago.
            itemView.findViewById<TextView>(ViewIds.tvHistoryTime).text = if (DateUtils.isToday(time)) {
                itemView.resources.getString(R.string.history_today)
            } else {
                DateUtils.getRelativeTimeSpanString(time)
            }
            // Turns off clicking and focus on header rows. Together with the details lookup
            // returning null, this keeps headers out of the selection.
            itemView.isClickable = false
            itemView.isActivated = false
            itemView.isFocusableInTouchMode = false
            itemView.isFocusable = false
        }
    }
    /**
     * getPosition can only resolve keys whose holder RecyclerView can still find. Any other key
     * maps to NO_POSITION.
     */
    class RecyclerItemKeyProvider(private val recyclerView: RecyclerView) : ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_MAPPED) {
        override fun getPosition(key: Long): Int {
            return getPositionForId(key)
        }

        override fun getKey(position: Int): Long? {
            // The key is the adapter's id, which is the position. It is null while no adapter is
            // attached.
            return recyclerView.adapter?.getItemId(position)
        }

        fun getPositionForId(id: Long): Int {
            return recyclerView.findViewHolderForItemId(id)?.layoutPosition ?: RecyclerView.NO_POSITION
        }

    }
    class HistoryItemDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>(){
        override fun getItemDetails(e: MotionEvent): ItemDetails<Long>? {
            // A touch on a header or on empty space yields null, so selection only starts on entry
            // rows.
            recyclerView.findChildViewUnder(e.x, e.y)?.let{
                val holder= recyclerView.getChildViewHolder(it)
                if(holder is NormalViewHolder){
                    return holder.itemDetails
                }
            }
            return null
        }
    }
}
