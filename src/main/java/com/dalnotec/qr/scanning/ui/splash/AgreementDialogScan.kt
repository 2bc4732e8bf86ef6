/*
 * Shows the welcome dialog that asks the user to accept the privacy policy and the user service
 * agreement, and it cannot be closed by touching outside it. showAgreementDialog builds the dialog
 * for an activity, attaches the caller's AgreementCallBack and shows it. onCreate then sets up a
 * title-less, full-width, transparent window, and initView wires the text and the buttons. Tapping
 * either highlighted title fetches the protocol configuration on an IO coroutine, stores each
 * returned URL through MmkvUtilSI and opens the matching page through Helper. The cancel and agree
 * buttons report to the callback and dismiss, while the back key finishes the owner activity.
 */
package com.dalnotec.qr.scanning.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.jljz.ok.utils.SpanUtils
import com.dalnotec.qr.scanning.R
import com.dalnotec.qr.scanning.api.ApiConstantsSI.NEW_URL
import com.dalnotec.qr.scanning.api.RetrofitClientSI
import com.dalnotec.qr.scanning.ui.web.WebHelperSI
import com.dalnotec.qr.scanning.util.MmkvUtilSI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 弹窗：用户协议与隐私政策弹窗.
 */
class AgreementDialogScan : Dialog {

    /**
     * Stays null if the dialog is built through a constructor and setCallBack is never called.
     * Both button listeners dereference it with !!.
     */
    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * onDelay answers the cancel button and onAgree answers the agree button. Each is called just
     * before the dialog dismisses itself.
     */
    interface AgreementCallBack {
        fun onDelay()
        fun onAgree()
    }

    companion object {
        fun showAgreementDialog(
            activity: Activity?,
            back: AgreementCallBack?,
        ) {
            // A null activity gives a null dialog, so nothing is shown and the callback is
            // dropped.
            val dialog = activity?.let { AgreementDialogScan(it) }
            if (dialog != null) dialog.setCallBack(back)
            if (dialog != null) {
                // activity cannot be null here, because the dialog exists only if it was built
                // from a non-null activity. onKeyDown needs this owner to finish it on back.
                dialog.ownerActivity = activity!!
            }
            dialog?.show()
        }
    }

    fun setCallBack(back: AgreementCallBack?) {
        this.mCallBack = back
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(com.dalnotec.qr.code.scanning.expert.R.layout.app_splash_dialog_agreement_sr)
        setCanceledOnTouchOutside(false)

        // ColorDrawable(0) is fully transparent, so only the layout's own background shows; the
        // window then spans the full width and wraps its content's height.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)
            .setText("欢迎使用${this.getContext().getString(com.igexin.push.R.string.app_name)}")
        // A transparent highlight keeps a tapped link from showing a colored press background.
        findViewById<TextView>(R.id.tv_agreement).highlightColor = 0x00000000
        // Each append starts a new segment, and the following setForegroundColor and setClickSpan
        // style only that segment. create() puts the finished text into the TextView.
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {// 设置点击事件
                    // Index 1 makes getAgreementList open the privacy page.
                    getAgreementList(1)
                }

                // Repaints the link in the same color with an underline, replacing the span's
                // default link paint.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(Color.parseColor("#48C9E6"))// 设置文字颜色
                    ds.isUnderlineText = true // 显示下划线
                }
            }).append("和").append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {// 设置点击事件
                    // Index 0 makes getAgreementList open the user agreement page.
                    getAgreementList(0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(Color.parseColor("#48C9E6"))// 设置文字颜色
                    ds.isUnderlineText = true // 显示下划线
                }
            }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // The callback must be set before a tap, or this throws. showAgreementDialog sets it.
            mCallBack!!.onDelay()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    /**
     * Each method opens a fixed page through WebHelperSI.showWeb1, with a title and 1 as the last
     * argument.
     */
    object Helper {
        fun showAgreement(context: Context) {
            WebHelperSI.showWeb1(
                context,
                "https://h5.protocol-host.example/protocol-config/gf_scan_ewmsmzj/dde54f2182a24c80b4d1e5aaa8d04342.html",
                "用户协议",
                1
            )
        }

        fun showPrivacy(context: Context) {
            WebHelperSI.showWeb1(
                context,
                "https://h5.protocol-host.example/protocol-config/gf_scan_ewmsmzj/0493613b4b744ccead91528e80b01e1b.html",
                "隐私政策",
                1
            )
        }
    }

    /**
     * 获取协议内容.
     */
    private fun getAgreementList(index: Int) {
        // This scope is not tied to the dialog, so the request still runs after the dialog is
        // dismissed.
        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            try {
                val result = RetrofitClientSI(NEW_URL).getService().getAgreementConfig()
                // Storage and navigation happen only for code 200 with non-null data. Any other
                // response, or any exception, changes nothing and opens no page.
                if (result.code == 200 && result.data != null) {
                    // protocolType: 1-隐私政策, 2-用户协议, 7-sdk协议, 8-详细清单
                    result.data!!.forEach {
                        if (it?.protocolType == 1) {
                            // The key is the same fixed URL that Helper opens, and the value is
                            // the server's URL. Null items and other types match no branch. For
                            // example, an item with type 2 is stored under the user agreement key.
                            MmkvUtilSI.set(
                                "https://h5.protocol-host.example/protocol-config/gf_scan_ewmsmzj/0493613b4b744ccead91528e80b01e1b.html",
                                it.protocolUrl
                            )
                        }
                        if (it?.protocolType == 2) {
                            MmkvUtilSI.set(
                                "https://h5.protocol-host.example/protocol-config/gf_scan_ewmsmzj/dde54f2182a24c80b4d1e5aaa8d04342.html",
                                it.protocolUrl
                            )
                        }
                        if (it?.protocolType == 7) {
                            MmkvUtilSI.set("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 8) {
                            MmkvUtilSI.set("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                    // Tapping 《用户服务协议》 passes 0, which reaches showAgreement; any other index,
                    // such as 1, reaches showPrivacy.
                    if (index == 0) {
                        Helper.showAgreement(context)
                    } else {
                        Helper.showPrivacy(context)
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Returning true consumes every key. Back also finishes the owner activity, which does nothing
     * when no owner is set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val activity = ownerActivity
            activity?.finish()
        }
        return true
    }

}
