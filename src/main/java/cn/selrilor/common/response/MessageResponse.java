/*
 * Mirrors the server's pageBean.recordList nesting, so callers read getPageBean().getRecordList().
 */
package cn.selrilor.common.response;

import java.util.List;

import cn.selrilor.common.model.MessageInfo;

/**
 * One page of the user's message threads, as the server answers it.
 */
public class MessageResponse {

	private PageBean pageBean;

	public MessageResponse(PageBean pageBean){
		this.pageBean = pageBean;
	}

	public PageBean getPageBean(){
		return pageBean;
	}

	public static class PageBean {

		private List<MessageInfo> recordList;

		public PageBean(List<MessageInfo> recordList){
			this.recordList = recordList;
		}

		public List<MessageInfo> getRecordList(){
			return recordList;
		}
	}
}
