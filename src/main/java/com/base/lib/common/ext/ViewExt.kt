package com.base.lib.common.ext

import android.view.View

/**
 * Sets a click listener that receives the view itself.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.setClickListener(block: (T) -> Unit) = setOnClickListener { block(it as T) }
