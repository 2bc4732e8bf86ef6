/*
 * Shows the result of a deep clean: it pads the title bar, sets the title and a message with the
 * size read from the app settings, and closes on the back key or the back icon. The random field
 * is only held and exposed through its accessors in this class.
 */
package com.dalnotec.qr.scanning.ui.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotec.qr.code.scanning.expert.R;
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI;
import com.dalnotec.qr.scanning.util.StatusBarUtilSI;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

import app.settings2.AppSettings;

public final class FinishActivityScan extends BaseActivitySI {

	private Random random = new Random();

	public FinishActivityScan() {
		super();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key finishes this screen directly instead of going on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void initView(Bundle bundle) {
		RelativeLayout rl_com_title = findViewById(com.dalnotec.qr.scanning.R.id.rl_com_title);
		// Throws at once if the layout lacks this view, before the status-bar call uses it.
		Intrinsics.checkNotNullExpressionValue(rl_com_title, "rl_com_title");
		StatusBarUtilSI.INSTANCE.setPaddingSmart(this, rl_com_title);
		TextView tv_common_title = findViewById(com.dalnotec.qr.scanning.R.id.tv_common_title);
		tv_common_title.setText("一键清理");
		TextView tv_content = findViewById(com.dalnotec.qr.scanning.R.id.tv_content);
		// The message repeats the deep size that the previous screen animated, followed by GB.
		tv_content.setText("已为您清理" + AppSettings.getInstance().getDeepSize() + "GB垃圾");
		ImageView iv_com_back = findViewById(com.dalnotec.qr.scanning.R.id.iv_com_back);
		iv_com_back.setOnClickListener(view -> finish());
	}

	@Override
	public void initData() {
	}

	@Override
	public int setLayoutId() {
		return R.layout.activity_activity_finish_sr;
	}

	public final Random getRandom() {
		return this.random;
	}

	public final void setRandom(Random random) {
		// Rejects null with an exception, so getRandom never returns null.
		Intrinsics.checkNotNullParameter(random, "<set-?>");
		this.random = random;
	}


}
