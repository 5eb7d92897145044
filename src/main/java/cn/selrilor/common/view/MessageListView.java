/*
 * Wraps a SwipeListView in a PullToRefreshView and adds a swipe-to-delete button to rows. The
 * touch listener watches for a left swipe within one row; appear() puts an animated
 * SwipeDeleteButton into that row, grows it in 15 steps and then reveals the row's delete button,
 * while mHandler disables the list shortly after. A later touch on the list, or a click routed
 * through onClick(), calls disappear(), which shrinks the button, restores the row's time text and
 * re-enables the list. A tap on the delete button reports the row position through ICallBack.
 */
package cn.selrilor.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selrilor.common.utils.DisplayUtils;
import cn.selrilor.common.utils.RP;
import cn.selrilor.common.view.adapter.MessageAdapter;

public class MessageListView extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private LinearLayout.LayoutParams params;
	private PullToRefreshView mPullToRefreshView;
	private SwipeListView mSwipeListView;
	/**
	 * Coordinates of the last down and up touch events, in list pixels.
	 */
	private float upX, upY, downX, downY;
	private SwipeDeleteButton swipeButton;
	/**
	 * Number of animation steps for the swipe button; appear() counts progress from 0 up to this
	 * value.
	 */
	private static final int MAX = 15;
	private int progress = 0;
	private Button delBtn = null;
	private ICallBack callBack;
	/**
	 * False while a delete button is open; the touch listener then closes it on any touch.
	 */
	private boolean isOnClick = true;
	private TextView timeView;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			mSwipeListView.setEnabled(false);
		}
	};

	public MessageListView(Context context){
		super(context);
		mContext = context;
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initSwipeListView();
		initPullRefreshView();
		// Pull-to-refresh at the top is off; only pull-to-load at the bottom is turned on below.
		mPullToRefreshView.setPullRefreshEnable(false);
		mPullToRefreshView.setOrientation(VERTICAL);
		mPullToRefreshView.addView(mSwipeListView, params);
		addView(mPullToRefreshView, params);
		// Called directly because the view is built in code, not inflated.
		mPullToRefreshView.onFinishInflate();
		mPullToRefreshView.setPullLoadEnable(true);
		setOnClickListener(this);
	}

	private void initPullRefreshView(){
		mPullToRefreshView = new PullToRefreshView(mContext);
	}

	public void setOnHeaderRefreshListener(PullToRefreshView.OnHeaderRefreshListener l){
		mPullToRefreshView.setOnHeaderRefreshListener(l);
	}

	public void setOnFooterRefreshListener(PullToRefreshView.OnFooterRefreshListener l){
		mPullToRefreshView.setOnFooterRefreshListener(l);
	}

	public boolean isShowDeleteBtn(){
		// True from appear()'s first step until disappear() has counted back down. disappear()
		// leaves progress at -1.
		return progress > 0;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initSwipeListView(){
		mSwipeListView = new SwipeListView(mContext);
		mSwipeListView.setFadingEdgeLength(0);
		mSwipeListView.setDrawSelectorOnTop(false);
		mSwipeListView.setDivider(new ColorDrawable(Color.parseColor("#c2c2c2")));
		mSwipeListView.setDividerHeight(DisplayUtils.dp2Px(1));
		mSwipeListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a delete button is open, any touch closes it and is consumed.
				if(!isOnClick && swipeButton != null && swipeButton.isShown() && delBtn.isShown()){
					disappear();
				}else{
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						downX = event.getX();
						downY = event.getY();
					}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
						upX = event.getX();
						upY = event.getY();

						// Maps the down and up points to adapter positions; -1 means the point is
						// not on a row.
						int firstPosition = mSwipeListView.pointToPosition((int)downX, (int)downY);
						int nextPosition = mSwipeListView.pointToPosition((int)upX, (int)upY);
						if(firstPosition == -1){
							return false;
						}
						// A touch that did not move returns false, leaving it to the list.
						if(downX == upX && downY == upY){
							return false;
						}
						// 在同一项上向左滑动超过20像素时切换删除按钮
						if(firstPosition == nextPosition && downX - upX > 20){
							if(swipeButton != null && swipeButton.isShown() && delBtn.isShown()){
								disappear();
							}else{
								appear(v, firstPosition);
								return false;
							}
						}
					}
				}
				return true;
			}
		});

	}

	private void appear(View view, final int position){
		// Position 0 never gets a delete button.
		if(position != 0){
			isOnClick = false;
			// Converts the adapter position to a child index: row 7 with row 5 first visible is
			// child 2.
			View layout = mSwipeListView.getChildAt(position - mSwipeListView.getFirstVisiblePosition());
			delBtn = (Button) layout.findViewById(RP.id(mContext, "hucn_delete_btn"));
			timeView = (TextView) layout.findViewById(RP.id(mContext, "hucn_massage_post_time"));
			LinearLayout l = (LinearLayout) layout.findViewById(RP.id(mContext, "hucn_swipe_btn"));
			swipeButton = new SwipeDeleteButton(mContext);
			// Clears the slot first, so each appear() starts with a fresh button.
			l.removeAllViews();
			l.addView(swipeButton);
			swipeButton.setMax(MAX);

			progress = 0;
			delBtn.setVisibility(View.INVISIBLE);
			timeView.setVisibility(View.GONE);

			final Handler handler = new Handler();
			// Reposts itself with no delay: runs set progress 0 through 14, and the sixteenth run,
			// with progress at 15, shows the delete button.
			handler.post(new Runnable(){
				public void run(){
					if(progress >= MAX){
						delBtn.setVisibility(View.VISIBLE);
					}else{
						swipeButton.setProgress(progress++);
						swipeButton.invalidate();
						handler.postDelayed(this, 0);
					}
				}
			});
			delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					disappear();
					if(callBack != null){
						callBack.delete(position);
					}
				}
			});
			// Disables the list 100 ms later through mHandler.
			mHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	private void disappear(){
		// Needs delBtn, timeView and swipeButton from an earlier appear(). Runs set progress 14
		// down to 0; the run at 0 hides the button and shows the time, then one more run at -1
		// repeats that and stops, leaving progress at -1.
		progress = MAX - 1;
		delBtn.setVisibility(View.INVISIBLE);
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(progress <= 0){
					delBtn.setVisibility(View.GONE);
					timeView.setVisibility(View.VISIBLE);
				}
				if(progress >=0){
					swipeButton.setProgress(progress--);
					swipeButton.invalidate();
					handler.postDelayed(this, 0);
				}
			}
		});
		// The list goes back to normal touch handling at once, while the shrink animation is still
		// running.
		isOnClick = true;
		mSwipeListView.setEnabled(true);
	}

	public void setAdapter(MessageAdapter adapter){
		mSwipeListView.setAdapter(adapter);
	}

	public void loadComplete(){
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.onFooterRefreshComplete();
	}

	public void setPullLoadEnable(boolean isEnable){
		mPullToRefreshView.setPullLoadEnable(isEnable);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mSwipeListView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
		mSwipeListView.setOnItemLongClickListener(listener);
	}

	@Override
	public void onClick(View view) {
		onClick();
	}

	public void onClick(){
		// The list is disabled only after appear(), so this means a delete button is open.
		if(!mSwipeListView.isEnabled()){
			disappear();
			mSwipeListView.setEnabled(true);
		}
	}

	public void setCallBack(ICallBack callBack){
		this.callBack = callBack;
	}

	public interface ICallBack{
		public void delete(int position);
	};

}
