/*
 * Binds each tab record into an item view for the stacked window list. createViewHolder inflates
 * the item layout and hands both callbacks to a TabViewHolder, and bindViewHolder forwards the
 * record and its position to that holder. The holder loads the tab's icon and screenshot through
 * Glide and colours the title by whether the tab is in the foreground. It also wires the close
 * button to the delete callback and the whole item to the click callback.
 */
package com.eldavik.free.videodownloader.pro.ui.multiwindow.tabs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.data.download.TabBean
import com.eldavik.free.videodownloader.pro.ui.multiwindow.widget.WindowStackView

class TabAdapter(context: Context, private val deleteItem: (item: TabBean, position: Int) -> Unit,
                 private val itemClick: (item: TabBean, position: Int) -> Unit): BaseTabAdapter<TabBean>(context)  {

    override fun bindViewHolder(tabBean: TabBean, position: Int, holder: WindowStackView.StackViewHolder) {
        // A holder of any other type is skipped without binding, so it keeps whatever it showed
        // before.
        if (holder !is TabViewHolder) return
        holder.bind(tabBean, position)
    }

    override fun createViewHolder(parent: ViewGroup, position: Int): WindowStackView.StackViewHolder {
        val view = inflater.inflate(R.layout.tab_recycler_item, parent, false)
        return TabViewHolder(view, deleteItem, itemClick)
    }

    inner class TabViewHolder(view: View,
                              private val deleteItem: (item: TabBean, position: Int) -> Unit,
                              private val itemClick: (item: TabBean, position: Int) -> Unit)
        : WindowStackView.StackViewHolder(view) {

        private val tabTitle: TextView = view.findViewById(R.id.tvTabItemTitle)
        private val tabIcon: ImageView = view.findViewById(R.id.ivTabItemIcon)
        private val screenView: ImageView = view.findViewById(R.id.ivTabItemScreen)
        private val deleteView: ImageView = view.findViewById(R.id.ivTabItemClose)

        /**
         * Both listeners are replaced on every bind, so a recycled holder reports the tab and
         * position from its latest bind.
         */
        fun bind(tabBean: TabBean, position: Int) {
            // The globe icon shows while the icon loads and also when the load fails.
            Glide.with(itemView.context)
                .load(tabBean.icon)
                .placeholder(R.mipmap.earth_icon)
                .error(R.mipmap.earth_icon)
                .into(tabIcon)

            tabTitle.text = tabBean.title
            Glide.with(itemView.context).load(tabBean.screenBitmap).into(screenView)

            // Both branches set a colour, so a recycled view never keeps the colour of a tab it
            // showed earlier.
            if (tabBean.isForeground) {
                tabTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            } else {
                tabTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_03091B))
            }

            deleteView.setOnClickListener {
                deleteItem(tabBean, position)
            }
            itemView.setOnClickListener {
                itemClick(tabBean, position)
            }
        }

    }
}
