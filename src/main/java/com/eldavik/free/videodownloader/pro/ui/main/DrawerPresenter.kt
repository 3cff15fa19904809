package com.eldavik.free.videodownloader.pro.ui.main

import com.eldavik.free.videodownloader.pro.core.base.Presenter

/**
 * Presenter bound to DrawerView, with no members of its own.
 */
interface DrawerPresenter : Presenter<DrawerView>
