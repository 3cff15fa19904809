/*
 * Displays most-visited entries in a RecyclerView, each row showing a title and a remotely loaded
 * icon. setItems installs the list and redraws every row. A click reports the entry's URL together
 * with its icon view to itemCallback, and that view carries the transition name set during
 * binding.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import androidx.core.view.ViewCompat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.GlideHelper
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds

class MostVisitedAdapter(val itemCallback: (url: String, imageView: ImageView) -> Unit) :
    RecyclerView.Adapter<MostVisitedAdapter.MostVisitedViewHolder>() {
    /**
     * Stays null until setItems is first called; until then getItemCount reports zero rows.
     */
    private var items: MutableList<MostVisited>? = null


    override fun getItemCount() = items?.size ?: 0

    inner class MostVisitedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(visited: MostVisited) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvWebsite).text = visited.title
            // The icon is reset to the fallback drawable before the Glide request, so a recycled
            // row doesn't show the previous entry's icon. Glide then uses the same drawable as its
            // placeholder and on error.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setImageResource(R.drawable.ic_main_website)
            GlideHelper.getVideoRequestManager(itemView.context)
                    .load(visited.iconUrl)
                    .placeholder(R.drawable.ic_main_website)
                    .error(R.drawable.ic_main_website)
                    .into(itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon))
        }

    }


    fun setItems(list: MutableList<MostVisited>){
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MostVisitedViewHolder
            = MostVisitedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_visited, parent, false))

    /**
     * The name is the position plus 1000 followed by the shared_recommend string. For example,
     * position 3 gives "1003" and then that string, which keeps it apart from RecommendAdapter's
     * names, built from the bare positions 0 to 9.
     */
    override fun onBindViewHolder(holder: MostVisitedViewHolder, position: Int) {
        // per-position name on the icon view, offset from the recommend list
        ViewCompat.setTransitionName(holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon), "${position.plus(1000)}${App.context.getString(
            R.string.shared_recommend
        )}")
        items?.get(position)?.apply {
            holder.bind(this)
            holder.itemView.setOnClickListener(MostVisitedClickListener(this, this@MostVisitedAdapter, holder))
        }
    }

    /**
     * Holds the item bound when the listener was created, so a click reports that item's url even
     * if the list is later replaced. A new listener is set on every bind.
     */
    private class MostVisitedClickListener(
        private val visited: MostVisited,
        private val adapter: MostVisitedAdapter,
        private val holder: MostVisitedAdapter.MostVisitedViewHolder
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            adapter.itemCallback(
                visited.url,
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon))
        }
    }

    data class MostVisited(val title:String, val url:String, val iconUrl: String)

}
