package com.eldavik.free.videodownloader.pro.ui.history

import androidx.recyclerview.selection.Selection
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean
import com.eldavik.free.videodownloader.pro.data.repository.ItemRepository
import com.eldavik.free.videodownloader.pro.download.Logger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the history newest first and puts a day header (type 0) before each day's entries
 * (type 1), which is the list HistoryAdapter shows.
 */
class HistoryPresenterImpl : BasePresenter<HistoryView>(), HistoryPresenter {

    private val items: MutableList<HistoryBean> = ArrayList()

    override fun attach(view: HistoryView) = attachView(view)

    override fun detach() = onDestroy()

    /**
     * The presenter's own list: the adapter reads it and is told when it changes.
     */
    override fun getItems(): List<HistoryBean> = items

    override fun loadData() {
        view?.showLoadingProgress()
        // Grouping runs on the io thread. A null snapshot counts as no history.
        disposables.add(Single.fromCallable { groupByDay(ItemRepository.getInstance().getAllSnapshot() ?: emptyList()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    items.clear()
                    items.addAll(list)
                    view?.hideLoadingProgress()
                    if (items.isEmpty()) {
                        view?.showEmpty()
                    } else {
                        view?.showLoadData()
                    }
                }) { throwable ->
                    Logger.logError("HistoryPresenter", "loadData, error=${throwable.message}")
                    // On error the list shown before is kept.
                    view?.hideLoadingProgress()
                })
    }

    /**
     * Entries of one day must be next to each other, as in the newest-first snapshot. For example,
     * two entries on one day and then one from the day before give header, entry, entry, header,
     * entry. A header carries the time of the first entry of its day.
     */
    private fun groupByDay(history: List<HistoryBean>): List<HistoryBean> {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and this runs
        // off the main thread. Days follow the device's default time zone.
        val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        val list = ArrayList<HistoryBean>()
        // No formatted day equals this starting value, so the first entry always gets a header.
        var lastDay = ""
        for (bean in history) {
            val day = dayFormat.format(Date(bean.time))
            if (day != lastDay) {
                list.add(HistoryBean(time = bean.time, type = 0))
                lastDay = day
            }
            list.add(bean)
        }
        return list
    }

    /**
     * Selection keys are row positions (HistoryAdapter.getItemId); only entries are deleted.
     */
    override fun deleteSelected(selection: Selection<Long>) {
        // Positions are resolved against the list as shown now, before any reload. Positions past
        // its end are dropped, and headers are filtered out.
        val selected = selection.mapNotNull { items.getOrNull(it.toInt()) }.filter { it.type == 1 }
        view?.showDeletingSelected()
        disposables.add(Single.fromCallable { selected.forEach { ItemRepository.getInstance().delete(it) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.showDeletingSelectDone()
                    // The reload rebuilds the headers, so a day left empty loses its header.
                    loadData()
                }) { throwable ->
                    Logger.logError("HistoryPresenter", "deleteSelected, error=${throwable.message}")
                    // On error nothing is reloaded, so rows of entries that were deleted may still
                    // show.
                    view?.showDeletingSelectDone()
                })
    }

    /**
     * The list is loaded again afterwards, so a day left without entries loses its header.
     */
    override fun deleteItem(bean: HistoryBean, position: Int) {
        // On failure the list is left as it was.
        disposables.add(Single.fromCallable { ItemRepository.getInstance().delete(bean) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadData() }) { throwable ->
                    Logger.logError("HistoryPresenter", "deleteItem, error=${throwable.message}")
                })
    }
}
