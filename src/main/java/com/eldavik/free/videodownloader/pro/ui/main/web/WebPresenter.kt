/*
 * Collects the videos found while a page loads and serves them to WebPageView. interceptUrl skips
 * YouTube pages and repeated path segments, lets a parser from ParserFactory extract the video,
 * rejects duplicates, stores the newest entry first in downloads and posts a DownloadEvent.
 * showDownloads, removeDownloads and clearDownloads read or reset that list and loadedSegments.
 * Bookmarks and history are passed to their repositories.
 */
package com.eldavik.free.videodownloader.pro.ui.main.web

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Toast
import androidx.collection.ArraySet
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter
import com.eldavik.free.videodownloader.pro.data.download.DownloadEvent
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean
import com.eldavik.free.videodownloader.pro.data.repository.BookmarkRepository
import com.eldavik.free.videodownloader.pro.data.repository.ItemRepository
import com.eldavik.free.videodownloader.pro.download.UrlUtils
import com.eldavik.free.videodownloader.pro.parser.BaseParser
import com.eldavik.free.videodownloader.pro.parser.ParserFactory
import com.eldavik.free.videodownloader.pro.parser.UrlParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class WebPresenter : BasePresenter<WebPageView>(), WebContract {

    companion object

    /** use to indicate the URL loaded */
    private val loadedSegments = ArraySet<String>()

    private val downloads by lazy { ArrayList<DownloadInfo>() }

    private val parseDispatcher by lazy { ParserFactory() }

    /** whether or not the current page belongs to YouTube */
    private var isYoutubePage = false


    /**
     * Only a parser implementing WebViewCallback reacts to page start; a null or other parser is
     * ignored.
     */
    fun onInterceptResource(webView: WebView, url: String, pageUrl: String) {
        val parser = parseDispatcher.createParser(url, pageUrl)
        if (parser is UrlParser.WebViewCallback) {
            parser.onPageStarted(webView, url)
        }
    }

    /**
     * The YouTube flag wins: the notice shows even if downloads still holds earlier entries.
     */
    fun showDownloads() {
        if (isYoutubePage) {
            view?.showYoutubeNotice()
            return
        }
        if (downloads.isEmpty()) {
            view?.showEmptyDownloads()
        } else {
            view?.showDownloads(downloads)
        }
    }

    /**
     * Clearing loadedSegments as well lets the same urls be parsed again; the view is not
     * notified.
     */
    fun clearDownloads() {
        downloads.clear()
        loadedSegments.clear()
    }

    /**
     * Only entries equal under DownloadInfo equality are removed. tip is false because nothing new
     * arrived.
     */
    fun removeDownloads(infos: List<DownloadInfo>) {
        downloads.removeAll(infos)
        view?.updateDownloadState(!downloads.isEmpty(), false)
    }

    /**
     * Parses an intercepted resource url and adds the found video to the downloads.
     */
    fun interceptUrl(url: String, title: String, pageUrl: String) {
        // The flag is recomputed from pageUrl on every intercepted url and stays set until a
        // non-YouTube url arrives.
        isYoutubePage = !TextUtils.isEmpty(pageUrl) && pageUrl.contains("youtube")
        // This indicates the page url belongs to YouTube
        if (isYoutubePage) {
            return
        }
        val uri = Uri.parse(url) ?: return
        val lastSegment = uri.lastPathSegment
        // Urls with no last segment skip this check. For example, /a/v.mp4 then /b/v.mp4 share
        // v.mp4, so the second one is dropped.
        if (!TextUtils.isEmpty(lastSegment) && !loadedSegments.add(lastSegment!!)) {
            return
        }

        val parser = parseDispatcher.createParser(url, pageUrl)
        parser?.parse(url, title, object : UrlParser.ParseCallback {
            override fun onFailed(msg: String?) {
                // failures are ignored
            }

            // A null info is ignored. clear empties the list only after the duplicate check
            // passes.
            override fun onParsed(info: BaseParser.UrlInfo?, clear: Boolean) {
                info?.run {
                    val download = DownloadInfo(pageUrl, this.url, this.title,
                            fileSize, segments as ArrayList<String>, duration, videoType, mediaType,
                            downloaded = downloaded, downloadedFilePath = downloadedFilePath)

                    // check url is whether or not added
                    // duplicate check
                    if (this@WebPresenter.hasDuplicate(download)) {
                        return@run
                    }
                    if (clear) this@WebPresenter.downloads.clear()
                    this@WebPresenter.downloads.add(0, download)

                    // Send the event to notify the download panel to update.
                    EventBus.getDefault().post(DownloadEvent(download))
                    // tip is true only here, marking a newly added video.
                    view?.updateDownloadState(!this@WebPresenter.downloads.isEmpty(), true)
                }
            }
        })
    }

    /**
     * Only slice and ordinary types are compared; any other videoType is never a duplicate. Slice
     * entries match on pageUrl, duration divided by 1000 and slice count, so with integer
     * durations 61200 and 61900 both give 61.
     */
    private fun hasDuplicate(downloadInfo: DownloadInfo): Boolean {
        if (downloads.isEmpty()) return false
        when {
            "slice" == downloadInfo.videoType -> {
                downloads.forEach { info ->
                    if (info.pageUrl == downloadInfo.pageUrl && (info.duration / 1000) == (downloadInfo.duration / 1000) && (info.sliceList.size == downloadInfo.sliceList.size)) {
                        return true
                    }
                }
            }
            "ordinary" == downloadInfo.videoType -> {
                // An ordinary entry without a url counts as a duplicate, so it is never stored.
                if (TextUtils.isEmpty(downloadInfo.url)) return true
                // The same file name with the same totalSize matches even when the host differs.
                downloads.forEach { info ->
                    if (Uri.parse(info.url).lastPathSegment == Uri.parse(downloadInfo.url).lastPathSegment
                            && info.totalSize == downloadInfo.totalSize) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun addBookmark(pageUrl: String, title: String) {
        // With an empty url or title, only the main_loading_wait toast is shown and nothing is
        // saved.
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(title)) {
            Toast.makeText(App.context, App.context.getString(R.string.main_loading_wait), Toast.LENGTH_SHORT)
                    .show()
            return
        }

        val iconUrl = UrlUtils.getFaviconUrl(pageUrl)
        val host = UrlUtils.getHost(pageUrl)
        val model = BookMarkEntity(title, pageUrl, iconUrl, host)

        val disposable = BookmarkRepository.getInstance().insert(model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An insert result of -1 is reported as a failure, the same way a stream error
                    // is.
                    if (it.toInt() == -1) {
                        view?.showBookmarkFailed()
                    } else {
                        view?.showBookmarkAdded(model)
                    }
                }, {
                    AddBookmarkErrorHandler.accept(it)
                    view?.showBookmarkFailed()
                })
        addDisposable(disposable)
    }

    // save the history in database
    fun saveHistory(history: HistoryBean) {
        // No disposable is kept and the view receives no result.
        ItemRepository.getInstance().insertAsync(history)
    }

    private object AddBookmarkErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Same as onInterceptResource, but calls onPageFinished.
     */
    fun onLoadResource(webView: WebView, url: String, pageUrl: String) {
        val parser = parseDispatcher.createParser(url, pageUrl)
        if (parser is UrlParser.WebViewCallback) {
            parser.onPageFinished(webView, url)
        }
    }
}
