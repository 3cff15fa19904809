/*
 * Reports page start on resume and page end on pause to MobclickAgent under getFragmentTag, and
 * calls clearViewCache after onDestroyView so subclasses can drop their view references.
 */
package com.eldavik.free.videodownloader.pro.core.base

import androidx.fragment.app.Fragment
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : Fragment() {
    abstract fun getFragmentTag(): String

    open fun clearViewCache() {}

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(getFragmentTag())
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getFragmentTag())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
