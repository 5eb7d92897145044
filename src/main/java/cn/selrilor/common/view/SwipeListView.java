/*
 * Keeps the swipe listener beside ListView's own touch handling. onTouchEvent feeds every event to
 * the listener first, then lets the list handle it unless the gesture has turned sideways.
 */
package cn.selrilor.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose touch listener (MessageListView's swipe detection) sees every touch beside the
 * list's own tap, long press and scrolling, instead of replacing them. A sideways drag past the
 * touch slop is a swipe: the list gets a cancel for it, so it opens no row. While the list is
 * disabled only the listener sees touches, which are consumed.
 */
public class SwipeListView extends ListView {

	private OnTouchListener swipeListener;
	private float downX;
	private boolean swiping;

	public SwipeListView(Context context){
		super(context);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l){
		// The listener is kept here instead of in View, so View's dispatch never short-circuits on
		// it and every event reaches onTouchEvent.
		swipeListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// Enabled state is read before the listener runs, so a listener that disables the list
		// mid-event still lets the list see this event.
		boolean enabled = isEnabled();
		if(swipeListener != null){
			swipeListener.onTouch(this, ev);
		}
		if(!enabled){
			return true;
		}
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downX = ev.getX();
			swiping = false;
		}else if(!swiping && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()){
			swiping = true;
			// A copy of the event with ACTION_CANCEL clears the list's pressed row and pending
			// long press. The copy is recycled, and the original is left untouched.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		// Once swiping, the list sees no more events from this gesture.
		return swiping || super.onTouchEvent(ev);
	}
}
