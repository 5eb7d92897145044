package cn.selrilor.common.ui.base;
// PLACEHOLDER
import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
public abstract class BaseHucnActivity extends Activity {
	protected FrameLayout container;
	protected abstract void initView();
	protected void add(String module, Bundle bundle){}
	protected void defaultFinish(){ super.finish(); }
}
