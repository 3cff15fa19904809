/*
 * Contract interface binding the multi-window presenter to its view type.
 */
package com.eldavik.free.videodownloader.pro.ui.multiwindow

import com.eldavik.free.videodownloader.pro.core.base.Presenter

interface MultiWindowContract: Presenter<MultiWindowView> {}
