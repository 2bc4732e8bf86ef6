package com.dalnotec.qr.scanning.util

import android.app.Activity
import android.view.View

import com.gyf.immersionbar.ImmersionBar

/**
 * Status bar helpers, handed on to ImmersionBar.
 */
object StatusBarUtilSI {

    /**
     * Moves a title bar below the status bar: its top padding (and a fixed height) grows by the
     * status bar height.
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        ImmersionBar.setTitleBar(activity, view)
    }

    /**
     * Transparent status bar with dark icons and text (dark = true) or light ones.
     */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
