package com.eldavik.free.videodownloader.pro.core.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds one view and its Rx subscriptions. After onDestroy, getView() returns null, so callers
 * must handle a detached view.
 */
open class BasePresenter<T : BaseView> : Presenter<T> {
    private var view: T? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    fun getView(): T? = view

    fun getDisposables(): CompositeDisposable = disposables

    override fun attachView(viewDelegate: T) {
        view = viewDelegate
    }

    fun addDisposable(disposable: Disposable) {
        disposables.b(disposable)
    }

    override fun onDestroy() {
        // Calls a() on the shared CompositeDisposable before dropping the view reference.
        disposables.a()
        view = null
    }
}
