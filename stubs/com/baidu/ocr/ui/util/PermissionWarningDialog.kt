// Stand-in for the OCR SDK's PermissionWarningDialog (com.baidu.ocr.ui.util): a dialog telling the user
// that a permission the feature needs was not granted.
package com.baidu.ocr.ui.util

import android.app.AlertDialog
import android.content.Context

class PermissionWarningDialog(context: Context) : AlertDialog(context) {
    init {
        setTitle("权限提示")
        setMessage("缺少必要的权限，该功能无法使用。请在系统设置中授予权限后重试。")
        setButton(BUTTON_POSITIVE, "确定") { dialog, _ -> dialog.dismiss() }
    }
}
