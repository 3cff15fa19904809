/*
 * Measures and clears the app's caches on the io scheduler and reports the sizes to a
 * SettingsCacheView on the main thread. loadCacheSizes stores the app and Glide sizes in sizes.
 * clearCache zeroes the entries it cleared and then shows whatever sizes holds. Both hand their
 * subscriptions to addDisposable.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.os.SystemClock
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.repository.ItemRepository
import com.eldavik.free.videodownloader.pro.data.repository.SearchHistoryRepository
import com.eldavik.free.videodownloader.pro.download.AppUtils
import com.eldavik.free.videodownloader.pro.download.GlideCacheUtils
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SettingsPresenter : BasePresenter<SettingsCacheView>(), SettingsContract {

  /**
   * Shared by both methods: index 0 is the app cache size and index 1 the Glide size;
   * loadCacheSizes replaces the array, and clearCache writes into it from the io thread.
   */
  private var sizes: Array<Long> = arrayOf(0, 0, 0)

  override fun loadCacheSizes() {
    Observable.create<Array<Long>> { emitter ->
      SystemClock.sleep(500)
      //app 内部缓存大小
      val appCacheSize = AppUtils.getAppCacheSize()
      //Glide 缓存图片大小
      val glideCacheSize = GlideCacheUtils.getGlideCacheSize()
      emitter.onNext(arrayOf(appCacheSize, glideCacheSize))
    }.subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Observer<Array<Long>> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
          addDisposable(d)
        }

        override fun onNext(t: Array<Long>) {
          sizes = t
          // The view may be detached, in which case sizes is still updated but nothing is shown.
          view?.showCacheSizes(sizes[0], sizes[1])
        }

        override fun onError(e: Throwable) {
          e.printStackTrace()
        }
      })
  }

  override fun clearCache(cleanType: IntArray) {
    val disposable = Single.create<Int> { emitter ->
      SystemClock.sleep(500)

      // Type 0 clears stored items and search history, and type 1 the Glide cache; other values
      // are skipped and repeats just clear again. For example, [1] leaves sizes[0] at its last
      // loaded value.
      for (temp in cleanType) {
        when (temp) {
            0 -> {
                ItemRepository.getInstance().clear()
                SearchHistoryRepository.getInstance().clearAll()
                sizes[0] = 0
            }
            1 -> {
                GlideCacheUtils.clearGlideCache(App.context)
                sizes[1] = 0
            }
        }
      }
      // Emitted once every selected type is cleared, so the view reads the final sizes.
      emitter.onSuccess(200)
    }.subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { view?.showCleanResult(sizes[0], sizes[1]) },
          Consumer<Throwable> { it.printStackTrace() })
    addDisposable(disposable)
  }

}
