/*
 * Runs a settings-style screen of tappable rows: a push-notification toggle stored in AppSettings,
 * an update check, two web pages, links to the about and feedback screens, and a two-step
 * account-deletion confirmation. The update check runs as a coroutine on the main dispatcher and
 * parses a JSON config string with Gson. It then either opens a version dialog or shows an
 * up-to-date toast, and its Job is kept so onDestroy can cancel it. The deletion flow chains two
 * DeleteDialog instances, and confirming the second one posts a delayed task on a main-looper
 * Handler that calls XIActivityUtil's popAllActivity.
 */
package com.dalnotec.qr.scanning.ui.mine

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.google.gson.Gson
import com.jljz.ok.utils.AppUtils
import com.jljz.ok.utils.DeviceUtils
import com.jljz.ok.utils.ToastUtils
import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.api.ApiConstantsSI.NEW_URL
import com.dalnotec.qr.scanning.api.RetrofitClientSI
import com.dalnotec.qr.scanning.bean.UpdateInfoBeanSI
import com.dalnotec.qr.scanning.bean.UpdateRequestSI
import com.dalnotec.qr.scanning.dialog.DeleteDialog
import com.dalnotec.qr.scanning.dialog.NewVersionDialogSI
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI
import com.dalnotec.qr.scanning.ui.web.WebHelperSI
import com.dalnotec.qr.scanning.util.AppSizeUtilsSI
import com.dalnotec.qr.scanning.util.ChannelUtilSI
import com.dalnotec.qr.scanning.util.RxUtilsSI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI
import com.dalnotec.qr.scanning.util.XIActivityUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_protect_sr.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import com.base.lib.common.ext.setClickListener
import app.settings2.AppSettings

class ProtectActivitySI : BaseActivitySI() {

    /**
     * Holds the latest update dialog; each check that finds a newer version replaces it with a new
     * instance.
     */
    var mVersionDialog: NewVersionDialogSI? = null
    /**
     * Created on the first tap of the delete row and reused after that; its confirm listener is
     * set again on every tap.
     */
    private var unRegistAccountDialog: DeleteDialog? = null

    /**
     * Only the back button is wired here; the other listeners are attached in initView.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        // back
        iv_pro_back.setOnClickListener { finish() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        manufacturer = DeviceUtils.getManufacturer()
        StatusBarUtilSI.setPaddingSmart(this,rl_pro_top)

        tv_version.text = "V " + AppUtils.getAppVersionName()

        // The toggle's selected state mirrors AppSettings.isPushEnabled. It is read once here,
        // then flipped and written back on each click, so the view and the stored flag stay equal.
        iv_check.isSelected = AppSettings.getInstance().isPushEnabled
        iv_check.setClickListener {
            iv_check.isSelected = !iv_check.isSelected
            AppSettings.getInstance().isPushEnabled = iv_check.isSelected

        }

        //检查更新
        RxUtilsSI.INSTANCE.doubleClick(rl_update1, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                // Logs the click, then builds the request from a fixed app source, the build's
                // channel and the config key under which the server keeps version info.
                MobclickAgent.onEvent(this@ProtectActivitySI, "jcgx")
                var bean = UpdateRequestSI()
                bean.appSource = "gf_scan_ewmsmzj"
                bean.channelName = ChannelUtilSI.getChannel(this@ProtectActivitySI)
                bean.configKey = "version_message_info"


                // Kept in updateJob, which onDestroy cancels. It runs on the main dispatcher because the
                // result shows toasts and a dialog.
                updateJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val service = RetrofitClientSI(NEW_URL).getService()
                        val response = service.getUpdate(bean)
                        val data = response.data
                        // A non-200 code, missing data, an empty configValue or a status other
                        // than 1 each end in the up-to-date toast. Only status 1 with a parsed
                        // config and a versionId reaches the version comparison.
                        if (response.code == 200 && data!=null) {
                            if (!data.configValue.isNullOrEmpty()) {
                                // configValue is itself a JSON string, so it is decoded a second
                                // time into UpdateInfoBeanSI; malformed JSON throws and lands in
                                // the catch below.
                                val configData = Gson().fromJson(data.configValue, UpdateInfoBeanSI::class.java)
                                if (data.status == 1) {
                                    if (configData != null) {
                                        if (configData.versionId != null) {
                                            // Compares the installed version name with the
                                            // server's versionId; true opens the dialog and false
                                            // shows the up-to-date toast.
                                            val isUpdata =
                                                AppSizeUtilsSI.isUpdata(
                                                    AppUtils.getAppVersionName(),
                                                    configData.versionId!!
                                                )
                                            if (isUpdata) {
                                                // The dialog gets the target version, its
                                                // description text, the download URL and the
                                                // must-update flag from the parsed config.
                                                mVersionDialog = NewVersionDialogSI(
                                                    this@ProtectActivitySI,
                                                    configData.versionId!!,
                                                    configData.versionBody!!,
                                                    configData.downloadUrl!!,
                                                    configData.mustUpdate!!
                                                )
                                                mVersionDialog!!.show()

                                            } else {
                                                ToastUtils.showShort("您已是最新版本")
                                            }
                                        }
                                    }
                                }else{
                                    ToastUtils.showShort("您已是最新版本")
                                }
                            }else{
                                ToastUtils.showShort("您已是最新版本")
                            }

                        }else{
                            ToastUtils.showShort("您已是最新版本")
                        }
                    } catch (e: Exception) {
                        // A check cancelled by leaving the screen shows nothing.
                        if (isActive) ToastUtils.showShort("您已是最新版本")

                    }
                }
            }
        })
        //用户协议
        RxUtilsSI.INSTANCE.doubleClick(rl_invite1, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivitySI, "xhys")
                // Opens the user agreement page in the in-app web helper with its title; the
                // privacy row below does the same for a different page.
                WebHelperSI.showWeb1(
                    this@ProtectActivitySI,
                    "https://h5.example/protocol-config/gf_scan_ewmsmzj/dde54f2182a24c80b4d1e5aaa8d04342.html",
                    "用户协议"
                )
            }
        })

        //隐私政策
        RxUtilsSI.INSTANCE.doubleClick(rl_ys, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivitySI, "ysxy")
                WebHelperSI.showWeb1(
                    this@ProtectActivitySI,
                    "https://h5.example/protocol-config/gf_scan_ewmsmzj/0493613b4b744ccead91528e80b01e1b.html",
                    "隐私政策"
                )
            }

        })

        //关于我们
        RxUtilsSI.INSTANCE.doubleClick(rl_gywm, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivitySI, "gywm")
                startActivity(Intent(this@ProtectActivitySI, AboutUsActivitySI::class.java))
            }
        })

        //意见反馈
        RxUtilsSI.INSTANCE.doubleClick(rl_yjfk, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivitySI, "yjfk")
                startActivity(Intent(this@ProtectActivitySI, FeedbackActivitySI::class.java))
            }
        })

        //注销账户
        RxUtilsSI.INSTANCE.doubleClick(rl_delete, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = DeleteDialog(this@ProtectActivitySI, 0)
                }
                // The listener is set on each tap, replacing the earlier one; agreeing in this
                // first dialog (type 0) opens the second confirmation.
                unRegistAccountDialog!!.setSurekListen(object : DeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })
    }

    /**
     * Main-looper handler that runs the exit task after the final confirmation.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    /**
     * Posted with a 3000 ms delay once the second dialog is confirmed.
     */
    private val mExitAppTask = Runnable { XIActivityUtil.getINSTANCE().popAllActivity() };
    private var unRegistAccountDialogTwo: DeleteDialog? = null
    private var manufacturer: String? = null
    /**
     * Job of the latest update check; a second tap overwrites this reference, so onDestroy cancels
     * only the most recent check.
     */
    private var updateJob: Job? = null

    /**
     * Second deletion step, using dialog type 1, which is created once and reused. Confirming
     * shows a toast saying the account is cancelled and the app will exit in 3 s. It then posts
     * mExitAppTask with a 3000 ms delay to match that message.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = DeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : DeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@ProtectActivitySI, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mHandler.postDelayed(mExitAppTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_protect_sr
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an update check still in flight so its toast or dialog is not shown for a
        // destroyed activity.
        updateJob?.cancel()
    }
}
