/*
 * Dialog asking to confirm a delete: the confirm button runs the caller's callback and then
 * closes, while the cancel button only closes.
 */
package com.eldavik.free.videodownloader.pro.ui.dialog

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton

import com.eldavik.free.videodownloader.pro.R

class ConfirmDeleteDialog(context: Context, val confirmClick: () -> Unit) :
    AppCompatDialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_search_delete)

        val btnConfirm =
            findViewById<AppCompatButton>(com.eldavik.free.videodownloader.pro.ViewIds.btnConfirm)
        val btnCancel =
            findViewById<AppCompatButton>(com.eldavik.free.videodownloader.pro.ViewIds.btnCancel)

        // The callback runs before dismiss, so if it throws, the dialog stays open.
        btnConfirm.setOnClickListener {
            confirmClick()
            dismiss()
        }

        btnCancel.setOnClickListener { dismiss() }
    }

}
