package cn.selrilor.common.response;
// PLACEHOLDER
import java.util.List;
import cn.selrilor.common.model.MessageInfo;
public class MessageResponse {
	public PageBean getPageBean(){ return null; }
	public static class PageBean { public List<MessageInfo> getRecordList(){ return null; } }
}
