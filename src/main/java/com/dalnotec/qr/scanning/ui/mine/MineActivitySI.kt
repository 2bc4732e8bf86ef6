/*
 * Settings screen that shows the app version and opens About, the privacy page, feedback and an
 * update check. It also keeps a push-notification switch in step with AppSettings. Each row click
 * goes through RxUtilsSI.doubleClick and logs a MobclickAgent event before it acts. The update
 * check sends a request through the ViewModel, and the reply arrives on updateLiveData, which
 * startObserve parses. The observer either opens NewVersionDialogSI or shows a "latest version"
 * toast.
 */
package com.dalnotec.qr.scanning.ui.mine

import android.os.Bundle

import com.google.gson.Gson
import com.jljz.ok.utils.AppUtils
import com.jljz.ok.utils.ToastUtils
import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.bean.UpdateInfoBeanSI
import com.dalnotec.qr.scanning.bean.UpdateRequestSI
import com.dalnotec.qr.scanning.dialog.NewVersionDialogSI
import com.dalnotec.qr.scanning.ui.base.BaseVMActivitySI
import com.dalnotec.qr.scanning.ui.web.WebHelperSI
import com.dalnotec.qr.scanning.util.AppSizeUtilsSI
import com.dalnotec.qr.scanning.util.ChannelUtilSI
import com.dalnotec.qr.scanning.util.RxUtilsSI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI
import com.dalnotec.qr.scanning.vm.MainViewModelSI
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_mine_sr.*
import app.settings2.AppSettings
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineActivitySI : BaseVMActivitySI<MainViewModelSI>() {


    /**
     * Holds the most recently created update dialog, so a new one is built on each update result
     * that needs it.
     */
    private var mVersionDialog: NewVersionDialogSI? = null

    override fun initView(savedInstanceState: Bundle?) {

        // Logs a settings-screen visit each time the view is initialised.
        MobclickAgent.onEvent(this@MineActivitySI, "yjsmw_setting")

        StatusBarUtilSI.setPaddingSmart(this, rl_top)
        StatusBarUtilSI.darkMode(this)
        // Shows the installed version name, for example "V 1.2.0".
        tv_version.text = "V ${AppUtils.getAppVersionName()}"

        RxUtilsSI.INSTANCE.doubleClick(rl_about, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivitySI, "gywm")
                this@MineActivitySI.startActivity<AboutUsActivitySI>()
            }

        })

        RxUtilsSI.INSTANCE.doubleClick(rl_ys, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivitySI, "ysxy")

                WebHelperSI.showWeb1(
                    this@MineActivitySI,
                    "https://h5.protocol.example/protocol-config/gf_scan_ewmsmzj/0493613b4b744ccead91528e80b01e1b.html",
                    "隐私政策"
                )
            }

        })

        RxUtilsSI.INSTANCE.doubleClick(rl_fb, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivitySI, "yjfk")
                this@MineActivitySI.startActivity<FeedbackActivitySI>()
            }

        })

        RxUtilsSI.INSTANCE.doubleClick(iv_back, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        RxUtilsSI.INSTANCE.doubleClick(rl_update, object : RxUtilsSI.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivitySI, "jcgx")
                // The request carries a fixed app source, the build channel and the config key;
                // the reply comes back through updateLiveData in startObserve.
                val updateRequest = UpdateRequestSI()
                updateRequest.setAppSource("gf_scan_ewmsmzj")
                updateRequest.setChannelName(ChannelUtilSI.getChannel(this@MineActivitySI))
                updateRequest.setConfigKey("version_message_info")
                mViewModel.getMainUpdate(updateRequest)
            }
        })

        // The stored state is applied before the listener is attached, so this initial assignment
        // is not written back to AppSettings.
        cb_switch.isChecked = AppSettings.getInstance().isPushEnabled
        cb_switch.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.getInstance().isPushEnabled = isChecked
        }

    }

    override fun initData() {

    }

    override fun startObserve() {

        mViewModel.updateLiveData.observe(this) {
            // The payload is a JSON string inside the config value; Gson returns null for a null
            // or empty string, which the null check below handles.
            val updateInfo = Gson().fromJson(it.getConfigValue(), UpdateInfoBeanSI::class.java)
            // Any status other than 1 is reported to the user as already up to date.
            if (it.getStatus() == 1) {
                // If the status is 1 but the JSON lacks a version id, no dialog or toast appears.
                if (updateInfo != null && updateInfo.getVersionId() != null) {
                    // 当前版本名称
                    val currentVersionName: String = AppUtils.getAppVersionName()
                    // 最新版本名称
                    val targetVersionName: String? = updateInfo.getVersionId()
                    // 判断是否要更新版本
                    if (AppSizeUtilsSI.isUpdata(currentVersionName, targetVersionName!!)) {
                        val updateContent: String? = updateInfo.getVersionBody() //最新版本更新内容
                        val updateUrl: String? = updateInfo.getDownloadUrl()// Apk下载地址
                        val isForceUpdate = updateInfo.getMustUpdate()// 是否强制更新
                        // The version body, download URL and must-update flag must all be present
                        // here, because each is forced with !! and a missing field throws
                        // NullPointerException.
                        mVersionDialog = NewVersionDialogSI(
                            this,
                            targetVersionName!!,
                            updateContent!!,
                            updateUrl!!,
                            isForceUpdate!!
                        )
                        mVersionDialog?.show()
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                }
            } else {
                ToastUtils.showShort("您已是最新版本")
            }
        }

    }

    override fun setLayoutId(): Int = R.layout.activity_mine_sr

    override fun initVM(): MainViewModelSI = getViewModel()


}
