/*
 * Dismisses the dialog for any action index; SettingsActivity uses it as the clear-cache Cancel
 * action.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object DismissDialogListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
