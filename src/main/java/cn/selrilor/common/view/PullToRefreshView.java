package cn.selrilor.common.view;
// PLACEHOLDER
import android.content.Context;
import android.widget.LinearLayout;
public class PullToRefreshView extends LinearLayout {
	public PullToRefreshView(Context c){ super(c); }
	public void setPullRefreshEnable(boolean b){}
	public void setPullLoadEnable(boolean b){}
	public void onFinishInflate(){ super.onFinishInflate(); }
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l){}
	public void setOnFooterRefreshListener(OnFooterRefreshListener l){}
	public void onHeaderRefreshComplete(){}
	public void onFooterRefreshComplete(){}
	public interface OnHeaderRefreshListener { void onHeaderRefresh(PullToRefreshView view); }
	public interface OnFooterRefreshListener { void onFooterRefresh(PullToRefreshView view); }
}
