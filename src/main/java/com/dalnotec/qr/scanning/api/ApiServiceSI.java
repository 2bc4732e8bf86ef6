package com.dalnotec.qr.scanning.api;

import com.dalnotec.qr.scanning.bean.AgreementConfigSI;
import com.dalnotec.qr.scanning.bean.FeedbackBeanSI;
import com.dalnotec.qr.scanning.bean.UpdateBeanSI;
import com.dalnotec.qr.scanning.bean.UpdateRequestSI;

import java.util.List;

import ua2d7.ua36c.ua523_2;

import ua44f.ua600.ua31f;
import ua44f.ua600.ua47a;

/**
 * Each method takes a continuation as its last argument and returns Object; every response is
 * wrapped in ApiResultSI with the payload type shown.
 */
public interface ApiServiceSI {
    @ua31f("gj_app/v1/feedback/add.json")
    Object getFeedResult(@ua47a FeedbackBeanSI feedbackBean, ua523_2<? super ApiResultSI<String>> continuation);

    @ua31f("gj_app/v1/configInfo/list.json")
    Object getUpdate(@ua47a UpdateRequestSI updateRequest, ua523_2<? super ApiResultSI<UpdateBeanSI>> continuation);

    @ua31f("gj_app/v1/protocol/config/getConfig.json")
    Object getAgreementConfig(ua523_2<? super ApiResultSI<List<AgreementConfigSI>>> continuation);
}
