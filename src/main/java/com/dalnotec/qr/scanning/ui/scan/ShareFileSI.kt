/*
 * Shares a private file through a content URI, so the receiving app can read it without access to
 * this app's files directory.
 */
package com.dalnotec.qr.scanning.ui.scan

import android.app.Activity
import android.content.Intent

import androidx.core.content.FileProvider

import java.io.File

object ShareFileSI {

    /**
     * Offers the file to other apps (ACTION_SEND) through the app's FileProvider.
     */
    fun openFileByApp(activity: Activity, file: File) {
        // The authority must match a FileProvider declared by the app. A file outside that
        // provider's configured paths makes getUriForFile throw IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
