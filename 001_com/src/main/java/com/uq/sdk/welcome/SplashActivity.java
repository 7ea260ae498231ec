/*
 * Splash screen that shows the app drawable named upay_sdk_splash, then after two seconds starts
 * the activity with action com.uq.sdk.Main inside this package and finishes itself. Leaving the
 * screen cancels the pending start and returning restarts the two-second wait.
 */
package com.uq.sdk.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/** 名称：欢迎pageActivity 描述：欢迎页过渡到首页的类 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView img = new ImageView(this);
		// Looked up by name at runtime; a missing drawable gives id 0, and
		// setBackgroundResource(0) just leaves the view without a background.
		int id = this.getResources().getIdentifier("upay_sdk_splash",
				"drawable", getPackageName());
		img.setBackgroundResource(id);
		setContentView(img);
		// 两秒后进入系统
		myHandler.sendEmptyMessageDelayed(1, 2000);
	}

	@Override
	protected void onStop() {
		// 离开欢迎页时不再进入系统，回来后重新计时
		myHandler.removeMessages(1);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		myHandler.sendEmptyMessageDelayed(1, 2000);
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction("com.uq.sdk.Main");
				intent.setPackage(getPackageName());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Called outside the try, so the splash closes even when no activity answers the
			// action.
			finish();
		}
	};
}
