package cn.selrilor.common.view;
// PLACEHOLDER
import android.content.Context;
import android.widget.ProgressBar;
public class SwipeDeleteButton extends ProgressBar {
	public SwipeDeleteButton(Context c){ super(c); }
}
