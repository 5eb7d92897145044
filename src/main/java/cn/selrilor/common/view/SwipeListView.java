package cn.selrilor.common.view;
// PLACEHOLDER
import android.content.Context;
import android.widget.ListView;
public class SwipeListView extends ListView {
	public SwipeListView(Context c){ super(c); }
}
