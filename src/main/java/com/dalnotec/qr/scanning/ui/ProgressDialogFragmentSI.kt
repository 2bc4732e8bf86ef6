/*
 * Shows a dialog holding one progress message picked by string resource. show() stores the
 * resource id in a field and in the arguments, then displays the dialog under the tag
 * "progressDialogFragment". onViewCreated reads the field first, then the arguments, and only then
 * the default loading text. Any exception from showing is caught and printed instead of
 * propagating.
 */
package com.dalnotec.qr.scanning.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.dalnotec.qr.code.scanning.expert.R

import kotlinx.android.synthetic.main.fragment_progress_dialog_sr.*

class ProgressDialogFragmentSI : DialogFragment() {

    companion object {
        fun newInstance(): ProgressDialogFragmentSI {
            return ProgressDialogFragmentSI()
        }
    }

    // Stays null until show() sets it; a recreated fragment reads it back from its arguments, and
    // onViewCreated then falls back to R.string.loading.
    private var messageResId: Int? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_progress_dialog_sr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0, not null, when arguments exist but lack the key, so the loading
        // default applies only when arguments is null.
        tvMessage.text =
                getString(messageResId ?: arguments?.getInt("messageResId") ?: R.string.loading)
    }

    fun show(
            fragmentManager: FragmentManager,
            @StringRes messageResId: Int,
            isCancelable: Boolean = false
    ) {
        this.messageResId = messageResId
        arguments = Bundle().apply { putInt("messageResId", messageResId) }
        // Defaults to false, so back presses and outside taps do not dismiss the dialog unless the
        // caller allows it.
        isCancelable.also { setCancelable(it) }
        // Showing after the host has saved its state throws IllegalStateException; the catch keeps
        // that from crashing the caller.
        try {
            show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
