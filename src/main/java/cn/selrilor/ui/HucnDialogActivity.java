/*
 * Hosts a dialog module inside a transparent FrameLayout that fills the window. The "module" extra
 * and all intent extras are handed to the inherited add, and closing fades out instead of playing
 * the default transition.
 */
package cn.selrilor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.selrilor.common.ui.base.BaseHucnActivity;

public class HucnDialogActivity extends BaseHucnActivity {

	@Override
	protected void initView() {

		String module = null;
		// 初始化对话框，传递初始化的module标识
		if (getIntent() != null) {
			if (getIntent().getStringExtra("module") != null) {
				module = getIntent().getStringExtra("module");
			}
		}
		container = new FrameLayout(HucnDialogActivity.this);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setId(1234567);
		setContentView(container);

		Bundle bundle = null;
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		}
		// 找到初始化对话框的标识
		add(module, bundle);
	}

	@Override
	public void finish() {
		// The fade pair replaces the transition that would otherwise play when the activity
		// closes.
		super.defaultFinish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

}
