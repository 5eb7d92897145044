/*
 * Wraps a list with pull-to-refresh. onFinishInflate places a hidden loading word above and below
 * the first child. onInterceptTouchEvent decides whether a drag is a pull at an edge. onTouchEvent
 * fires the matching listener when that pull is released far enough. mLoading blocks further pulls
 * until the owner calls the matching complete method.
 */
package cn.selrilor.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selrilor.common.utils.DisplayUtils;

/**
 * A vertical layout around a list (its first child): dragging down at the list's top or up at its
 * bottom, past a threshold, shows a loading word above or below the list and calls the enabled
 * listener, until onHeaderRefreshComplete() or onFooterRefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * mPullState is 0 when no pull is in progress, otherwise one of these two values.
	 */
	private static final int PULL_DOWN = 1, PULL_UP = 2;

	private AdapterView<?> mAdapterView;
	private View mHeaderView, mFooterView;
	/**
	 * mLoading is set on release and cleared only by onHeaderRefreshComplete or
	 * onFooterRefreshComplete.
	 */
	private boolean mPullRefreshEnable = true, mPullLoadEnable = true, mLoading;
	private float mDownY;
	private int mPullState;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context){
		super(context);
	}

	/**
	 * Takes the first child as the list and puts the header above it and the footer below it.
	 */
	@Override
	public void onFinishInflate(){
		super.onFinishInflate();
		// The first child must be an AdapterView, or the cast throws. Afterwards the children are
		// header (0), list (1), footer (2).
		mAdapterView = (AdapterView<?>) getChildAt(0);
		// The list takes the height the header and footer leave.
		mAdapterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Index 0 puts the header before the list. -1 appends the footer after it.
		mHeaderView = addLoadingView(0);
		mFooterView = addLoadingView(-1);
	}

	private View addLoadingView(int index){
		TextView view = new TextView(getContext());
		view.setText("加载中…");
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, DisplayUtils.dp2Px(10), 0, DisplayUtils.dp2Px(10));
		view.setVisibility(GONE);
		addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setPullRefreshEnable(boolean enable){
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable){
		mPullLoadEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l){
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l){
		mOnFooterRefreshListener = l;
	}

	/**
	 * Takes the touch from the list once it drags down at the list's top or up at its bottom.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		// Each new gesture resets the pull state and records where it started.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			mDownY = ev.getY();
			mPullState = 0;
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE && !mLoading){
			float dy = ev.getY() - mDownY;
			// Moves within the touch slop are left to the list as taps or scrolls.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A pull down counts only with refresh enabled, a header listener set and the list
			// scrolled to its top. A pull up needs the footer equivalents.
			if(dy > slop && mPullRefreshEnable && mOnHeaderRefreshListener != null && isListAtTop()){
				mPullState = PULL_DOWN;
			}else if(dy < -slop && mPullLoadEnable && mOnFooterRefreshListener != null && isListAtBottom()){
				mPullState = PULL_UP;
			}
		}
		// Returning true takes the rest of the gesture from the list, which gets a cancel, so the
		// pull neither scrolls nor taps a row.
		return mPullState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// The pull fires only if released more than 50 dp from the down point. At density 1, a 300
		// px drag fires and a 40 px drag does not. A short pull is still consumed.
		if(ev.getAction() == MotionEvent.ACTION_UP && mPullState != 0 && Math.abs(ev.getY() - mDownY) > DisplayUtils.dp2Px(50)){
			// Set before the listener runs, so a listener that calls the complete method at once
			// leaves mLoading false.
			mLoading = true;
			if(mPullState == PULL_DOWN){
				mHeaderView.setVisibility(VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			}else{
				mFooterView.setVisibility(VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
		}
		return mPullState != 0;
	}

	private boolean isListAtTop(){
		View first = mAdapterView.getChildAt(0);
		// An empty list counts as being at the top. Otherwise the first item must be showing with
		// its top not above the list's top padding.
		return first == null || (mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop());
	}

	private boolean isListAtBottom(){
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// getChildAt(-1) on an empty list returns null, so an empty list also counts as being at
		// the bottom.
		return last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
	}

	/**
	 * The owner must call this (or onFooterRefreshComplete) after loading, or no later pull is
	 * accepted.
	 */
	public void onHeaderRefreshComplete(){
		mHeaderView.setVisibility(GONE);
		mLoading = false;
	}

	public void onFooterRefreshComplete(){
		mFooterView.setVisibility(GONE);
		mLoading = false;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
