/*
 * Binds one thread per row of the app's "hucn_message_item" layout. Each bind resets any swipe
 * state a recycled row may carry, so only the current swipe shows a delete button.
 */
package cn.selrilor.common.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.selrilor.common.model.MessageInfo;
import cn.selrilor.common.model.UserInfo;
import cn.selrilor.common.utils.RP;

/**
 * A row per thread: the peer (the user who is not uid), the content and the post time. Unread
 * rows are bold.
 */
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private long uid;
	private List<MessageInfo> list;

	/**
	 * The list is kept by reference. The owner edits it and must call notifyDataSetChanged for
	 * rows to update.
	 */
	public MessageAdapter(Context context, long uid, List<MessageInfo> list){
		mContext = context;
		this.uid = uid;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the thread ids, so a thread keeps its id as positions shift after a delete.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// parent is passed for layout params only; with false, the row is not attached.
			convertView = LayoutInflater.from(mContext).inflate(RP.layout(mContext, "hucn_message_item"), parent, false);
		}
		MessageInfo info = list.get(position);
		// The peer is the user who is not uid. With uid 1, sender 1 and taker 3, the row names
		// user 3; if user 3 sent it, it still names user 3.
		UserInfo peer = info.getSendUser().getId() == uid ? info.getTakeUser() : info.getSendUser();
		// isView 0 marks an unread thread, shown bold. Every other value renders normal.
		int style = info.getIsView() == 0 ? Typeface.BOLD : Typeface.NORMAL;
		TextView name = (TextView) convertView.findViewById(RP.id(mContext, "hucn_message_username"));
		name.setText(peer.getNickName());
		// A null typeface keeps the row's font family and changes only its style.
		name.setTypeface(null, style);
		TextView content = (TextView) convertView.findViewById(RP.id(mContext, "hucn_message_content"));
		content.setText(info.getContent());
		content.setTypeface(null, style);
		TextView time = (TextView) convertView.findViewById(RP.id(mContext, "hucn_massage_post_time"));
		time.setText(info.getPostTime());
		// A recycled row may still carry the delete button of an earlier swipe.
		time.setVisibility(View.VISIBLE);
		convertView.findViewById(RP.id(mContext, "hucn_delete_btn")).setVisibility(View.GONE);
		((ViewGroup) convertView.findViewById(RP.id(mContext, "hucn_swipe_btn"))).removeAllViews();
		return convertView;
	}
}
