package cn.selrilor.common.ui;
// PLACEHOLDER
public class MessageDetailsFragment extends android.app.Fragment {
	public static final String TAG = "MessageDetailsFragment";
}
