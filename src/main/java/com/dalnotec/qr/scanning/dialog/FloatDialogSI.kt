package com.dalnotec.qr.scanning.dialog

import android.app.Dialog
import android.content.Context

import com.dalnotec.qr.code.scanning.expert.R

/**
 * A floating dialog; MainActivity only keeps a reference to one.
 */
class FloatDialogSI(context: Context) : Dialog(context, R.style.DialogTheme2)
