/*
 * Sends GET requests to the SDK's server and hands back parsed answers. Each public method builds
 * a path with its query, picks a Parser (or none) and passes both to request. request reads the
 * static serverUrl once, fetches the body with get on a new thread, parses it there, then posts
 * one task to the main looper. That task dismisses the optional progress dialog and calls the
 * AjaxCallBack. All callers share one lazily built instance, and every request reads the same
 * static serverUrl.
 */
package cn.selrilor.common.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.selrilor.common.model.MessageInfo;
import cn.selrilor.common.model.UserInfo;
import cn.selrilor.common.net.AjaxCallBack;
import cn.selrilor.common.response.MessageResponse;
import cn.selrilor.common.utils.L;

/**
 * The SDK's requests to its server. Each runs off the main thread; its answer comes back on the
 * main thread through the AjaxCallBack.
 */
public class HucnDataCenter {

	/** The SDK's server; tests point it at their own. */
	public static String serverUrl = "http://127.0.0.1:8765";

	private static HucnDataCenter instance;

	/**
	 * synchronized, so threads racing on the first call all get the same instance.
	 */
	public static synchronized HucnDataCenter getInstance(){
		if(instance == null){
			instance = new HucnDataCenter();
		}
		return instance;
	}

	public void getListMessages(Context context, AjaxCallBack callBack, int page, int pageSize, boolean isLoading){
		// page and pageSize are ints, so they need no encoding. If pageBean, recordList or any
		// required key is missing, the parser throws JSONException; request catches it, and
		// callBack then gets only onFinish.
		request(context, "/message/list?page=" + page + "&pageSize=" + pageSize, isLoading, callBack, new Parser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				JSONArray records = json.getJSONObject("pageBean").getJSONArray("recordList");
				List<MessageInfo> list = new ArrayList<MessageInfo>();
				for(int i = 0; i < records.length(); i++){
					JSONObject o = records.getJSONObject(i);
					// getInt and getString throw when a key is absent, so one bad record fails the
					// whole page.
					list.add(new MessageInfo(o.getInt("id"), o.getInt("isView"), o.getString("content"), o.getString("postTime"),
							user(o.getJSONObject("sendUser")), user(o.getJSONObject("takeUser"))));
				}
				return new MessageResponse(new MessageResponse.PageBean(list));
			}
		});
	}

	public void deleteDialogMessage(Context context, int id){
		// With no callback and no parser, the body is read and dropped, and no dialog shows.
		request(context, "/message/delete?id=" + id, false, null, null);
	}

	/**
	 * Sends the order; callBack.updateView receives the server's answer message, e.g. 未支付.
	 */
	public void recharge(Context context, String serverId, String extraInfo, String remark, int money, AjaxCallBack callBack){
		// encode turns null arguments into empty values, so a null remark becomes "remark=".
		request(context, "/pay?money=" + money + "&serverId=" + encode(serverId) + "&extraInfo=" + encode(extraInfo)
				+ "&remark=" + encode(remark), false, callBack, new Parser() {
			@Override
			public Object parse(JSONObject json) {
				// optString gives "" when the key is absent, so any JSON object body yields a
				// String for updateView. HUCNSdk casts the result to String.
				return json.optString("message");
			}
		});
	}

	/**
	 * Reports one fact of the player's role: serverId, playerInfo or level.
	 */
	public void reportRole(Context context, String key, String value){
		// The key is encoded too, so /role always carries exactly one parameter.
		request(context, "/role?" + encode(key) + "=" + encode(value), false, null, null);
	}

	private static UserInfo user(JSONObject o) throws JSONException {
		// id and nickName are required. photoUrl may be absent, in which case optString stores "".
		return new UserInfo(o.getLong("id"), o.getString("nickName"), o.optString("photoUrl"));
	}

	private static String encode(String value){
		// Uri.encode percent-encodes everything except unreserved characters. For example, "a b&c"
		// becomes "a%20b%26c", so a value cannot add parameters.
		return value == null ? "" : Uri.encode(value);
	}

	private interface Parser {
		Object parse(JSONObject json) throws JSONException;
	}

	/**
	 * GETs serverUrl + path on a new thread. On the main thread it then hands the parsed answer
	 * to callBack.updateView (skipped when the request or parsing failed, or there is no parser)
	 * and calls callBack.onFinish(). With isLoading a progress dialog shows until then.
	 */
	private void request(Context context, String path, boolean isLoading, final AjaxCallBack callBack, final Parser parser){
		// With isLoading, ProgressDialog.show runs on the calling thread, so the call must come
		// from a thread that may show a dialog for context, normally the main thread.
		final ProgressDialog dialog = isLoading ? ProgressDialog.show(context, null, "加载中…") : null;
		// The handler is bound to the main looper, so the callback runs on the main thread
		// whichever thread called request.
		final Handler handler = new Handler(Looper.getMainLooper());
		// serverUrl is read here, so changing it later does not move a request already made.
		final String url = serverUrl + path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object answer = null;
				// Every failure is caught and logged: network errors, timeouts, HTTP error
				// statuses (HttpURLConnection's getInputStream throws for them) and bad JSON.
				// answer then stays null.
				try {
					String body = get(url);
					if(parser != null){
						answer = parser.parse(new JSONObject(body));
					}
				} catch (Exception e) {
					L.i("request failed: " + url + " " + e);
				}
				// The result is copied into a final local so the posted Runnable can capture it.
				final Object result = answer;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed on failure as well, so it never outlives the
						// request.
						if(dialog != null){
							dialog.dismiss();
						}
						if(callBack != null){
							// A null result skips updateView. onFinish is still called whenever
							// callBack is set, so callers can stop spinners on failure.
							if(result != null){
								callBack.updateView(result);
							}
							callBack.onFinish();
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 10 s. A timeout surfaces as an IOException, which
		// request catches.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream. Each chunk of up to 4096 bytes is appended as it
			// arrives.
			for(int n; (n = in.read(buffer)) != -1; ){
				out.write(buffer, 0, n);
			}
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			// disconnect runs whether reading succeeds or throws.
			connection.disconnect();
		}
	}
}
