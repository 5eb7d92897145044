/*
 * Pixels from dp. For example, 11 dp at density 1.5 gives 16.5 + 0.5, truncated to 17.
 */
package cn.selrilor.common.utils;

import android.content.res.Resources;

public class DisplayUtils {

	/**
	 * dp to pixels at the system display density, rounded.
	 */
	public static int dp2Px(int dp){
		// Uses the system display metrics, so it needs no Context.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
