/*
 * getIdentifier returns 0 when no resource of that name and type exists, so a missing resource
 * shows up where the id is used.
 */
package cn.selrilor.common.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package, so the SDK needs no R class of its own.
 */
public class RP {

	public static int layout(Context context, String name){
		return get(context, name, "layout");
	}

	public static int id(Context context, String name){
		return get(context, name, "id");
	}

	public static int style(Context context, String name){
		return get(context, name, "style");
	}

	public static int string(Context context, String name){
		return get(context, name, "string");
	}

	public static int color(Context context, String name){
		return get(context, name, "color");
	}

	private static int get(Context context, String name, String type){
		// Looks up names in the host app's package, so the SDK's resources must be merged into the
		// app.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
