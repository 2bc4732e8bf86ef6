/*
 * Gives view models a helper that starts coroutines in viewModelScope, so they are cancelled when
 * the view model is cleared.
 */
package com.dalnotec.qr.scanning.vm.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleObserver {


    fun launchUI(block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch() { block() }

}
