/*
 * Drives the home screen: it wires its tiles to OCR capture, camera QR scanning and other screens,
 * and checks for a newer app version. initData sends an update request through MainViewModelSI,
 * whose updateLiveData answer reaches startObserveUpdate via the observer set in startObserve and
 * may open a NewVersionDialogSI. Capture flows leave through startActivityForResult with request
 * code 100 (OCR camera) or 101 (QR scanner), and onActivityResult routes them to the recognition
 * or result screen. initView registers the fragment with EventBus and onDestroy unregisters it, so
 * the two calls must stay paired.
 */
package com.dalnotec.qr.scanning.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.app.NotificationCompat
import app.settings2.AppSettings
import com.baidu.ocr.ui.camera.CameraActivity
import com.baidu.ocr.ui.util.PermissionWarningDialog
import com.google.gson.Gson
import com.jljz.ok.utils.AppUtils
import com.jljz.ok.utils.LogUtils
import com.dalnotec.qr.scanning.R
import com.dalnotec.qr.scanning.bean.MessageWrapSI
import com.dalnotec.qr.scanning.bean.UpdateBeanSI
import com.dalnotec.qr.scanning.bean.UpdateInfoBeanSI
import com.dalnotec.qr.scanning.bean.UpdateRequestSI
import com.dalnotec.qr.scanning.dialog.NewVersionDialogSI
import com.dalnotec.qr.scanning.ui.base.BaseVMFragmentSI
import com.dalnotec.qr.scanning.ui.camera.ScanActivity
import com.dalnotec.qr.scanning.ui.mine.ProtectActivitySI
import com.dalnotec.qr.scanning.ui.scan.FileUtilSI
import com.dalnotec.qr.scanning.ui.scan.OcrUtilSI
import com.dalnotec.qr.scanning.ui.scan.RecognizeActivitySI
import com.dalnotec.qr.scanning.ui.scan.ScanResultActivitySI
import com.dalnotec.qr.scanning.ui.scan.TxtHistoryActivitySI
import com.dalnotec.qr.scanning.util.AppSizeUtilsSI
import com.dalnotec.qr.scanning.util.ArithUtilSI
import com.dalnotec.qr.scanning.util.ChannelUtilSI
import com.dalnotec.qr.scanning.util.isInternetAvailable
import com.dalnotec.qr.scanning.util.RxUtilsSI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI
import com.dalnotec.qr.scanning.vm.MainViewModelSI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragmentSI : BaseVMFragmentSI<MainViewModelSI>() {
    /**
     * Holds the most recently shown update dialog; it stays null until an update check passes.
     */
    private var mVersionDialog: NewVersionDialogSI? = null
    private var notificationEnabled = false
    private var isPending = false
    val PROTECT = 2
    /**
     * These defaults last only until initView replaces all three with random values and writes
     * them to AppSettings.
     */
    var clearSize = 1.0
    var wxSize: Double = 46.0
    var deepSize = 1.0
    private var manufacturer: String? = null
    var builder: NotificationCompat.Builder? = null
    override fun initVM(): MainViewModelSI {
        // view model resolved through the injection library
        return getViewModel(clazz = MainViewModelSI::class)
    }

    override fun setLayoutResId(): Int {
        return com.dalnotec.qr.code.scanning.expert.R.layout.fragment_home_sr4
    }

    /**
     * Builds the update request from a fixed app source, the channel read by ChannelUtilSI and a
     * fixed config key; the answer arrives asynchronously through updateLiveData, not as a return
     * value.
     */
    override fun initData() {
        val updateRequest = UpdateRequestSI()
        updateRequest.setAppSource("gf_scan_ewmsmzj")
        updateRequest.setChannelName(ChannelUtilSI.getChannel(requireContext()))
        updateRequest.setConfigKey("version_message_info")
        mViewModel.getMainUpdate(updateRequest)
    }

    override fun initView() {
        // Registering again before onDestroy unregisters would make EventBus throw, so this must
        // run once per fragment lifetime.
        EventBus.getDefault().register(this)
        StatusBarUtilSI.setPaddingSmart(
            requireActivity(),
            view!!.findViewById<RelativeLayout>(R.id.ll_home_top)
        )
        // Before ArithUtilSI.round is applied with 1, clearSize and deepSize lie in [1, 3) and
        // wxSize in [40, 60); for example, a random draw of 0.437 gives 1.874 for clearSize and
        // 48.74 for wxSize.
        clearSize =
            (ArithUtilSI.round(Math.random() * 2 + 1, 1))
        deepSize =
            (ArithUtilSI.round(Math.random() * 2 + 1, 1))
        wxSize =
            (ArithUtilSI.round(Math.random() * 20 + 40, 1))
        AppSettings.getInstance().setClearSize(clearSize)
        AppSettings.getInstance().setDeepSize(deepSize)
        AppSettings.getInstance().setWxSize(wxSize)

        // Eight tiles (ll_home1, ll_home3 and ll_home11 to ll_home16) all lead to toAiScan;
        // ll_home2 leads to the QR scanner after the camera permission, and the rest open fixed
        // screens.
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home1),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    toAiScan()
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home2),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission();
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home3),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    toAiScan()
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home11),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    toAiScan()
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home12),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    toAiScan()
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home13),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    toAiScan()
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home14),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    toAiScan()
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home15),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    toAiScan()
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home16),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    toAiScan()
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home5),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    // start the activity without extras
                    AnkoInternals.internalStartActivity(requireActivity(), DeepClearActivitySI::class.java, emptyArray())
                }
            })
        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_home4),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    AnkoInternals.internalStartActivity(requireActivity(), TxtHistoryActivitySI::class.java, emptyArray())
                }
            })

        RxUtilsSI.INSTANCE.doubleClick(
            view!!.findViewById<ImageView>(R.id.iv_setting),
            object : RxUtilsSI.OnEvent {
                override fun onEventClick() {
                    AnkoInternals.internalStartActivity(requireActivity(), ProtectActivitySI::class.java, emptyArray())
                }
            })

    }


    /**
     * Stops with a toast when there is no network; otherwise it opens the camera directly if a
     * token is stored, or first calls OcrUtilSI.initOcr and opens the camera only when that
     * reports true.
     */
    private fun toAiScan() {
        if (!isInternetAvailable()) {
            Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            return
        }
        if (!AppSettings.getInstance().getHasGotToken()) {
            OcrUtilSI.initOcr(activity!!, object : OcrUtilSI.InitListener {
                override fun onResult(result: Boolean?) {
                    // A null result throws here, and false leaves the user on this screen with no
                    // message.
                    if (result!!) {
                        toCamera()
                    }
                }
            })
        } else {
            toCamera()
        }
    }

    /**
     * CameraActivity is given the file path from FileUtilSI.getSaveFile and the "general" content
     * type; its outcome comes back to onActivityResult under REQUEST_CODE_GENERAL_BASIC.
     */
    private fun toCamera() {
        val intent =
            Intent(requireContext(), CameraActivity::class.java)
        intent.putExtra(
            "outputFilePath",
            FileUtilSI.getSaveFile(requireContext()).absolutePath
        )
        intent.putExtra(
            "contentType",
            "general"
        )
        startActivityForResult(
            intent,
            REQUEST_CODE_GENERAL_BASIC
        )
    }

    /**
     * These two codes must differ so that onActivityResult can tell the OCR camera from the QR
     * scanner; they are initialised at construction, before any click can use them.
     */
    private val REQUEST_CODE_GENERAL_BASIC = 100
    private val REQUEST_CODE_SCAN = 101
    /**
     * Only RESULT_OK is handled; a cancelled capture or scan returns silently, and because the
     * codes differ at most one branch runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 识别成功回调，通用文字识别
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
            // The network is checked again because it may have dropped while the camera was open;
            // RecognizeActivitySI is started with no extras.
            if (!isInternetAvailable()) {
                Toast.makeText(context, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                return;
            }
            startActivity(Intent(requireContext(), RecognizeActivitySI::class.java))
        }
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            // ScanActivity must return the text under "result"; the !! throws if that extra is
            // missing.
            val result: String = data.getStringExtra("result")!!
            LogUtils.e("scan result $result");
            ScanResultActivitySI.actionStart(activity!!, 2, jsonString = result)
        }
    }


    override fun startObserve() {
        // Passing the fragment as lifecycle owner means updates are delivered only while it is
        // started and the observer is removed when it is destroyed.
        mViewModel.updateLiveData.observe(this) {
            startObserveUpdate(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This balances the register call in initView; leaving it out would keep the destroyed
        // fragment subscribed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageWrap: MessageWrapSI) {
        val message = messageWrap.message
    }

    /**
     * Called when the hidden state is changed.
     *
     * @param hidden True to hide the fragment, false otherwise.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isHidden) {

        }

    }


    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // request the camera permission, then open the scanner or show a warning
        RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe {
            // requestEach emits one Permission per requested name, so this lambda runs once, for
            // CAMERA only.
            if (it.granted) {
                startActivityForResult(
                    Intent(requireContext(), ScanActivity::class.java),
                    REQUEST_CODE_SCAN
                )
            } else {
                PermissionWarningDialog(activity!!).show();
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }


    private fun startObserveUpdate(updateBean: UpdateBeanSI) {
        // Gson returns null for a null config value, and the check below then skips the dialog.
        val updateInfoBean =
            Gson().fromJson(updateBean.getConfigValue(), UpdateInfoBeanSI::class.java)
        // The dialog path runs only when the status is 1, the parsed bean is non-null and it
        // carries a version id; any other status or a missing id ends the method silently.
        if (!(updateBean.getStatus() != 1 || updateInfoBean == null || updateInfoBean.getVersionId() == null)) {
            // AppSizeUtilsSI.isUpdata decides from the installed version name and the remote
            // version id whether the dialog is shown.
            val isUpdata =
                AppSizeUtilsSI.isUpdata(AppUtils.getAppVersionName(), updateInfoBean.getVersionId()!!)
            // Each update emission that passes the version check builds a new dialog and replaces
            // the mVersionDialog reference.
            if (isUpdata) {
                // The must-update flag is passed on unchanged, so the dialog decides for itself
                // how that flag affects dismissal.
                mVersionDialog = NewVersionDialogSI(
                    requireActivity(),
                    updateInfoBean.getVersionId(),
                    updateInfoBean.getVersionBody(),
                    updateInfoBean.getDownloadUrl(),
                    updateInfoBean.getMustUpdate()
                )
                mVersionDialog!!.show()
            }
        }
    }


}
