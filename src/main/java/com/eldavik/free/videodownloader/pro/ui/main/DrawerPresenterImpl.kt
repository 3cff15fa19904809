/*
 * Feeds the main drawer view with two lists: a fixed set of ten recommended sites, and a
 * most-visited list mirrored from ItemRepository. observeMostVisited rebuilds the shared
 * mostVisited list whenever the observed repository data changes, then hands it to the view.
 * clearCache empties that same list, shows the empty state at once, and wipes the repository on an
 * io thread. Every view call goes through the nullable view, so calls made while no view is
 * attached do nothing.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.data.repository.ItemRepository
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

class DrawerPresenterImpl : BasePresenter<DrawerView>(), DrawerPresenter {

    /**
     * The list is reused across updates rather than recreated. The view is handed this same
     * instance, so clearing or refilling it here also changes what the view was given.
     */
    private val mostVisited = mutableListOf<MostVisitedAdapter.MostVisited>()

    /**
     * UI state is reset before the repository clear is scheduled, so the drawer goes empty
     * immediately without waiting for the background work.
     */
    override fun clearCache() {
        mostVisited.clear()
        view?.showEmptyState()
        // stored entries are cleared inside an Rx source that is subscribed right away
        Single.create(ClearCacheSubscriber())
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Runs the repository clear on whichever thread subscribes, which here is the io scheduler
     * chosen in clearCache.
     */
    private class ClearCacheSubscriber : SingleOnSubscribe<Int> {
        override fun subscribe(it: SingleEmitter<Int>) {
            ItemRepository.getInstance().clear()
        }
    }

    /**
     * Each entry pairs a drawable logo, a start URL and a localized title read through
     * App.context. The order of the add calls is the list order.
     */
    override fun loadRecommends(owner: LifecycleOwner) {
        val list = arrayListOf<RecommendAdapter.Recommend>()
        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_facebook, "https://www.facebook.com/",
                App.context.getString(R.string.main_website_facebook)))
        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_twitter,
                "https://www.twitter.com/",
                App.context.getString(R.string.main_website_twitter)
            )
        )
        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_dailymotion, "https://www.dailymotion.com/",
                App.context.getString(R.string.main_website_dailymotion)
            )
        )
        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_vimeo,
                "https://vimeo.com/watch/",
                App.context.getString(R.string.main_website_vimeo)
            )
        )
        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_instagram, "https://www.instagram.com/",
                App.context.getString(R.string.main_website_instagram)
            )
        )
        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_indiatimes, "https://www.indiatimes.com/videos/",
                App.context.getString(R.string.main_website_indiatimes)
            )
        )
        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_google, "https://www.google.com/",
                App.context.getString(R.string.main_website_google)
            )
        )

        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_imdb, "https://www.imdb.com/",
                App.context.getString(R.string.main_website_imdb)
            )
        )

        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_liveleak, "https://www.liveleak.com/",
                App.context.getString(R.string.main_website_liveleak)
            )
        )

        list.add(
            RecommendAdapter.Recommend(
                R.drawable.ic_logo_tubidy, "https://tubidy.mobi/",
                App.context.getString(R.string.main_website_tubidy)
            )
        )
        view?.showRecommends(list)
    }

    /**
     * If getAll returns null, nothing is observed. The observer is tied to owner's lifecycle, and
     * each emission either shows the empty state or replaces mostVisited wholesale, so entries
     * never pile up across updates.
     */
    override fun observeMostVisited(owner: LifecycleOwner) {
        ItemRepository.getInstance().getAll()?.observe(owner, Observer {
            if (it.isEmpty()) {
                view?.showEmptyState()
            } else {
                val message = "getMostVisitedData ==> $it"
                mostVisited.clear()
                // Each stored record is copied into a MostVisited holding only its title, url and
                // iconUrl; for example, three records yield three entries in the same order.
                it.forEach { historyBean ->
                    mostVisited.add(
                        MostVisitedAdapter.MostVisited(
                            historyBean.title, historyBean.url, historyBean.iconUrl
                        )
                    )
                }
                view?.showItems(mostVisited)
            }
        })
    }

    companion object

}
