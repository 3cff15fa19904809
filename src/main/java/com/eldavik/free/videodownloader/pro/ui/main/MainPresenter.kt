/*
 * Drives MainView from repository data and tab state. It observes bookmarks and the downloading
 * count through LiveData, restores and saves browser tabs through TabManager, and starts Play
 * in-app update checks. loadTabs runs TabsLoader on an io thread and fills TabManager on the main
 * thread. saveTabs writes through TabsSaver on a new thread and then releases TabManager.
 * loadState tracks the progress of tab restoration.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter
import com.eldavik.free.videodownloader.pro.data.download.TabBean
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity
import com.eldavik.free.videodownloader.pro.data.repository.BookmarkRepository
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository
import com.eldavik.free.videodownloader.pro.ui.multiwindow.TabManager
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MainPresenter : BasePresenter<MainView>(), MainPresenterContract {

    companion object {
        const val LOAD_TABS_ERROR = 1
        const val LOAD_TABS_LOADING = 2
        const val LOAD_TABS_FINISHED = 3
    }

    /**
     * Starts as LOAD_TABS_ERROR before any load. It becomes LOAD_TABS_LOADING when loadTabs begins
     * and LOAD_TABS_FINISHED on either completion or error. Only this class can change it.
     */
    var loadState = LOAD_TABS_ERROR
        private set

    /**
     * For each emitted list, the view gets exactly one of showEmpty or showBookmarks, depending on
     * whether the list is empty. If getAll returns null, nothing is observed.
     */
    fun observeItems(owner: LifecycleOwner) {
        BookmarkRepository.getInstance()
                .getAll()
                ?.observe(
                        owner,
                        Observer<List<BookMarkEntity>> { items ->
                            if (items.isEmpty()) {
                                view?.showEmpty()
                            } else {
                                view?.showBookmarks(items)
                            }
                        })
    }

    /**
     * Forwards every emitted count to the view while owner is active.
     */
    fun observeDownloadingCount(owner: LifecycleOwner) {
        VideoInfoRepository.getInstance().observeCount().observe(owner, Observer<Int> { count ->
            view?.showDownloadingCount(count)
        })
    }

    fun loadTabs() {
        loadState = LOAD_TABS_LOADING
        // Clearing first stops restored tabs from being appended to existing ones when loadTabs
        // runs again.
        TabManager.clearTabs()
        Observable.create(TabsLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<TabBean> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(tabBean: TabBean) {
                        // Runs on the main thread because of observeOn, so TabManager is filled in
                        // emission order on the UI thread.
                        TabManager.addTab(tabBean)
                    }

                    // An error still marks loading finished and reports the count of any tabs
                    // added before the failure.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        loadState = LOAD_TABS_FINISHED
                        view?.showTabIndex(TabManager.getTabCount())
                    }

                    override fun onComplete() {
                        loadState = LOAD_TABS_FINISHED
                        val currentCount = TabManager.getTabCount()
                        view?.showTabIndex(currentCount)
                    }
                })
    }

    fun deleteBookmark(url: String) {
        BookmarkRepository.getInstance().deleteByTitle(url)
    }

    fun saveTabs(tabs: List<TabBean>) {
        // The subscription is not kept, so the save runs to the end. TabManager is released by
        // both the success and the error consumer.
        Single.create(TabsSaver(tabs))
                .subscribeOn(Schedulers.newThread())
                .subscribe(SaveSuccessConsumer, SaveErrorConsumer)
    }

    /**
     * Creates a new AppUpdateManager on each call. Only a success listener is attached, so a
     * failed info request triggers nothing.
     */
    fun installUpdate(activity: Activity, requestCode: Int) {
        val appUpdateManager = AppUpdateManagerFactory.create(App.context)
        val appUpdateInfo = appUpdateManager.appUpdateInfo
        appUpdateInfo.addOnSuccessListener(InstallUpdateListener(appUpdateManager, activity, requestCode))
    }

    /**
     * A completion listener is used so that UpdateCheckListener also sees and logs failed checks.
     */
    fun checkAppUpdate(activity: Activity, requestCode: Int) {
        val appUpdateManager = AppUpdateManagerFactory.create(App.context)
        val appUpdateInfo = appUpdateManager.appUpdateInfo
        appUpdateInfo.addOnCompleteListener(UpdateCheckListener(appUpdateManager, activity, requestCode))
    }
}
