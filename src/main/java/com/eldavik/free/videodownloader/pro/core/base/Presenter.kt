/*
 * Presenter contract: attachView binds a view and onDestroy releases it.
 */
package com.eldavik.free.videodownloader.pro.core.base

interface Presenter <V : BaseView> {
    fun attachView(viewDelegate: V)

    fun onDestroy()
}
