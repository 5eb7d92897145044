/*
 * onCreate calls initView, which a subclass implements and in which it must create container with
 * a view id, before add is used.
 */
package cn.selrilor.common.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.selrilor.common.ui.MessageDetailsFragment;

/**
 * An activity that shows one of the SDK's pages in container, which initView() sets up.
 */
public abstract class BaseHucnActivity extends Activity {

	protected FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initView();
	}

	protected abstract void initView();

	/**
	 * Puts the page named by module into container, with bundle as its arguments. An unknown
	 * module leaves container empty.
	 */
	protected void add(String module, Bundle bundle){
		// Only MessageDetailsFragment.TAG is known. Any other module name leaves fragment null,
		// and nothing is added.
		Fragment fragment = null;
		if(MessageDetailsFragment.TAG.equals(module)){
			fragment = new MessageDetailsFragment();
		}
		if(fragment != null){
			fragment.setArguments(bundle);
			// The fragment is tagged with its module name, so it can be found later by that tag.
			getFragmentManager().beginTransaction().add(container.getId(), fragment, module).commit();
		}
	}

	protected void defaultFinish(){
		// Calls Activity.finish directly, skipping any finish override in a subclass.
		super.finish();
	}
}
