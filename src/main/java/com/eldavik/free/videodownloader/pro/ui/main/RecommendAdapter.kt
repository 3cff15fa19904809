/*
 * Displays the recommended sites as rows of a localized title and a bundled logo drawable.
 * setRecommends installs the list and redraws every row. A click passes the site URL, the row's
 * logo view and the logo's resource id to itemCallback.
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
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds

class RecommendAdapter(val itemCallback: (url: String, imageView: ImageView, resId: Int) -> Unit) :
    RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder>() {
    /**
     * Stays null until setRecommends is called; until then getItemCount reports zero.
     */
    private var recommends: MutableList<Recommend>? = null


    override fun getItemCount() = recommends?.size ?: 0

    class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(recommend: Recommend) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvRecommend).text = recommend.urlTitle
            itemView.findViewById<AppCompatImageView>(ViewIds.ivRecommend).setImageResource(recommend.icon)
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder
            = RecommendViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_recommend, parent, false))


    fun setRecommends(list: MutableList<Recommend>){
        recommends = list
        notifyDataSetChanged()
    }

    /**
     * For position 2, the transition name is "2" followed by the shared_recommend string.
     * MostVisitedAdapter adds 1000 to its positions, so the names on the two lists stay distinct.
     */
    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        // per-position name on the icon view
        ViewCompat.setTransitionName(holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivRecommend), "$position${App.context.getString(
            R.string.shared_recommend
        )}")
        recommends?.get(position)?.apply {
            holder.bind(this)
            holder.itemView.setOnClickListener(RecommendClickListener(this, this@RecommendAdapter, holder, position))
        }
    }

    /**
     * The icon comes from the item captured at bind time, but the URL is read from the adapter's
     * current list at the stored position when the click happens.
     */
    private class RecommendClickListener(
        private val recommend: Recommend,
        private val adapter: RecommendAdapter,
        private val holder: RecommendViewHolder,
        private val position: Int
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            adapter.itemCallback(
                adapter.recommends?.get(position)?.url!!,
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivRecommend),
                recommend.icon
             )
        }
    }

    /**
     * icon is a drawable resource id, shown directly without any remote loading.
     */
    data class Recommend(val icon: Int, val url:String, val urlTitle: String)

}
