/*
 * The SDK's confirm dialog. The Builder stores a title, its gravity and up to two labelled buttons
 * with listeners. create builds the whole view in code: the title on top, then a row with the
 * negative button on the left and the positive button on the right, each taking half the width.
 */
package cn.selrilor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selrilor.common.utils.DisplayUtils;
import cn.selrilor.common.utils.RP;

/**
 * The SDK's dialog: a plain Dialog in the SDK's theme, and a Builder for a title with a negative
 * and a positive button.
 */
public class HucnDialog extends Dialog {

	public HucnDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		/**
		 * Stays 0 when setTitle is not called, so the title keeps TextView's default gravity.
		 */
		private int gravity;
		private String negativeText, positiveText;
		private DialogInterface.OnClickListener negativeListener, positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title, int gravity) {
			this.title = title;
			this.gravity = gravity;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public HucnDialog create() {
			// The theme is looked up by name. If "HUCNCustomDialog" is missing the id is 0, and
			// Dialog uses its default theme.
			final HucnDialog dialog = new HucnDialog(context, RP.style(context, "HUCNCustomDialog"));
			// requestWindowFeature must come before setContentView, or the window rejects it.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 16 dp of padding around the whole content, e.g. 16 px at density 1.
			int padding = DisplayUtils.dp2Px(16);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setPadding(padding, padding, padding, padding);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setGravity(gravity);
			layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout buttons = new LinearLayout(context);
			// Width 0 with weight 1 for both buttons splits the row evenly, whatever the label
			// lengths.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE), params);
			buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE), params);
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		private Button button(final HucnDialog dialog, String text, final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// A button with a listener does not dismiss the dialog itself. The listener
					// gets the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE and must dismiss it.
					// Without a listener a click just dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
