/*
 * Starts HucnDialogActivity with the caller's extras plus the module name, which
 * BaseHucnActivity.add maps to a page.
 */
package cn.selrilor.common.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.selrilor.ui.HucnDialogActivity;

public class PageManager {

	/**
	 * Opens HucnDialogActivity on the page named by module, with the bundle's extras.
	 */
	public static void go2Activity(Context context, Bundle bundle, String module){
		Intent intent = new Intent(context, HucnDialogActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		// module is set after the bundle's extras, so it overrides any "module" key in the bundle.
		intent.putExtra("module", module);
		context.startActivity(intent);
	}
}
