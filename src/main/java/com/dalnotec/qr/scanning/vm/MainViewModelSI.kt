/*
 * Requests update information from MainRepository on the IO dispatcher and posts the outcome to
 * updateLiveData for observers; a completed call emits one value, either the repository's bean or
 * a fallback.
 */
package com.dalnotec.qr.scanning.vm

import androidx.lifecycle.MutableLiveData
import com.dalnotec.qr.scanning.bean.UpdateBeanSI
import com.dalnotec.qr.scanning.bean.UpdateRequestSI
import com.dalnotec.qr.scanning.bean.base.ResultDataSR
import com.dalnotec.qr.scanning.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import remote.data.source.main.repository.MainRepository

class MainViewModelSI(private val mainRepository: MainRepository) : BaseViewModel() {


    val updateLiveData = MutableLiveData<UpdateBeanSI>()

    /**
     * The coroutine resumes on viewModelScope's main dispatcher after the IO step, so
     * LiveData.value can be assigned directly; the returned Job lets the caller cancel the
     * request.
     */
    fun getMainUpdate(body: UpdateRequestSI): Job {
        return launchUI {
            val data = withContext(Dispatchers.IO) {
                mainRepository.fetchUpdate(body)
            }

            when (data) {

                is ResultDataSR.Success -> {
                    updateLiveData.value = data.data
                }

                else -> {
                    // Any failure is reported as an update bean with status 0
                    updateLiveData.value = UpdateBeanSI().apply {
                        status = 0
                    }
                }
            }
        }
    }


}
