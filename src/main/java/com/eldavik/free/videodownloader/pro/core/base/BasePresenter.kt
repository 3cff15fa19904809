/*
 * Presenter base that holds the attached view and collects subscriptions through addDisposable;
 * onDestroy disposes them all and sets the view back to null.
 */
package com.eldavik.free.videodownloader.pro.core.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<T : BaseView> : Presenter<T> {
    var view: T? = null
        private set

    /**
     * onDestroy calls clear rather than dispose, so this container still accepts disposables added
     * after destruction.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    override fun attachView(viewDelegate: T) {
        view = viewDelegate
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        // Clears the shared CompositeDisposable before dropping the view reference.
        disposables.clear()
        view = null
    }
}
