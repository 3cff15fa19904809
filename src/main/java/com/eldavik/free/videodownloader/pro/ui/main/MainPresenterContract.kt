/*
 * Binds the main presenter contract to MainView, adding no members.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import com.eldavik.free.videodownloader.pro.core.base.Presenter

interface MainPresenterContract : Presenter<MainView>
