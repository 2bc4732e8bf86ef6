// Stand-ins for the cn.jpush.android.api types: the messages JPushMessageReceiver hands to its callbacks
// (CustomMessage, NotificationMessage, JPushMessage) and JPushInterface.reportNotificationOpened,
// which records each report.
package cn.jpush.android.api

import android.content.Context

class CustomMessage(
    @JvmField var messageId: String = "",
    @JvmField var title: String = "",
    @JvmField var message: String = "",
    @JvmField var extra: String = "",
) {
    override fun toString() = "CustomMessage{messageId=$messageId, title=$title, message=$message, extra=$extra}"
}

class NotificationMessage(
    @JvmField var msgId: String = "",
    @JvmField var notificationTitle: String = "",
    @JvmField var notificationContent: String = "",
    @JvmField var notificationExtras: String = "",
) {
    override fun toString() = "NotificationMessage{msgId=$msgId, title=$notificationTitle, content=$notificationContent, extras=$notificationExtras}"
}

class JPushMessage

object JPushInterface {
    /** Each report as (msgId, whichPushSDK). */
    @JvmField val openedReports: MutableList<Pair<String?, Byte>> = java.util.Collections.synchronizedList(ArrayList())

    @JvmStatic fun reportNotificationOpened(context: Context, msgId: String?, whichPushSDK: Byte) {
        openedReports += msgId to whichPushSDK
    }
}
