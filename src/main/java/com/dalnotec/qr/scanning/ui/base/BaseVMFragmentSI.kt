/*
 * Fragment base that turns the view lifecycle into abstract hooks. onCreateView only inflates the
 * layout. All setup waits for onViewCreated, where the view model is assigned before any hook that
 * reads it.
 */
package com.dalnotec.qr.scanning.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * Inflates setLayoutResId(); once the view exists: initVM, initView, initData, startObserve.
 */
abstract class BaseVMFragmentSI<VM : ViewModel> : Fragment() {

    /**
     * Set in onViewCreated, so reading it earlier (e.g. in onCreateView) throws
     * UninitializedPropertyAccessException. It is assigned again each time the view is recreated.
     */
    lateinit var mViewModel: VM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = initVM()
        initView()
        initData()
        startObserve()
    }

    abstract fun setLayoutResId(): Int

    abstract fun initVM(): VM

    abstract fun initView()

    abstract fun initData()

    abstract fun startObserve()
}
