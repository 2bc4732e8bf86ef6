// Stand-in for the push service's receiver base class (cn.jpush.android.service.JPushMessageReceiver):
// turns the push service's broadcasts into the callbacks subclasses override.
//   ACTION_MESSAGE_RECEIVED      -> onMessage(CustomMessage)
//   ACTION_NOTIFICATION_RECEIVED -> onNotifyMessageArrived(NotificationMessage)
//   ACTION_NOTIFICATION_OPENED   -> onNotifyMessageOpened(NotificationMessage)
// Extras: EXTRA_MSG_ID, EXTRA_TITLE, EXTRA_MESSAGE (message text / notification content) and EXTRA_EXTRA
// (the JSON extras string).
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.RECEIVE_MESSAGE"
        const val ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED"
        const val ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED"
        const val EXTRA_MSG_ID = "cn.jpush.android.MSG_ID"
        const val EXTRA_TITLE = "cn.jpush.android.TITLE"
        const val EXTRA_MESSAGE = "cn.jpush.android.MESSAGE"
        const val EXTRA_EXTRA = "cn.jpush.android.EXTRA"
    }

    /**
     * This stub calls only onMessage, onNotifyMessageArrived and onNotifyMessageOpened; it never
     * calls onNotifyMessageDismiss or onTagOperatorResult, which the JPush SDK calls when a
     * notification is dismissed and when a tag operation completes.
     */
    override fun onReceive(context: Context, intent: Intent) {
        fun s(key: String) = intent.getStringExtra(key) ?: ""
        when (intent.action) {
            ACTION_MESSAGE_RECEIVED -> onMessage(context, CustomMessage(s(EXTRA_MSG_ID), s(EXTRA_TITLE), s(EXTRA_MESSAGE), s(EXTRA_EXTRA)))
            ACTION_NOTIFICATION_RECEIVED, ACTION_NOTIFICATION_OPENED -> {
                val n = NotificationMessage(s(EXTRA_MSG_ID), s(EXTRA_TITLE), s(EXTRA_MESSAGE), s(EXTRA_EXTRA))
                if (intent.action == ACTION_NOTIFICATION_OPENED) onNotifyMessageOpened(context, n) else onNotifyMessageArrived(context, n)
            }
        }
    }

    open fun onMessage(context: Context?, customMessage: CustomMessage?) {}
    open fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {}
    open fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {}
    open fun onNotifyMessageDismiss(context: Context?, notificationMessage: NotificationMessage?) {}
    open fun onNotifyMessageUnShow(context: Context?, notificationMessage: NotificationMessage?) {}
    open fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}
}
