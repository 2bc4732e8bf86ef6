/*
 * Update prompt built from the version fields the caller passes. isMust is computed once at
 * construction and decides three things: whether the dialog can be cancelled, whether the cancel
 * button shows, and whether the update button closes the dialog.
 */
package com.dalnotec.qr.scanning.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.dalnotec.qr.code.scanning.expert.R

import kotlinx.android.synthetic.main.dialog_new_version_sr.*

/**
 * Shows a new version and its notes and offers the download. A mandatory update ("1" or "true")
 * hides the cancel button and cannot be dismissed.
 */
class NewVersionDialogSI(
    private val activity: Activity,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    mustUpdate: String?
) : Dialog(activity, R.style.DialogTheme2) {

    // Only exactly "1" or "true" in any letter case count as mandatory. null, "0" or "yes" make
    // the update optional.
    private val isMust = mustUpdate == "1" || mustUpdate.equals("true", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_version_sr)
        setCancelable(!isMust)
        // Touching outside never closes it, even when the update is optional.
        setCanceledOnTouchOutside(false)
        tv_version_name.text = "发现新版本 V$versionId"
        tv_version_body.text = versionBody
        tv_version_cancel.visibility = if (isMust) View.GONE else View.VISIBLE
        tv_version_cancel.setOnClickListener { dismiss() }
        tv_version_update.setOnClickListener {
            try {
                // A null or malformed downloadUrl, or no app able to open it, throws here and
                // shows the toast instead.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            } catch (e: Exception) {
                Toast.makeText(activity, "无法打开下载地址", Toast.LENGTH_SHORT).show()
            }
            // A mandatory prompt stays on screen after the tap, so it is still there when the user
            // comes back.
            if (!isMust) dismiss()
        }
    }
}
