/*
 * Shows a paged list of message conversations fetched from HucnDataCenter and lets the user open
 * or delete them. initData() creates the list and adapter once and loads page 1. Pulling at the
 * top reloads page 1 and pulling at the bottom requests the next page, both through
 * getDataFromWeb(), whose callback fills the shared list. A swipe delete, or a long press and
 * confirmation, removes the row locally and then asks the server to delete it. A tap opens the
 * conversation page with the other user's details.
 */
package cn.selrilor.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.selrilor.common.controller.HucnDataCenter;
import cn.selrilor.common.controller.PageManager;
import cn.selrilor.common.lan.HucnString;
import cn.selrilor.common.model.MessageInfo;
import cn.selrilor.common.net.AjaxCallBack;
import cn.selrilor.common.response.MessageResponse;
import cn.selrilor.common.ui.MessageDetailsFragment;
import cn.selrilor.common.utils.RP;
import cn.selrilor.common.view.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageView extends LinearLayout  implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context mContext;
	private MessageListView listView;
	private List<MessageInfo> list;
	private MessageAdapter adapter;

	/**
	 * 1-based page number of the current request; refresh() resets it and loadMore() advances it
	 * before asking.
	 */
	private int page;
	private int pageSize = 20;
	private long uid;

	private MessageListView.ICallBack callBack = new MessageListView.ICallBack() {
		@Override
		public void delete(int position) {
			deleteData(position);
		}
	};
	/**
	 * True while the delete confirmation is open; it blocks a second dialog and makes item taps do
	 * nothing.
	 */
	private boolean showDialog = false;

	public MessageView(Context context) {
		super(context);
		mContext = context;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView = new MessageListView(context);
		initListViewListener();
		addView(listView, params);
		listView.setCallBack(callBack);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		setBackgroundColor(getResources().getColor(RP.color(mContext, "hucn_bg")));
	}

	/**
	 * With list null, late network results are dropped; methods that use list or listView must not
	 * be called after this.
	 */
	public void onDestroy(){
		if(list != null){
			list.clear();
			list = null;
		}
		adapter = null;
		listView = null;
	}

	public void initData(long uid, String username){
		// Runs only once: later calls, even with another uid, are ignored while the list exists.
		if(list == null){
			page = 1;
			this.uid = uid;
			list = new ArrayList<MessageInfo>();
			adapter = new MessageAdapter(mContext, uid, list);
			listView.setAdapter(adapter);
			// Only the first load passes true for the loading flag handed to the data center.
			getDataFromWeb(true);
		}
	}

	private void refresh(){
		page = 1;
		getDataFromWeb(false);
	}

	private void loadMore(){
		// The page advances before the request, whether or not the request succeeds.
		page++;
		getDataFromWeb(false);
	}

	private void getDataFromWeb(boolean isLoading){
		HucnDataCenter.getInstance().getListMessages(mContext, new AjaxCallBack() {
			@Override
			public <T> void updateView(T t) {
				int size = 0;
				// onDestroy() may have run while the request was out.
				if(list == null)
					return;
				if(t instanceof MessageResponse){
					MessageResponse response = (MessageResponse) t;
					if(response.getPageBean() != null && response.getPageBean().getRecordList() != null){
						// Page 1 replaces the list. Any other page appends to it.
						if(page == 1){
							list.clear();
						}
						size = response.getPageBean().getRecordList().size();
						list.addAll(response.getPageBean().getRecordList());
						adapter.notifyDataSetChanged();
					}
				}
				// Fewer records than pageSize marks the last page: 12 records against 20 turns
				// pull-to-load off. A response of another type or with no record list counts as 0
				// and also turns it off.
				if(size < pageSize){
					listView.setPullLoadEnable(false);
				}
			}
			@Override
			public void onFinish() {
				if(listView != null)
					listView.loadComplete();
			}
		}, page, pageSize, isLoading);
	}

	private void initListViewListener(){
		listView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				refresh();
			}
		});
		listView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				loadMore();
			}
		});
	}

	@Override
	public void onClick(View view) {
		listView.onClick();
	}

	public void deleteData(int position){
		// The message id is read before the row is removed, and the local removal happens before
		// the server delete.
		MessageInfo messageInfo = list.get(position);
		int id = messageInfo.getId();
		list.remove(position);
		adapter.notifyDataSetChanged();
		HucnDataCenter.getInstance().deleteDialogMessage(mContext, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		if(!showDialog){
			showDeleteDialog(position);
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignored while a swipe delete button or the delete dialog is showing.
		if(!listView.isShowDeleteBtn() && !showDialog){
			long touid = 0;
			String avator = "", userName="";
			// Marks the message as viewed in the local list only.
			list.get(position).setIsView(1);
			adapter.notifyDataSetChanged();
			MessageInfo info = list.get(position);
			// When uid sent the message the other party is the receiver, otherwise the sender; the
			// photo comes from the opposite user, so for a sent message it is uid's own photo.
			// With no sender, touid stays 0 and both strings stay empty.
			if(info.getSendUser() != null && info.getSendUser().getId() == uid){
				if(info.getTakeUser() != null){
					touid = info.getTakeUser().getId();
					avator = info.getSendUser().getPhotoUrl();
					userName = info.getTakeUser().getNickName();
				}
			}else if(info.getSendUser() != null){
				touid = info.getSendUser().getId();
				avator = info.getTakeUser().getPhotoUrl();
				userName = info.getSendUser().getNickName();
			}
			Bundle bundle = new Bundle();
			bundle.putLong("touid", touid);
			bundle.putLong("uid", uid);
			bundle.putString("url", avator);
			bundle.putString("username", userName);
			// The detail page gets the keys touid, uid, url and username.
			PageManager.go2Activity(mContext, bundle, MessageDetailsFragment.TAG);
		}
	}


	/**
	 * Cancel and confirm both clear showDialog; confirm also deletes the row.
	 */
	private void showDeleteDialog(final int position){
		showDialog = true;
		HucnDialog dialog = new HucnDialog.Builder(mContext)
		.setTitle(HucnString.Lang("确认删除与 {0} 对话？", getLoginName(position)), Gravity.CENTER)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDialog = false;
			}
		})
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteData(position);
				showDialog = false;
			}
		}).create();
		dialog.show();
	}

	private String getLoginName(int position){
		MessageInfo info = list.get(position);
		// Returns the other party's nickname by the same rule as onItemClick(); both users must be
		// non-null.
		return info.getSendUser().getId() == uid ? info.getTakeUser().getNickName() : info.getSendUser().getNickName();
	}

}
