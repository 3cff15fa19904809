/*
 * Fixes WebPageView as the view type of the web page presenter.
 */
package com.eldavik.free.videodownloader.pro.ui.main.web

import com.eldavik.free.videodownloader.pro.core.base.Presenter

interface WebContract : Presenter<WebPageView>
