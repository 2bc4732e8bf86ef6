/*
 * Two-step confirmation dialog. The caller picks the wording with type and registers an
 * OnClickListen. Cancel only closes the dialog, while confirm closes it and then calls
 * onClickAgree.
 */
package com.dalnotec.qr.scanning.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.dalnotec.qr.code.scanning.expert.R

import kotlinx.android.synthetic.main.dialog_delete_sr.*

/**
 * Confirmation of account deregistration: type 0 is the first question, type 1 the final one.
 */
class DeleteDialog(context: Context, private val type: Int) : Dialog(context, R.style.DialogTheme2) {

    interface OnClickListen {
        fun onClickAgree()
    }

    private var listen: OnClickListen? = null

    fun setSurekListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_sr)
        // Any type other than 0 shows the final-confirmation text.
        tv_delete_content.text =
            if (type == 0) "注销账户后，您在本应用中的所有数据将被清除，确定要注销吗？"
            else "再次确认：注销后数据无法恢复，是否继续注销？"
        tv_delete_cancel.setOnClickListener { dismiss() }
        tv_delete_sure.setOnClickListener {
            // The dialog is gone before the callback runs, so the callback can open the next step
            // without this one still showing. With no listener set, confirm only closes.
            dismiss()
            listen?.onClickAgree()
        }
    }
}
