/*
 * Lists bookmark entities in a RecyclerView using the drawer item layout, showing each one's
 * title, URL and icon. setBookmarks replaces the whole list at once. Clicks on a row, or on the
 * chosen item of its more-button menu, go to an optional OnBookmarkClickListener; menu clicks also
 * pass the menu item id. The divider is hidden under the last row only.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.eldavik.free.videodownloader.pro.GlideHelper
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity
import com.eldavik.free.videodownloader.pro.ui.view.PopupAnchorImageView

class BookmarkAdapter : RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>() {
    /**
     * Null until setBookmarks is first called, so the adapter reports zero items until then.
     */
    private var bookmarks: List<BookMarkEntity>? = null

    override fun getItemCount(): Int {
        return bookmarks?.size ?: 0
    }

    /**
     * Keeps the given list reference and redraws every row, since no diff is computed.
     */
    fun setBookmarks(bookmarks: List<BookMarkEntity>) {
        this.bookmarks = bookmarks
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_drawer, parent, false)
        return BookmarkViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        // Listeners are set again on every bind, replacing the ones left from the holder's
        // previous position.
        bookmarks?.get(position)?.let { bookmark ->
            holder.bind(bookmark)
            holder.itemView.findViewById<PopupAnchorImageView>(ViewIds.ivMore).setOnClickListener {
                // A new PopupMenu is built and inflated from R.menu.bookmarks on each click,
                // anchored on the more button.
                PopupMenu(holder.itemView.context, holder.itemView.findViewById<PopupAnchorImageView>(ViewIds.ivMore)).run {
                    // Always returns true to mark the menu click as handled, even when no listener
                    // is set and the click goes nowhere.
                    setOnMenuItemClickListener { item ->
                        listener?.onItemMenuClick(item.itemId, bookmarks!![position])
                        true
                    }
                    inflate(R.menu.bookmarks)
                    show()
                }
            }
            holder.itemView.setOnClickListener {
                listener?.onItemClick(bookmarks!![position])
            }
        }

        // This check sits outside the let, so the divider is set even when no bookmark is found.
        // For example, with 3 items only position 2 hides it.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<View>(ViewIds.viewDivider).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(ViewIds.viewDivider).visibility = View.VISIBLE
        }
    }

    /**
     * Optional; while it is null, row and menu clicks are ignored.
     */
    private var listener: OnBookmarkClickListener? = null

    fun setListener(l: OnBookmarkClickListener) {
        listener = l
    }

    interface OnBookmarkClickListener {
        fun onItemMenuClick(actionId: Int, bookmark: BookMarkEntity)

        fun onItemClick(bookmark: BookMarkEntity)
    }

    class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(bookMarkEntity: BookMarkEntity) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle).text = bookMarkEntity.title
            itemView.findViewById<AppCompatTextView>(ViewIds.tvUrl).text = bookMarkEntity.url
            // The icon falls back to ic_main_website both while it loads and when the load fails.
            GlideHelper.getVideoRequestManager(itemView.context)
                    .load(bookMarkEntity.icon)
                    .placeholder(R.drawable.ic_main_website)
                    .error(R.drawable.ic_main_website)
                    .into(itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon))
        }
    }
}
