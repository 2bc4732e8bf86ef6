/*
 * Collects a feedback category, message text and phone number, and shows a contact dialog whose
 * copy button puts a fixed string on the clipboard. initView wires every listener. The category is
 * held in feedbackType, and the submit button checks the fields locally before finishing the
 * activity. The ViewModel is obtained through Koin in initVM, and startObserve turns each value
 * posted to feedbackText into a toast followed by finish().
 */
package com.dalnotec.qr.scanning.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.jljz.ok.utils.StringUtils
import com.jljz.ok.utils.ToastUtils
import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.ui.base.BaseVMActivitySI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI
import com.dalnotec.qr.scanning.vm.FeedbackViewModelSI

import kotlinx.android.synthetic.main.activity_feedback_sr.*
import lib.scan.core.base.util.PhoneUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivitySI : BaseVMActivitySI<FeedbackViewModelSI>() {

    /**
     * Category code set by the radio group listener: 1, 2 and 3 for the first three buttons and 99
     * for the last, with 1 as the default before any change.
     */
    var feedbackType : Int = 1

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtilSI.setPaddingSmart(this, rl_top)
        StatusBarUtilSI.darkMode(this);
        iv_back.setOnClickListener { finish() }
        tv_title.text = "意见反馈"
        tv_title.setTextColor(resources.getColor(R.color.color333333))

        // Watches the message field only to warn the user; nothing here trims or blocks the text.
        et_idea.addTextChangedListener(object : TextWatcher{


            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every change, so once the text holds 200 or more characters, each
                // further edit shows the toast again.
                if (et_idea.text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }
        })

        et_phone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        // Each branch records the category code and colours the chosen button 383838 while greying
        // the other three 888888, so exactly one button is highlighted.
        rg_feedback.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    rb_jy.setTextColor(resources.getColor(R.color.color_383838))
                    rb_ts.setTextColor(resources.getColor(R.color.color_888888))
                    rb_gz.setTextColor(resources.getColor(R.color.color_888888))
                    rb_qt.setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    rb_jy.setTextColor(resources.getColor(R.color.color_888888))
                    rb_ts.setTextColor(resources.getColor(R.color.color_383838))
                    rb_gz.setTextColor(resources.getColor(R.color.color_888888))
                    rb_qt.setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    rb_jy.setTextColor(resources.getColor(R.color.color_888888))
                    rb_ts.setTextColor(resources.getColor(R.color.color_888888))
                    rb_gz.setTextColor(resources.getColor(R.color.color_383838))
                    rb_qt.setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    rb_jy.setTextColor(resources.getColor(R.color.color_888888))
                    rb_ts.setTextColor(resources.getColor(R.color.color_888888))
                    rb_gz.setTextColor(resources.getColor(R.color.color_888888))
                    rb_qt.setTextColor(resources.getColor(R.color.color_383838))
                }
            }
        }

        // setOnClickListener replaces the listener set near the top of initView, so this one is
        // the one that runs; both finish the activity.
        iv_back.setOnClickListener {
            this@FeedbackActivitySI.finish()
        }

        tv_commit.setOnClickListener {
            // The phone check comes first: a 10-character number such as 1380013800 fails the
            // length test and stops here, and the number must also pass PhoneUtils.isMobile.
            if (et_phone.text.toString().length != 11 || !PhoneUtils.isMobile(et_phone.text.toString())){
                ToastUtils.showShort("请输入正确的手机号码")
            }else if (StringUtils.isEmpty(et_idea.text.toString().trim { it <= ' ' }) || StringUtils.isEmpty(et_phone.text.toString().trim { it <= ' ' }) || et_phone.text.toString().length != 11) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
            }else {
                ToastUtils.showLong("提交成功，感谢您的反馈")
                finish()
            }
        }

        tv_lxkf.setOnClickListener {
            showContact()
        }

    }

    /**
     * Created lazily on the first showContact call and then reused for the life of the activity.
     */
    private var mDialog : Dialog ?= null

    private fun showContact() {
        if (mDialog == null){
            mDialog = Dialog(this,R.style.DialogTheme2)
        }

        // The content view is set again on every call, so the close and copy listeners below are
        // bound to fresh views each time the dialog opens.
        mDialog?.setContentView(R.layout.dialog_kf_sr)

        mDialog?.findViewById<View?>(R.id.iv_fock)?.setOnClickListener {
            mDialog?.dismiss()
        }

        mDialog?.findViewById<View?>(R.id.tv_copy)?.setOnClickListener {
            val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Puts the fixed text shown here on the system clipboard under the label "Label",
            // replacing whatever was there before.
            val mClipData = ClipData.newPlainText("Label", "1234567890")
            cm.setPrimaryClip(mClipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }

        // Tapping outside dismisses the dialog, as the close icon does.
        mDialog?.setCanceledOnTouchOutside(true)
        mDialog?.show()
    }


    override fun initData() {

    }

    override fun startObserve() {
        // Each posted message is shown as a short toast, and then the screen closes.
        mViewModel.feedbackText.observe(this){
            ToastUtils.showShort(it)
            finish()
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_feedback_sr

    override fun initVM(): FeedbackViewModelSI = getViewModel()


}
