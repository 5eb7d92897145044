/*
 * A minimal thread page: one centred TextView with the peer's name on the SDK's background colour.
 */
package cn.selrilor.common.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selrilor.common.utils.RP;

/**
 * The page of one message thread: it shows the peer, "username" in its arguments.
 */
public class MessageDetailsFragment extends Fragment {

	/**
	 * This is also the module name that PageManager sends and BaseHucnActivity.add matches.
	 */
	public static final String TAG = "MessageDetailsFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		TextView view = new TextView(getActivity());
		// The fragment must be given arguments. Without them getArguments() returns null and this
		// line throws.
		view.setText(getArguments().getString("username"));
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		// RP.color returns 0 when the app lacks "hucn_bg", and getColor then throws.
		view.setBackgroundColor(getResources().getColor(RP.color(getActivity(), "hucn_bg")));
		return view;
	}
}
