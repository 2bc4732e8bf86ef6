/*
 * Hosts the main screen: a bottom bar whose first tab shows a home fragment in fl_container, and a
 * router that turns launch or push-notification intents into OCR camera, QR scanner or cleanup
 * screens. On first creation and on every new intent, handleOpenClick runs before
 * dealPushResponse. It parses the push JSON and copies "url" or "haotudata" from its extras into
 * the intent, and dealPushResponse then reads the "intent" extra as the action. Camera and scanner
 * results return through onActivityResult, which opens the recognition or scan-result screens.
 * Back needs two presses within two seconds to exit, with extra timing once the screen has been
 * open over an hour.
 */
package com.dalnotec.qr.scanning.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import cn.jpush.android.api.JPushInterface

import com.baidu.ocr.ui.camera.CameraActivity
import com.jljz.ok.utils.LogUtils
import com.jljz.ok.utils.ObjectUtils
import com.jljz.ok.utils.ToastUtils
import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.dialog.FloatDialogSI
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI
import com.dalnotec.qr.scanning.ui.camera.ScanActivity
import com.dalnotec.qr.scanning.ui.home.DeepClearActivitySI
import com.dalnotec.qr.scanning.ui.home.HomeFragmentSI
import com.dalnotec.qr.scanning.ui.scan.FileUtilSI
import com.dalnotec.qr.scanning.ui.scan.OcrUtilSI
import com.dalnotec.qr.scanning.ui.scan.RecognizeActivitySI
import com.dalnotec.qr.scanning.ui.scan.ScanResultActivitySI
import com.dalnotec.qr.scanning.ui.splash.SplashActivity
import com.dalnotec.qr.scanning.util.isInternetAvailable
import com.dalnotec.qr.scanning.util.XIActivityUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_main_sr.*

import org.json.JSONException
import org.json.JSONObject

import app.settings2.AppSettings
import com.gyf.immersionbar.ImmersionBar

class MainActivity : BaseActivitySI() {
    var builder: NotificationCompat.Builder? = null
    private var homeFragment: HomeFragmentSI? = null

    private var newsFragment: Fragment? = null
    private var videoFragment: Fragment? = null

    /**
     * Request codes matched in onActivityResult: 102 for the OCR camera opened by toCamera, 104
     * for the QR scanner.
     */
    private val REQUEST_CODE_GENERAL_BASIC_MAIN = 102
    private val REQUEST_CODE_SCAN_MAIN = 104

    private var manufacturer: String? = null

    private var action: String? = null
    private var haotudata: String? = null
    /**
     * Reset to false at the start of each dealPushResponse call, and set true only for the
     * DocumentScan, TextScan and CleanUp actions.
     */
    private var isNotSplash: Boolean = false

    private var isShowA: Boolean = false
    private var isAError = false
    private var isHaveXfc = false

    /**
     * Carried across recreation under the "last_position" key by onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private var lastPosition = 0
    /**
     * Holds the most recent intent started by dealPushResponse or toCamera.
     */
    private var lastIntent: Intent? = null
    /**
     * Time of the back press that showed the exit toast; starting at 0 makes the first press
     * always count as a first press, since now minus 0 exceeds 2000.
     */
    private var firstTime: Long = 0
    /**
     * Set when the first back press comes more than an hour after loadTime; the next press then
     * delays its finish.
     */
    var isReload: Boolean = false

    private var dialog: FloatDialogSI? = null
    var isbz = false
    /**
     * Set when the view is built and reset by the hourly branch of onBackPressed.
     */
    var  loadTime: Long=0

    override fun initData() {
    }

    val handler = Handler()

    override fun setLayoutId(): Int {
        return R.layout.activity_main_sr
    }

    /**
     * Creates the home fragment once, commits it through setDefaultFragment, then wires the tabs;
     * the ll_two and ll_three listeners do nothing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        loadTime=System.currentTimeMillis()
        if (homeFragment == null) {
            homeFragment = HomeFragmentSI()
        }

        setDefaultFragment()

        ll_one.setOnClickListener {
            // Clicking the already selected tab returns early, so no second transaction is built
            // for the same fragment.
            if (ll_one.isSelected) {
                return@setOnClickListener
            }

            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()

            // Hides every existing tab fragment first, so only the one shown below stays visible
            // in fl_container.
            hideFragment(transaction)

            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "yjsmw_connect")
            val instance = ImmersionBar.with(this@MainActivity)
            instance.statusBarDarkFont(true)
            instance.init()
            if (homeFragment == null) {
                val homeFragment = HomeFragmentSI()
                this.homeFragment = homeFragment
                transaction.add(R.id.fl_container, homeFragment)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_one.setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
            iv_one.setImageResource(R.mipmap.smzj_icon_home_selected)
            ll_one.isSelected = true

            transaction.commit()
        }

        ll_two.setOnClickListener {

        }

        ll_three.setOnClickListener {

        }
    }

    private val KEY_MSGID: String = "msg_id"
    private val KEY_WHICH_PUSH_SDK: String = "rom_type"
    private val KEY_TITLE: String = "n_title"
    private val KEY_CONTENT: String = "n_content"
    private val KEY_EXTRAS: String = "n_extras"

    /**
     * Finishes any running splash screen, then dispatches on the "intent" extra. DocumentScan and
     * TextScan need a network connection and an OCR token, fetched through OcrUtilSI.initOcr when
     * AppSettings reports none, before the camera opens. QrCodeScan opens the scanner for a result
     * and CleanUp opens the cleanup screen. Any other value matches no branch but is still
     * removed.
     */
    private fun dealPushResponse(intent: Intent?) {
        isNotSplash = false
        val activity = XIActivityUtil.getINSTANCE().getActivity(SplashActivity::class.java)
        if (activity != null && !activity.isFinishing()) {
            activity.finish()
        }
        // The splash screen is finished even when there is no intent to process.
        if (intent == null) {
            return
        }
        action = intent.getStringExtra("intent")
        haotudata = intent.getStringExtra("haotudata")

        if (ObjectUtils.isNotEmpty(action)) {
            when (action) {
                "DocumentScan", "TextScan" -> {
                    isNotSplash = true
                    if (!isInternetAvailable()) {
                        Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!AppSettings.getInstance().getHasGotToken()) {
                        OcrUtilSI.initOcr(this, object : OcrUtilSI.InitListener {
                            override fun onResult(result: Boolean?) {
                                // The listener must pass a non-null result; false leaves the user
                                // here without opening the camera.
                                if (result!!) {
                                    toCamera()
                                }
                            }
                        })
                    } else {
                        toCamera()
                    }
                }

                "QrCodeScan" -> {
                    val scanIntent = Intent(this, ScanActivity::class.java)
                    lastIntent = scanIntent
                    startActivityForResult(scanIntent, REQUEST_CODE_SCAN_MAIN)
                }

                "CleanUp" -> {
                    isNotSplash = true
                    val clearIntent = Intent(this, DeepClearActivitySI::class.java)
                    lastIntent = clearIntent
                    startActivity(clearIntent)
                }
            }

            // Removes the extra from the intent returned by getIntent(), so that intent does not
            // trigger the same action again later.
            getIntent().removeExtra("intent") // 移除已经处理的数据
        }
        intent.getIntExtra("index", 0)
    }

    /**
     * Takes the push payload from the intent's data URI or, failing that, from the "JMessageExtra"
     * extra. Nothing happens when both are empty. Malformed JSON clears action and skips the JPush
     * open report.
     */
    private fun handleOpenClick(intent: Intent) {
        val data: String?
        if (intent.data != null) {
            data = intent.dataString
        } else {
            val bundle = intent.extras
            data = bundle?.getString("JMessageExtra")
        }
        if (data.isNullOrEmpty()) {
            return
        }
        try {
            val jsonObject = JSONObject(data)
            val msgId = jsonObject.optString(KEY_MSGID)
            // optInt gives 0 when "rom_type" is missing; the value is narrowed to the Byte that
            // reportNotificationOpened takes.
            val whichPushSDK = jsonObject.optInt(KEY_WHICH_PUSH_SDK).toByte()
            jsonObject.optString(KEY_TITLE)
            jsonObject.optString(KEY_CONTENT)
            val extrasStr = jsonObject.optString(KEY_EXTRAS)
            var extrasJson: JSONObject? = null
            if (!extrasStr.isNullOrEmpty()) {
                extrasJson = JSONObject(extrasStr)
            }
            // "haotudata" takes precedence: when the extras hold both keys, "url" is ignored.
            if (extrasJson != null && extrasJson.has("haotudata")) {
                haotudata = extrasJson.getString("haotudata")
                intent.putExtra("haotudata", haotudata)
            } else if (extrasJson != null && extrasJson.has("url")) {
                action = extrasJson.getString("url")
                // An empty url becomes null, so the stored "intent" extra fails dealPushResponse's
                // isNotEmpty check and nothing is dispatched.
                if (TextUtils.isEmpty(action)) {
                    action = null
                }
                intent.putExtra("intent", action)
            }

            JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK)
        } catch (e: JSONException) {
            action = null
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Example: a first press at t shows the toast and sets firstTime to t, and a second press
     * before t+2000 finishes. If that first press comes more than 3,600,000 ms after loadTime, the
     * activity finishes at once, with isReload set and loadTime reset.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序");
            firstTime = secondTime;
            if (secondTime - loadTime > 60 * 60 * 1000) {
                isReload = true
                finish()
                loadTime = System.currentTimeMillis()

            } else {
                isReload = false
            }
        } else {
            if (isReload) {
                handler.postDelayed(Runnable {
                    finish()
                }, if (secondTime - firstTime <= 1000) 1000 - (secondTime - firstTime) else 0)
                isReload = false

            } else {
                finish()
            }
        }
    }

    /**
     * Only non-null fragments are passed to hide, because each call needs a non-null fragment.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (newsFragment != null) {
            transaction.hide(newsFragment!!)
        }
        if (videoFragment != null) {
            transaction.hide(videoFragment!!)
        }
    }

    fun loadCP() {

    }

    /**
     * The second and third tabs start hidden here and are shown again in onNewIntent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ll_three.setVisibility(View.GONE)
        ll_two.setVisibility(View.GONE)
        // A recreated activity has already handled its launch intent.
        if (savedInstanceState == null) {
            handleOpenClick(intent)
            dealPushResponse(intent)
        }
    }

    /**
     * Each new intent is processed even when the activity already exists, and the extra tabs
     * become visible.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ll_three.setVisibility(View.VISIBLE)
        ll_two.setVisibility(View.VISIBLE)
        handleOpenClick(intent)
        dealPushResponse(intent)
    }

    /**
     * Needs homeFragment already set, as initView does first; otherwise the !! below throws.
     */
    private fun setDefaultFragment() {
        val instance = ImmersionBar.with(this)
        instance.statusBarDarkFont(true)
        instance.init()

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // replace drops a home fragment the fragment manager restored after recreation.
        transaction.replace(R.id.fl_container, homeFragment!!).commit()
        tv_one.setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        iv_one.setImageResource(R.mipmap.smzj_icon_home_selected)
        ll_one.isSelected = true
    }

    /**
     * Starts the OCR camera with an output path from FileUtilSI and the "general" content type;
     * its result returns under code 102.
     */
    private fun toCamera() {
        val cameraIntent = Intent(this, CameraActivity::class.java)
        lastIntent = cameraIntent
        cameraIntent.putExtra("outputFilePath", FileUtilSI.getSaveFile(this).absolutePath)
        // Goes through lastIntent, which was just set to cameraIntent, so both extras land on the
        // same intent.
        lastIntent?.putExtra("contentType", "general")
        startActivityForResult(lastIntent, REQUEST_CODE_GENERAL_BASIC_MAIN)
    }

    /**
     * Resets all three tabs to the unselected grey text and icons before the chosen tab styles
     * itself as selected.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_three.isSelected = false
        ll_two.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.color_AFB0B3))
        tv_two.setTextColor(resources.getColor(R.color.color_AFB0B3))
        tv_three.setTextColor(resources.getColor(R.color.color_AFB0B3))
        iv_one.setImageResource(R.mipmap.smzj_icon_homen)
        iv_two.setImageResource(R.mipmap.smzj_icon_news)
        iv_three.setImageResource(R.mipmap.smzj_icon_video)
    }

    /**
     * A successful camera result opens the recognition screen only when online. A successful scan
     * with data passes its "result" extra to ScanResultActivitySI.actionStart.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_GENERAL_BASIC_MAIN && resultCode == Activity.RESULT_OK) {
            if (!isInternetAvailable()) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                return
            }
            val recognizeIntent = Intent(this, RecognizeActivitySI::class.java)
            startActivity(recognizeIntent)
        }

        if (requestCode == REQUEST_CODE_SCAN_MAIN && resultCode == RESULT_OK && data != null) {
            // Throws if the scanner returns data without a "result" string.
            val scanResult = data.getStringExtra("result")!!
            LogUtils.e("scan result $scanResult")
            ScanResultActivitySI.actionStart(this, 2, null, scanResult, null)
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("last_position", lastPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        lastPosition = savedInstanceState.getInt("last_position")
    }
}
