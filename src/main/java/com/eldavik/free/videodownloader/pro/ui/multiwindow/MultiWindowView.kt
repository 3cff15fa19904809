/*
 * View type for the tab overview; adds nothing beyond BaseView.
 */
package com.eldavik.free.videodownloader.pro.ui.multiwindow

import com.eldavik.free.videodownloader.pro.core.base.BaseView

interface MultiWindowView: BaseView {}
