/*
 * Shows a full-width activity pinned to the bottom of the screen that plays a frame animation from
 * its layout while open and stops it when destroyed.
 */
package com.dalnotec.qr.scanning.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.dalnotec.qr.code.scanning.expert.R

class UsageDialogActivitySI : AppCompatActivity() {
    private var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog_sr)
        // Pins the window to the bottom at full width and content height; the attributes must be
        // written back for the change to apply.
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        val animationImage = findViewById<ImageView>(com.dalnotec.qr.scanning.R.id.iv_usage_anim)
        // The cast requires iv_usage_anim's drawable to be an AnimationDrawable; any other
        // drawable throws here.
        drawable = animationImage.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the animation only if it is still running.
        drawable?.let {
            if (it.isRunning) {
                it.stop()
            }

        }
    }
}
