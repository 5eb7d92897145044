/* Stand-in for the wtlogin sign-in library, which is not to be had here. */
package oicq.wlogin_sdk.tools;

public class ErrMsg {
	private final String message;

	public ErrMsg(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
