/*
 * Splash screen that puts the agreement dialog in front of MainActivity. initView checks
 * AgreementStore: if the user has already agreed it continues at once, otherwise it shows
 * AgreementDialogScan. In that dialog, cancel finishes this activity, while agree records
 * acceptance, calls initYSky and continues. Continuing runs checkAndRequestPermission, then next,
 * which reads the "index" extra, schedules mGoMainTask after 5000 ms and registers the launcher
 * shortcuts once. The task opens MainActivity and finishes the splash, and onDestroy removes the
 * pending task.
 */
package com.dalnotec.qr.scanning.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import com.jljz.ok.utils.LogUtils
import com.jljz.ok.utils.SPUtils
import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.api.ApiConstantsSI.NEW_URL
import com.dalnotec.qr.scanning.api.RetrofitClientSI
import com.dalnotec.qr.scanning.app.MyApplicationSI
import com.dalnotec.qr.scanning.ui.MainActivity
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI
import com.dalnotec.qr.scanning.util.MmkvUtilSI

import app.agreement.AgreementStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 启动页.
 *
 */
class SplashActivity : BaseActivitySI() {

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread for activity fields. It carries the delayed mGoMainTask.
     */
    private val mHandler = Handler()
    private var isGoMain = false
    /**
     * Copied from the launching intent in next and passed on to MainActivity when mGoMainTask
     * runs.
     */
    private var index = 0
    private var permissionDialog: PermissionDialog? = null
    private val handler = Handler(Looper.getMainLooper())

    val phoneStatePermissions: Array<String> = arrayOf(Manifest.permission.READ_PHONE_STATE)
    val storagePermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )


    override fun setLayoutId(): Int {
        return R.layout.activity_splash_sr
    }

    override fun initView(savedInstanceState: Bundle?) {
        // On the first launch isAgreed is false, so the dialog appears; after an agree, later
        // launches skip it.
        if (AgreementStore.instance.isAgreed) {
            checkAndRequestPermission()
        } else {
            AgreementDialogScan.showAgreementDialog(this, object :
                AgreementDialogScan.AgreementCallBack {
                override fun onDelay() {
                    finish()
                }

                override fun onAgree() {
                    // Saved before initialization and navigation so that the next launch goes
                    // straight to checkAndRequestPermission.
                    AgreementStore.instance.isAgreed = true
                    (MyApplicationSI.companion.getContext() as MyApplicationSI).initYSky()
                    checkAndRequestPermission()
                }
            })
        }
    }

    private fun initUM() {

    }

    override fun initData() {

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        next()
    }

    fun next() {
        // The safe call makes this a no-op when no permission dialog exists.
        permissionDialog?.dismiss()
        index = intent.getIntExtra("index", 0)
        // Leaving the splash before the 5000 ms delay ends lets onDestroy remove this task, so
        // MainActivity is not opened.
        mHandler.postDelayed(mGoMainTask, 5000)
        createShortcut()
    }

    /**
     * Property initializers run at construction, so this is set before initView can call next.
     */
    private val mGoMainTask =
        Runnable {
            LogUtils.eTag("splash", "goMain")
            // Reads the index field when the task runs, which is the value that next stored.
            openHome(index)
        }


    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mGoMainTask)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 屏蔽物理返回按键.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming back keeps the user on the splash during the delay; all other keys get the
        // default handling.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * 获取协议内容.
     */
    private fun getAgreementList() {
        // Fetches and stores the protocol URLs under the same keys as the dialog's
        // getAgreementList, but opens no page afterwards.
        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            try {
                val result = RetrofitClientSI(NEW_URL).getService().getAgreementConfig()
                if (result.code == 200 && result.data != null) {
                    // protocolType: 1-隐私政策, 2-用户协议, 7-sdk协议, 8-详细清单
                    result.data!!.forEach {
                        if (it?.protocolType == 1) {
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
                }
            } catch (e: Exception) {

            }
        }
    }

    private fun openHome(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
        // cleared. Finishing the splash afterwards keeps back from returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * 创建动态快捷方式.
     */
    private fun createShortcut() {
    // ShortcutManager and ShortcutInfo exist only from API 25 (N_MR1).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        try {
            // The flag is written only after setDynamicShortcuts. An exception therefore leaves it
            // false, and creation is tried again on the next launch.
            val hasShortcut: Boolean = SPUtils.getInstance().getBoolean("isShortcutCreated", false)
            if (!hasShortcut) {
                val shortcutManager: ShortcutManager? =
                    getSystemService(ShortcutManager::class.java)
                val list: MutableList<ShortcutInfo> = ArrayList()
                // Only non-null results are added. Ranks 0 to 3 set the order in the launcher
                // menu, and each id equals its label.
                createShortcutInfo("文字识别", "文字识别", 0, R.mipmap.smzj_icon_scan_text, "TextScan")?.let { list.add(it) }
                createShortcutInfo("证件处理", "证件处理", 1, R.mipmap.smzj_icon_scan_document, "DocumentScan")?.let { list.add(it) }
                createShortcutInfo("二维码扫描", "二维码扫描", 2, R.mipmap.smzj_icon_scan_qrcode, "QrCodeScan")?.let { list.add(it) }
                createShortcutInfo("一键清理", "一键清理", 3, R.mipmap.smzj_icon_scan_clear, "CleanUp")?.let { list.add(it) }

                if (shortcutManager != null) {
                    // setDynamicShortcuts replaces all of the app's existing dynamic shortcuts
                    // with this list.
                    shortcutManager.setDynamicShortcuts(list)
                }
                SPUtils.getInstance().put("isShortcutCreated", true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    }

    private fun createShortcutInfo(
        id: String,
        shortLabel: String,
        rank: Int,
        icon: Int,
        intentTag: String
    ): ShortcutInfo? {
        var shortcutInfo: ShortcutInfo? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // A null intent makes the shortcut null, and createShortcut then skips it.
            val intent: Intent = createIntent(intentTag) ?: return null
            shortcutInfo = ShortcutInfo.Builder(this, id)
                .setShortLabel(shortLabel)
                .setLongLabel(shortLabel)
                .setRank(rank) // 值越小，应用快捷方式排列越靠前
                .setIcon(Icon.createWithResource(this, icon))
                .setIntent(intent)
                .build()
        }
        return shortcutInfo
    }


    private fun createIntent(intentTag: String): Intent? {
        val intent = Intent(this, MainActivity::class.java)
        // A shortcut intent must have an action, or ShortcutInfo.Builder.setIntent throws.
        intent.action = "android.intent.action.MAIN"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The tag, such as "QrCodeScan", travels under the "intent" extra to MainActivity.
        intent.putExtra("intent", intentTag)
        return intent
    }
}
