/*
 * Receives push callbacks and turns custom messages into custom-layout notifications that open
 * MainActivity. handleCustomMessage reads the message's JSON extras. A haotudata entry starts an
 * asynchronous Glide image load whose bitmap feeds showPictureNotification, while a url entry
 * leads to showActionNotification. Both show methods create the same silent Notifa channel on
 * Android O and later, and store their builder in the shared notificationBuilder field before
 * posting. Tapping a push notification goes through onNotifyMessageOpened, which forwards the url
 * and haotudata extras to MainActivity.
 */
package com.dalnotec.qr.scanning.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.ui.MainActivity
import com.dalnotec.qr.scanning.util.MmkvUtilSI

import org.json.JSONException
import org.json.JSONObject

class JGReceiverSI : JPushMessageReceiver()  {
    /**
     * Each show method assigns a fresh builder here before using it, so no settings carry over
     * between notifications.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    private val logTag = "JGReceiverScan"

    /**
     * A null context or message throws inside the try, the empty catch absorbs it, and the
     * superclass call below still runs.
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        try {
            handleCustomMessage(context!!, customMessage!!)
        } catch (e : Exception) {

        }

        super.onMessage(context, customMessage)
    }

    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage? ) {
        super.onNotifyMessageArrived(context, notificationMessage)
    }


    /**
     * Each value defaults to an empty string when the extras are null, empty or lack the key, so
     * MainActivity always receives both extras.
     */
    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        var extrasNotify = notificationMessage?.notificationExtras

        var url = ""
        if (extrasNotify != null && extrasNotify.length > 0){
            if (JSONObject(extrasNotify).has("url")){
                url = JSONObject(extrasNotify).get("url").toString()
            }
        }

        var haotuData  = ""
        if (extrasNotify != null && extrasNotify.length > 0){
            if (JSONObject(extrasNotify).has("haotudata")){
                haotuData = JSONObject(extrasNotify).get("haotudata").toString()
            }
        }

        val intent : Intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The url goes under the key intent, the same key showActionNotification uses for its
        // action, so MainActivity reads both from one extra.
        intent.putExtra("intent",url)
        intent.putExtra("haotudata",haotuData)
        context!!.startActivity(intent)
    }

    override fun onNotifyMessageDismiss(context: Context?, notificationMessage: NotificationMessage?) {
    }

    override fun onNotifyMessageUnShow(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageUnShow(context, notificationMessage)
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.i(logTag, "onTagOperatorResult==" + jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 1.5, 99 dp gives
     * 148.5 + 0.5 = 149 and 56 dp gives 84.
     */
    fun dpToPx(context : Context,dp: Float): Int {
        val density = context.getResources().getDisplayMetrics().density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * The click target is the ll_a view inside the custom layout rather than a content intent, and
     * it carries only the haotudata extra.
     */
    fun showPictureNotification(context: Context,haotuData : String, bitmap: Bitmap?,title: String,content: String) {
        val remoteViews = RemoteViews(context.getPackageName(), R.layout.layout_notification_jpush_sr)
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("haotudata",haotuData)
        // The fixed request code 10 and notification id 10 make each picture notification replace
        // the previous one, and FLAG_UPDATE_CURRENT refreshes the haotudata extra. Action
        // notifications use request codes 12..1001, so they keep their own PendingIntents.
        val pendingIntent = PendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.ll_a, pendingIntent)
        remoteViews.setImageViewBitmap(R.id.icon, bitmap)
        remoteViews.setTextViewText(R.id.title, title)
        remoteViews.setTextViewText(R.id.text, content)

        val notificationManager :NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26; the Notifa id is shared with action notifications, and
        // setSound(null, null) silences it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel =
                NotificationChannel("Notifa", context.getString(R.string.app_name),importance)
            mChannel.setSound(null,null)
            notificationManager.createNotificationChannel(mChannel)
            notificationBuilder= NotificationCompat.Builder(context,"Notifa")
        }else{
            notificationBuilder= NotificationCompat.Builder(context)
        }
        notificationBuilder!!.setSmallIcon(R.mipmap.smzj_trans_logo)
        notificationBuilder!!.setLargeIcon(BitmapFactory.decodeResource(context.resources,R.mipmap.smzj_trans_logo))
        // PRIORITY_MAX affects only pre-O devices; on O and later the channel importance decides.
        notificationBuilder!!.setContent(remoteViews).setPriority(Notification.PRIORITY_MAX)
        notificationManager.notify(10,notificationBuilder!!.build())
    }


    /**
     * haotudata takes precedence: url is read only in the else branch, so extras holding both keys
     * produce only a picture notification, while extras with just url set to clear produce an
     * action notification.
     */
    public fun handleCustomMessage(context: Context, customMessage: CustomMessage) {

        var extrasNotify = customMessage.extra

        var title = customMessage.title
        var content = customMessage.message
        var urlPicture = ""
        var url = ""
        var haotuData  = ""

        if (!TextUtils.isEmpty(extrasNotify)) {
            val jsonObject : JSONObject
            try {
                jsonObject = JSONObject(extrasNotify)
                if (jsonObject.has("haotudata")) {
                    haotuData = jsonObject.getString("haotudata")
                    // haotudata is itself a JSON string; its video_cover field is appended to the
                    // image host, and optString turns a missing field into an empty suffix.
                    urlPicture =
                        "https://img.yilanvaas.com/" + JSONObject(haotuData).optString("video_cover")
                } else if (jsonObject.has("url")) {
                    url = jsonObject.getString("url")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


        if (!TextUtils.isEmpty(haotuData)){
            // The bitmap is loaded asynchronously at the pixel size of 99 x 56 dp, and the
            // notification is posted only from onResourceReady.
            Glide.with(context).asBitmap().listener(object : RequestListener<Bitmap>{
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves Glide's default failure handling in place; no
                    // notification is posted for a failed image.
                    return false
                }

                override fun onResourceReady(
                    bitmap: Bitmap?,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.i(logTag, "Glide==" + "onResourceReady")
                    try {
                        showPictureNotification(context,haotuData,bitmap,title,content)
                    } catch (e: Exception) {
                    }

                    return false
                }

            }).load(urlPicture).submit(dpToPx(context,99f),dpToPx(context,56f));
        }else if (!TextUtils.isEmpty(url)){
            showActionNotification(context,url, title, content)
        }

    }

    /**
     * The action string is both the intent extra MainActivity receives and the key choosing the
     * button label and icon.
     */
    private fun showActionNotification(context: Context, action: String,title: String,content: String) {

        // The id cycles through 12..1001: a stored value in 12..1000 is incremented, and anything
        // else, including the initial 0 or 1001, resets to 12. So 0 becomes 12, 1000 becomes 1001,
        // and 1001 becomes 12. The id serves as both request code and notification id, so up to
        // 990 action notifications coexist before the cycle returns to 12.
        var taskId = MmkvUtilSI.getInt("notifi_action_id", 0)
        if (taskId >= 12 && taskId <= 1000) {
            taskId += 1
        }else{
            taskId = 12
        }
        MmkvUtilSI.setInt("notifi_action_id", taskId)
        val remoteViews = RemoteViews(
            context.packageName,
            R.layout.layout_notification_jpush_action_sr
        )
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("intent", action)
        val pendingIntent = PendingIntent.getActivity(
            context,
            taskId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        remoteViews.setTextViewText(R.id.title, title)
        remoteViews.setTextViewText(R.id.text, content)

        // An unknown action keeps the layout's default label and icon but still passes its string
        // to MainActivity.
        when (action) {
            "accelerate" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "立即加速")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.smzj_jpush_speed)
            }

            "clear" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "立即清理")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.smzj_jpush_desspscan)
            }

            "cool" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "立即降温")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.smzj_jpush_cool)
            }

            "powerSaving" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "一键省电")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.smzj_jpush_phonecool)
            }

            "home" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "立即查看")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.smzj_jpush_wifi)
            }
        }


        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel =
                NotificationChannel("Notifa", context.getString(R.string.app_name), importance)
            mChannel.setSound(null, null)
            notificationManager.createNotificationChannel(mChannel)
            notificationBuilder = NotificationCompat.Builder(context, "Notifa")
        } else {
            notificationBuilder = NotificationCompat.Builder(context)
        }
        notificationBuilder!!.setSmallIcon(R.mipmap.smzj_trans_logo)
        notificationBuilder!!.setLargeIcon(
            BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.smzj_trans_logo
            )
        )
        // Unlike the picture notification, this one sets a content intent and auto-cancels, so
        // tapping it opens MainActivity and removes it.
        notificationBuilder!!.setContent(remoteViews).setContentIntent(pendingIntent)
            .setPriority(Notification.PRIORITY_MAX).setAutoCancel(true)
        notificationManager.notify(taskId, notificationBuilder!!.build())
    }
}
