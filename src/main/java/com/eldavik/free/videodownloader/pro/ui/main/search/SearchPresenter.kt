/*
 * Drives the search screen's history list: loadHistory, searchHistory and clearHistory each ask
 * the SearchHistoryRepository singleton for a stream, run it on the io scheduler and hand the
 * result to the view on the main thread. The view is reached through a safe call, so a result that
 * arrives with no view attached changes nothing. Each of these three subscriptions is registered
 * with addDisposable. saveHistory calls the repository directly and subscribes to nothing.
 */
package com.eldavik.free.videodownloader.pro.ui.main.search

import android.text.TextUtils
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter
import com.eldavik.free.videodownloader.pro.data.repository.SearchHistoryRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchPresenter : BasePresenter<SearchView>(), SearchContract {

    /**
     * Loads the search history and offers the given url as clip content when it is not recorded yet.
     */
    override fun loadHistory(url: String?) {
        val disposable = SearchHistoryRepository.getInstance().getAllHistories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // With no stored history the record list is hidden, but a non-empty url is
                    // still offered as clip content.
                    if (it.isEmpty()) {
                        view?.hideRecords()
                        if (!TextUtils.isEmpty(url)) {
                            view?.showClipContent(url!!)
                        }
                    } else {
                        view?.showRecords(it.toMutableList())
                        // A non-empty url is offered only when the history does not already hold
                        // it; for example, with histories [a, b] and url b the clip group is
                        // hidden, and with url c it is shown.
                        if (!TextUtils.isEmpty(url)) {
                            if (it.contains(url)) {
                                view?.hideClipGroup()
                            } else {
                                view?.showClipContent(url!!)
                            }
                        } else {
                            view?.hideClipGroup()
                        }
                    }
                }, LoadHistoryErrorHandler)
        addDisposable(disposable)
    }

    /**
     * Shows the repository's matches for keyword, or hides the record list when nothing matches;
     * unlike loadHistory it never touches the clip group.
     */
    override fun searchHistory(keyword: String) {
        val disposable = SearchHistoryRepository.getInstance().searchHistory(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isEmpty()) {
                        view?.hideRecords()
                    } else {
                        view?.showRecords(it.toMutableList())
                    }
                }, SearchHistoryErrorHandler)
        addDisposable(disposable)
    }

    /**
     * No subscription is made here, so nothing is added to the disposables and the view is not
     * refreshed.
     */
    override fun saveHistory(content: String) {
        SearchHistoryRepository.getInstance().addSearch(content)
    }


    override fun clearHistory() {
        // The record list is hidden only after the clear succeeds; on error it stays as it is.
        val disposable = SearchHistoryRepository.getInstance().clearAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.hideRecords() }, ClearHistoryErrorHandler)
        addDisposable(disposable)
    }

    /**
     * Each handler only prints the stack trace. Supplying it keeps a failed stream away from
     * RxJava's global error handling.
     */
    private object LoadHistoryErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    private object SearchHistoryErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    private object ClearHistoryErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }
}
