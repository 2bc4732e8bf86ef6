/*
 * Forwards app and ad events to the JuliangAnalytics singleton. initAnalytics copies the app
 * source, user id, OAID, channel and device identifiers into that singleton, builds a TDConfig,
 * and keeps the SDK returned by sharedInstance in the static sdk field. setUnitAndInit stores the
 * analytics unit in MMKV first and then runs initAnalytics. The five ad methods each turn a
 * YAdInfos into a JSONObject of placement keys before handing it on, while the remaining track and
 * update methods delegate directly. enableAutoTrackAppEnd works only after init has run.
 */
package app.analytics;

import android.content.Context;

import cn.juliangdata.android.TDConfig;
import cn.juliangdata.android.ThinkingAnalyticsSDK;

import com.gzh.base.mode.GamePass;
import com.gzh.base.mode.UnitType;
import com.gzh.base.mode.UserCashOut;
import com.gzh.base.mode.YAdInfos;
import com.gzh.base.mode.YConsumption;
import com.gzh.base.mode.YRejlxkc;
import com.gzh.base.ybase.JuliangAnalytics;
import com.gzh.base.ybuts.LogUtils;
import com.gzh.base.yuts.XDeviceUtil;
import com.gzh.base.yuts.YMmkvUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.config.ConfigValues;

public final class AnalyticsTracker {

   public static final AnalyticsTracker instance = new AnalyticsTracker();
   /**
    * Null until initAnalytics runs, and replaced on each later call; enableAutoTrackAppEnd reads
    * it.
    */
   public static ThinkingAnalyticsSDK sdk;

   public final void setUnitAndInit(Context context, UnitType unitType) {
      // A null unit is stored as 0, so the key holds a value before initAnalytics is called.
      if (unitType != null) {
         YMmkvUtils.set("analytice_unit", unitType.getUnit());
      } else {
         YMmkvUtils.set("analytice_unit", 0);
      }
      instance.initAnalytics(context);
   }

   public final void initAnalytics(Context context) {
      LogUtils.d("数据埋点开始初始化");
      // All identity fields are set on JuliangAnalytics before sharedInstance is called, each read
      // from whatever MMKV or the device utility holds at that moment.
      JuliangAnalytics.INSTANCE.setApp_source(YMmkvUtils.getString("app_source"));
      JuliangAnalytics.INSTANCE.setUser_id(YMmkvUtils.getString("app_user_id"));
      // The OAID is read from MMKV under this fixed key.
      JuliangAnalytics.INSTANCE.setOaid(YMmkvUtils.getString("rT8gVjhtUHNr2pvVPRmDqQ=="));
      JuliangAnalytics.INSTANCE.setFingerprint(XDeviceUtil.INSTANCE.getDeviceId());
      JuliangAnalytics.INSTANCE.setMac(XDeviceUtil.INSTANCE.getMac());
      JuliangAnalytics.INSTANCE.setImei(XDeviceUtil.INSTANCE.getAzem());
      JuliangAnalytics.INSTANCE.setChannel(YMmkvUtils.getString("app_channel"));
      // The app id is the literal "1234" and the server URL argument is value 7 of ConfigValues;
      // the same value is logged once init finishes.
      TDConfig tdConfig = TDConfig.getInstance(context, "1234", ConfigValues.instance.getValue(7));
      // SDK track logging is on only when app_is_log_debug is stored as true; it defaults to
      // false.
      ThinkingAnalyticsSDK.enableTrackLog(YMmkvUtils.getBoolean("app_is_log_debug", false));
      sdk = JuliangAnalytics.INSTANCE.sharedInstance(tdConfig);
      LogUtils.d("数据埋点初始化成功 " + ConfigValues.instance.getValue(7));
   }

   public final void updateUserId() {
      JuliangAnalytics.INSTANCE.updateUserId();
   }

   /**
    * Unlike the ad methods, a JSONException thrown here is passed on to the caller.
    */
   public final void updateOaid(String oaid) throws JSONException {
      JuliangAnalytics.INSTANCE.updateOaid(oaid);
   }

   public final void trackKeepHeart() {
      JuliangAnalytics.INSTANCE.trackKeepHeart();
   }

   public final void trackPermission(String trackPermission) {
      JuliangAnalytics.INSTANCE.trackPermission(trackPermission);
   }

   /**
    * putOpt skips a key whose value is null, so a null getter just drops that field. Any
    * exception, such as from a null adConfig or a null getLuckTypeId(), is caught and the event is
    * not sent.
    */
   public final void trackAdShowSuccess(YAdInfos adConfig) {
      try {
         JSONObject e = new JSONObject();
         e.putOpt("ad_platform", adConfig.getNetworkFirmId());
         e.putOpt("ad_id", adConfig.getNetworkPlacementId());
         e.putOpt("ad_type", adConfig.getLuckTypeId().getTemperature());
         e.putOpt("ad_page", adConfig.getJavaClass());
         e.putOpt("ad_placement_name", adConfig.getAd_placement_name());
         e.putOpt("ad_placement_id", adConfig.getLuckId());
         e.putOpt("ad_ecpm", adConfig.getEcpm());
         // complete and duration are sent for the show, click, failure and play-end events but not
         // for the fill event.
         e.putOpt("complete", adConfig.getComplete());
         e.putOpt("duration", adConfig.getDuration());
         e.putOpt("ad_app_name", adConfig.getNetworkFirmId());
         JuliangAnalytics.INSTANCE.ad_show_success(e);
      } catch (Exception exception) {
      }

   }

   /**
    * Sends the same placement keys as the show event, but the platform is always an empty string
    * and the ecpm is always 0.
    */
   public final void trackAdFilled(YAdInfos adConfig) {
      try {
         JSONObject e = new JSONObject();
         e.putOpt("ad_platform", "");
         e.putOpt("ad_id", adConfig.getNetworkPlacementId());
         e.putOpt("ad_type", adConfig.getLuckTypeId().getTemperature());
         e.putOpt("ad_page", adConfig.getJavaClass());
         e.putOpt("ad_placement_name", adConfig.getAd_placement_name());
         e.putOpt("ad_placement_id", adConfig.getLuckId());
         e.putOpt("ad_ecpm", 0);
         JuliangAnalytics.INSTANCE.ad_filled_success(e);
      } catch (Exception exception) {
      }

   }

   public final void trackAdClick(YAdInfos adConfig) {
      try {
         JSONObject e = new JSONObject();
         e.putOpt("ad_platform", adConfig.getNetworkFirmId());
         e.putOpt("ad_id", adConfig.getNetworkPlacementId());
         e.putOpt("ad_type", adConfig.getLuckTypeId().getTemperature());
         e.putOpt("ad_page", adConfig.getJavaClass());
         e.putOpt("ad_placement_name", adConfig.getAd_placement_name());
         e.putOpt("ad_placement_id", adConfig.getLuckId());
         e.putOpt("ad_ecpm", adConfig.getEcpm());
         e.putOpt("complete", adConfig.getComplete());
         e.putOpt("duration", adConfig.getDuration());
         e.putOpt("ad_app_name", adConfig.getNetworkFirmId());
         JuliangAnalytics.INSTANCE.ad_click(e);
      } catch (Exception exception) {
      }

   }

   public final void trackAdShowFailed(YAdInfos adConfig) {
      try {
         JSONObject e = new JSONObject();
         e.putOpt("ad_platform", adConfig.getNetworkFirmId());
         e.putOpt("ad_id", adConfig.getNetworkPlacementId());
         e.putOpt("ad_type", adConfig.getLuckTypeId().getTemperature());
         e.putOpt("ad_page", adConfig.getJavaClass());
         e.putOpt("ad_placement_name", adConfig.getAd_placement_name());
         e.putOpt("ad_placement_id", adConfig.getLuckId());
         e.putOpt("ad_ecpm", adConfig.getEcpm());
         e.putOpt("complete", adConfig.getComplete());
         e.putOpt("duration", adConfig.getDuration());
         e.putOpt("ad_app_name", adConfig.getNetworkFirmId());
         // The error info goes under the key ad_show_failed, the only field this event adds beyond
         // the show event's keys.
         e.putOpt("ad_show_failed", adConfig.getError_info());
         JuliangAnalytics.INSTANCE.ad_show_failed(e);
      } catch (Exception exception) {
      }

   }

   public final void trackAdPlayEnd(YAdInfos adConfig) {
      try {
         JSONObject e = new JSONObject();
         e.putOpt("ad_platform", adConfig.getNetworkFirmId());
         e.putOpt("ad_id", adConfig.getNetworkPlacementId());
         e.putOpt("ad_type", adConfig.getLuckTypeId().getTemperature());
         e.putOpt("ad_page", adConfig.getJavaClass());
         e.putOpt("ad_placement_name", adConfig.getAd_placement_name());
         e.putOpt("ad_placement_id", adConfig.getLuckId());
         e.putOpt("ad_ecpm", adConfig.getEcpm());
         e.putOpt("complete", adConfig.getComplete());
         e.putOpt("duration", adConfig.getDuration());
         e.putOpt("ad_app_name", adConfig.getNetworkFirmId());
         JuliangAnalytics.INSTANCE.ad_play_end(e);
      } catch (Exception exception) {
      }

   }

   /**
    * This and the following methods pass their arguments unchanged to JuliangAnalytics and add no
    * handling of their own.
    */
   public final void trackRejlxkc(YRejlxkc yRejlxkc) {
      JuliangAnalytics.INSTANCE.trackRejlxkc(yRejlxkc);
   }

   public final void trackLogin(String registerTime, String phone, String platform) {
      JuliangAnalytics.INSTANCE.login(registerTime, phone, platform);
   }

   public final void trackUserCashOut(UserCashOut userCashOut) {
      JuliangAnalytics.INSTANCE.userCashOut(userCashOut);
   }

   public final void trackBindWechat(String openId, String unionId) {
      JuliangAnalytics.INSTANCE.bindWechat(openId, unionId);
   }

   public final void trackStartApp() {
      JuliangAnalytics.INSTANCE.startApp();
   }

   public final void trackPageShow(String page) {
      JuliangAnalytics.INSTANCE.tracPageShow(page);
   }

   public final void trackGamePass(GamePass gamePass) {
      JuliangAnalytics.INSTANCE.gamePass(gamePass);
   }

   public final void trackPageViewShow(String page, String view) {
      JuliangAnalytics.INSTANCE.tracPageViewShow(page, view);
   }

   public final void trackPageViewClick(String page, String view, String subView) {
      JuliangAnalytics.INSTANCE.tracPageViewClick(page, view, subView);
   }

   public final void trackConsumption(YConsumption yConsumption) {
      JuliangAnalytics.INSTANCE.tracConsumption(yConsumption);
   }

   /**
    * Has an effect only after initAnalytics has set sdk; before that the list is built and
    * dropped. The static field is copied to a local once, so the null check and the call use the
    * same object.
    */
   public final void enableAutoTrackAppEnd() {
      List<ThinkingAnalyticsSDK.AutoTrackEventType> e = new ArrayList<>();
      e.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
      ThinkingAnalyticsSDK analyticsSdk = sdk;
      if (analyticsSdk != null) {
         analyticsSdk.enableAutoTrack(e);
      }

   }
}
