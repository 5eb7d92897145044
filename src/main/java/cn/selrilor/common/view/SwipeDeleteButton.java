/*
 * A horizontal progress bar that serves as a row's swipe-to-delete indicator.
 */
package cn.selrilor.common.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The bar that fills beside a row's delete button as progress goes from 0 to max.
 */
public class SwipeDeleteButton extends ProgressBar {

	public SwipeDeleteButton(Context context){
		// Passing the horizontal style as the default attribute, with no attrs, gives a bar rather
		// than a spinner.
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}
}
