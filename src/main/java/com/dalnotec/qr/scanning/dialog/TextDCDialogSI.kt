/*
 * Export dialog. On confirm it writes the result text to a file in the app's private files
 * directory, closes itself and passes the outcome to the registered listener. Cancel only closes
 * it.
 */
package com.dalnotec.qr.scanning.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle

import com.dalnotec.qr.code.scanning.expert.R

import kotlinx.android.synthetic.main.dialog_text_dc_sr.*

import java.io.File

/**
 * Exports the result as "<historyId>-<app_name>.txt" in filesDir (the name the share and delete
 * code look for) and reports through sure(isDC) whether it was written.
 */
class TextDCDialogSI(
    private val activity: Activity,
    private val historyId: Int,
    private val result: String?
) : Dialog(activity, R.style.DialogTheme2) {

    interface OnSelectButtonListener {
        fun sure(isDC: Boolean)
    }

    private var listener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_dc_sr)
        tv_dc_cancel.setOnClickListener { dismiss() }
        tv_dc_sure.setOnClickListener {
            val isDC = try {
                // writeText creates or overwrites the file as UTF-8. A null result writes an empty
                // file, and exporting the same historyId again replaces the earlier file.
                File(activity.filesDir, "$historyId-${activity.getString(R.string.app_name)}.txt").writeText(result ?: "")
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            dismiss()
            listener?.sure(isDC)
        }
    }
}
