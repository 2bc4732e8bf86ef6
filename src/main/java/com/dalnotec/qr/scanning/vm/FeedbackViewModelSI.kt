package com.dalnotec.qr.scanning.vm

import androidx.lifecycle.MutableLiveData
import com.dalnotec.qr.scanning.vm.base.BaseViewModel

class FeedbackViewModelSI : BaseViewModel() {

    /**
     * A message for the feedback screen, which shows it and closes.
     */
    val feedbackText = MutableLiveData<String>()
}
