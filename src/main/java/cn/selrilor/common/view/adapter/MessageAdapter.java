package cn.selrilor.common.view.adapter;
// PLACEHOLDER
import android.content.Context;
import java.util.List;
import cn.selrilor.common.model.MessageInfo;
public class MessageAdapter extends android.widget.ArrayAdapter<MessageInfo> {
	public MessageAdapter(Context c, long uid, List<MessageInfo> l){ super(c, 0, l); }
}
