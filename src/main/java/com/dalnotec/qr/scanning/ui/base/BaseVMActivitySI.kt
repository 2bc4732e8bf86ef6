package com.dalnotec.qr.scanning.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * The view model is resolved before the layout and views are set up; observers are attached after.
 */
abstract class BaseVMActivitySI<VM : ViewModel> : BaseActivitySI() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
