/*
 * Plays a timed deep-clean count animation, then opens the finish screen, and records the time of
 * each visit. If the previous visit was less than five minutes ago, it goes straight to the finish
 * screen instead. The back key is ignored, so the screen is left only by opening the finish
 * screen.
 */
package com.dalnotec.qr.scanning.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jljz.ok.utils.SPUtils;
import com.dalnotec.qr.code.scanning.expert.R;
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI;
import com.dalnotec.qr.scanning.view.NumberAnimTextViewScan;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import app.settings2.AppSettings;

public final class DeepClearActivitySI extends BaseActivitySI {

	public DeepClearActivitySI() {
		super();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consuming the back key stops the user from leaving during the animation.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void initView(Bundle bundle) {
		MobclickAgent.onEvent(this, "yjsmw_deepclear");
		// 300000 ms is five minutes, so a visit stored 120000 ms ago passes this check and jumps
		// ahead.
		if (new Date().getTime() - SPUtils.getInstance().getLong("deepscan_time") < 300000L) {
			Intent intent = new Intent(this, FinishActivityScan.class);
			intent.putExtra("from_statu", 1);
			startActivity(intent);
			finish();
		}
		((NumberAnimTextViewScan) findViewById(com.dalnotec.qr.scanning.R.id.natv)).setDuration(3000L);
		// Calling finish() above does not end this method, so this guard skips the animation setup
		// once the activity is finishing.
		if(!isFinishing()) {
			((NumberAnimTextViewScan) findViewById(com.dalnotec.qr.scanning.R.id.natv)).setNumberText(String.valueOf(AppSettings.getInstance().getDeepSize()), "0");
			((NumberAnimTextViewScan) findViewById(com.dalnotec.qr.scanning.R.id.natv)).setPostfixString("GB");
			((NumberAnimTextViewScan) findViewById(com.dalnotec.qr.scanning.R.id.natv)).setOnEndLisenter(() -> {
						// The end callback can arrive after the activity has finished; returning
						// early keeps it from starting another screen.
						if(isFinishing()) {
						    return;
						}
						Intent intent = new Intent(this, FinishActivityScan.class);
						intent.putExtra("from_statu", 1);
						startActivity(intent);
						finish();
					}
			);
		}
	}

	@Override
	public void initData() {
		// Stores the time that the five-minute check in initView compares against.
		SPUtils.getInstance().put("deepscan_time", new Date().getTime());
	}

	@Override
	public int setLayoutId() {
		return R.layout.activity_deep_clear_sr;
	}
}
