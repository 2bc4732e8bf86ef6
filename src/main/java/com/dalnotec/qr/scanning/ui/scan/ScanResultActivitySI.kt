/*
 * Shows the text from a scan, saves it as a new history entry and offers copy, export, edit and
 * share actions. actionStart stores the type, image path and text in companion fields and then
 * starts the activity. initData reads those fields back, so they must be set before the screen is
 * built. Export asks for storage permissions and opens a dialog whose callback sets isDC, which
 * share checks before opening a file. An edit returned under request code 200 replaces the text
 * and updates the saved entry.
 */
package com.dalnotec.qr.scanning.ui.scan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.baidu.ocr.ui.util.PermissionWarningDialog
import com.jljz.ok.utils.LogUtils
import com.dalnotec.qr.scanning.R
import com.dalnotec.qr.scanning.bean.HistoryBeanSI
import com.dalnotec.qr.scanning.bean.ScanBeanSI
import com.dalnotec.qr.scanning.dialog.TextDCDialogSI
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI
import com.dalnotec.qr.scanning.util.DateUtilSI
import com.dalnotec.qr.scanning.util.MmkvUtilSI
import com.dalnotec.qr.scanning.util.RxUtilsSI
import com.dalnotec.qr.scanning.util.ScanResultUtilsSI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI
import com.umeng.analytics.MobclickAgent
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.util.Calendar

class ScanResultActivitySI : BaseActivitySI() {
    /**
     * These hold the launch data for the next instance. They are static, so each call to
     * actionStart overwrites what an earlier call set, and initData reads whatever is here when it
     * runs.
     */
    companion object {
        private var mType = 0
        private var mResult: String? = null
        private var mImageUrl: String? = null
        fun actionStart(
            activity: Activity,
            type: Int,
            imageUrl: String? = null,
            jsonString: String? = null,
            words: List<ScanBeanSI.WordsResultBean>? = null
        ) {
            mType = type
            mImageUrl = imageUrl
            val intent = Intent(activity, ScanResultActivitySI::class.java)
            // Types other than 1 or 2 set no result and start nothing.
            when (type) {
                1 -> {
                    // One line per recognized word block; the previous result is kept when there are none
                    var txt = ""
                    if (!words.isNullOrEmpty()) {
                        // Each block adds its text and a newline, so blocks "ab" and "cd" give
                        // "ab\ncd\n", trailing newline included.
                        words.onEach { txt += it.words + "\n" }
                        mResult = txt
                    }
                    activity.startActivity(intent)
                    // The calling activity is closed here, while type 2 below leaves it open.
                    activity.finish()
                }
                2 -> {
                    // Type 2 shows the given string unchanged, null included.
                    mResult = jsonString
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * This stays false until the export dialog reports success, and share refuses to open the file
     * until then.
     */
    var isDC = false

    private var historyBean: HistoryBeanSI? = null
    private var historyId: Int = 0
    /**
     * This is the request code for the edit screen; onActivityResult only accepts results carrying
     * this code.
     */
    private val REQUEST_CODE_CHANGE_RESULT = 200

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop: RelativeLayout = findViewById(R.id.rl_scan_top)
        StatusBarUtilSI.setPaddingSmart(this, rlTop)
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val ll1: LinearLayout = findViewById(R.id.ll_scan_1)
        RxUtilsSI.INSTANCE.doubleClick(ll1, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ScanResultActivitySI, "yjsmw_copy")
                val cmb =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // This copies the current mResult, which includes any edit returned through
                // onActivityResult.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", mResult))
                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
            }

        })

        val ll2: LinearLayout = findViewById(R.id.ll_scan_2)
        RxUtilsSI.INSTANCE.doubleClick(ll2, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ScanResultActivitySI, "yjsmw_dc")
                checkAndRequestPermission()
            }
        })

        val jd: TextView = findViewById(R.id.tv_jd)
        RxUtilsSI.INSTANCE.doubleClick(jd, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ScanResultActivitySI, "yjsmw_jd")
                // Passes the entry built in initData along with request code 200; the reply is
                // handled in onActivityResult.
                CheckResultActivitySI.actionStart(
                    this@ScanResultActivitySI,
                    REQUEST_CODE_CHANGE_RESULT,
                    historyBean
                )
            }
        })

        val ivShare: ImageView = findViewById(R.id.iv_share)
        RxUtilsSI.INSTANCE.doubleClick(ivShare, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ScanResultActivitySI, "yjsmw_share")
                if (isDC) {
                    // Opens the file in filesDir named from the history id, a dash, the app name
                    // string and ".txt", so id 5 gives "5-<app name>.txt".
                    ShareFileSI.openFileByApp(
                        this@ScanResultActivitySI,
                        File(
                            filesDir,
                            historyId.toString() + "-" + resources.getString(com.igexin.push.R.string.app_name) + ".txt"
                        )
                    )
                } else Toast.makeText(application, "请先导出指定格式，再分享!", Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun initData() {
        // Shows the text left by actionStart; tv_jd, which opens the edit screen, is visible only
        // for type 1.
        findViewById<TextView>(R.id.tv_scan_content).text = mResult
        when (mType) {
            1 -> {
                findViewById<TextView>(R.id.tv_jd).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.tv_jd).visibility = View.GONE
            }
        }
        // Takes the next history id from a counter kept in MMKV: a stored 4 gives this entry 5 and
        // writes 5 back, so every run of initData uses up one id.
        historyId = MmkvUtilSI.getInt("history_id") + 1
        MmkvUtilSI.set("history_id", historyId)
        // Both types build the same entry, stamped with the current minute. Any other type inserts
        // nothing and leaves historyBean null.
        when (mType) {
            1 -> {
                historyBean = HistoryBeanSI()
                historyBean!!.id = historyId
                historyBean!!.imageUrl = mImageUrl
                historyBean!!.isSelected = false
                historyBean!!.result = mResult
                historyBean!!.time =
                    DateUtilSI.dateToStr(Calendar.getInstance().time, "yyyy/MM/dd HH:mm")
                ScanResultUtilsSI.INSTANCE.insertHistory(historyBean!!)
            }
            2 -> {
                historyBean = HistoryBeanSI()
                historyBean!!.id = historyId
                historyBean!!.imageUrl = mImageUrl
                historyBean!!.isSelected = false
                historyBean!!.result = mResult
                historyBean!!.time =
                    DateUtilSI.dateToStr(Calendar.getInstance().time, "yyyy/MM/dd HH:mm")
                ScanResultUtilsSI.INSTANCE.insertHistory(historyBean!!)
            }

        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val requester = RxPermissions(this)
        // requestEach emits one result per permission, so this subscriber runs separately for
        // write access and for read access.
        requester.requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe { permission ->
                if (permission.granted) {
                    val textDC =
                        TextDCDialogSI(
                            this,
                            historyId,
                            mResult
                        )
                    textDC.setOnSelectButtonListener(object :
                        TextDCDialogSI.OnSelectButtonListener {
                        // The dialog's answer decides whether sharing is allowed later; a false
                        // answer also clears an earlier success.
                        override fun sure(isDC: Boolean) {
                            this@ScanResultActivitySI.isDC = isDC
                            if (isDC) Toast.makeText(application, "导出成功!", Toast.LENGTH_SHORT).show()
                        }

                    })
                    textDC.show()
                } else PermissionWarningDialog(this).show()
            }
    }

    override fun setLayoutId(): Int {
        return com.dalnotec.qr.code.scanning.expert.R.layout.activity_scan_result_sr
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result to request code 200 that carries data is taken. The new text replaces
        // mResult, the shown text and the entry's result, and the entry is then saved with
        // updateHistory.
        if (requestCode == REQUEST_CODE_CHANGE_RESULT && resultCode == Activity.RESULT_OK && data != null) {
            mResult = data.getStringExtra("changeResult")
            LogUtils.e("edit result $mResult")
            historyBean?.result = mResult
            findViewById<TextView>(R.id.tv_scan_content).text = historyBean?.result
            ScanResultUtilsSI.INSTANCE.updateHistory(historyBean!!)
        }
    }
}
