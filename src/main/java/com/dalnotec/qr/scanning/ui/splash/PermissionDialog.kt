package com.dalnotec.qr.scanning.ui.splash

import android.app.Dialog
import android.content.Context

import com.dalnotec.qr.code.scanning.expert.R

/**
 * The permission explanation the splash screen dismisses before going on.
 */
class PermissionDialog(context: Context) : Dialog(context, R.style.DialogTheme2)
