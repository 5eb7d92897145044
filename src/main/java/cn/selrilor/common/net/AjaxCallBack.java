/*
 * HucnDataCenter's only way of returning results to its callers.
 */
package cn.selrilor.common.net;

/**
 * Answer of a request to the SDK's server, given on the main thread: updateView with the parsed
 * answer, then onFinish, which also comes when the request fails.
 */
public abstract class AjaxCallBack {

	/**
	 * T is unchecked, so each caller casts to the type its request's parser returns.
	 */
	public abstract <T> void updateView(T t);

	public void onFinish(){
	}
}
