package com.dalnotec.qr.scanning.api

import com.dalnotec.qr.scanning.bean.AgreementConfigSI
import com.dalnotec.qr.scanning.bean.FeedbackBeanSI
import com.dalnotec.qr.scanning.bean.UpdateBeanSI
import com.dalnotec.qr.scanning.bean.UpdateRequestSI

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each method is a suspend function, called from a coroutine; every response is wrapped in
 * ApiResultSI with the payload type shown.
 */
interface ApiServiceSI {
    @POST("gj_app/v1/feedback/add.json")
    suspend fun getFeedResult(@Body feedbackBean: FeedbackBeanSI): ApiResultSI<String>

    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getUpdate(@Body updateRequest: UpdateRequestSI): ApiResultSI<UpdateBeanSI>

    @POST("gj_app/v1/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResultSI<List<AgreementConfigSI>>
}
