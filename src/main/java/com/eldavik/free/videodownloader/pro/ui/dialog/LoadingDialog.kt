/*
 * Progress dialog that cannot be cancelled; its text comes from a string resource when it is
 * created and can be replaced later with setMessage.
 */
package com.eldavik.free.videodownloader.pro.ui.dialog

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R

class LoadingDialog(context: Context, private val messageRes: Int = R.string.setting_dialog_cleaning) :
    AppCompatDialog(context, R.style.dialog) {


    /**
     * Only works after the dialog is shown, since the text view exists only once onCreate has set
     * the content view.
     */
    fun setMessage(msg: String) {
        findViewById<AppCompatTextView>(com.eldavik.free.videodownloader.pro.ViewIds.tvMessage).text =
            msg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)

        setCancelable(false)
        findViewById<AppCompatTextView>(com.eldavik.free.videodownloader.pro.ViewIds.tvMessage).text = App.context.getString(messageRes)
    }
}
