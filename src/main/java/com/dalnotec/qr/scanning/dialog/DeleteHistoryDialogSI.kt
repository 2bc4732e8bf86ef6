/*
 * Two-button dialog. Cancel only closes it; confirm closes it and then notifies the listener given
 * to setOnSelectButtonListener, if one was set.
 */
package com.dalnotec.qr.scanning.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.dalnotec.qr.code.scanning.expert.R

import kotlinx.android.synthetic.main.dialog_delete_history_sr.*

/**
 * Asks before the selected history entries are deleted; sure() is called on confirmation.
 */
class DeleteHistoryDialogSI(context: Context) : Dialog(context, R.style.DialogTheme2) {

    interface OnSelectButtonListener {
        fun sure()
    }

    // Holds at most one listener, and a later call replaces it. The field is read at click time,
    // so it can be set before or after show().
    private var listener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_history_sr)
        tv_history_cancel.setOnClickListener { dismiss() }
        tv_history_sure.setOnClickListener {
            dismiss()
            listener?.sure()
        }
    }
}
