/*
 * Shows a full-width login dialog that signs in through WtloginHelper and hands the account and
 * session key to a LoginListener. The constructor inflates the form, builds the fade animations
 * and fills the form from the helper's last login. show() must be called before a login starts,
 * because it attaches the callbacks in mListener to the helper. A tap on the login button
 * validates both fields and starts one of the helper's login requests, and the button stays
 * disabled until a callback re-enables it. On success the listener is called, then dimiss() fades
 * out the backdrop, and the end of that fade closes the dialog in autoDimiss().
 */
package cn.selrilor.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.selrilor.common.utils.L;
import cn.selrilor.common.utils.RP;
import cn.selrilor.common.utils.ToastUtil;

import oicq.wlogin_sdk.request.TransReqContext;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.util;

public class HucnLoginDialog implements View.OnClickListener{
	/**
	 * Used for resources and also cast to Activity for the display size and finishing checks, so
	 * it must be an Activity.
	 */
	private Context context;
	private Dialog dialog;

	/**
	 * Root of the inflated layout; show() and dimiss() look up the form container inside it on
	 * each call.
	 */
	private RelativeLayout view;
	private LinearLayout bgLayout;
	private EditText accountText;
	private EditText passText;
	private Button loginBtn;

	/**
	 * Both animations run on bgLayout; the fade-out keeps its end state and closes the dialog when
	 * it finishes.
	 */
	private AlphaAnimation inAlphaAnimation;
	private AlphaAnimation outAlphaAnimation;
	private LoginListener listener;

	private WtloginHelper mLoginHelper;
	/**
	 * Only 0 is ever assigned here; at 0 a stored password signature is reused instead of the
	 * typed password.
	 */
	private int mChg =	0;

	public HucnLoginDialog(Context context) {
		this.context = context;
		view = (RelativeLayout) LayoutInflater.from(context).inflate(RP.layout(context, "hucn_dialog_login"), null);
		bgLayout = (LinearLayout) view.findViewById(RP.id(context, "hucn_pop_bg"));
		// Semi-transparent backdrop; it is the view faded in by show() and out by dimiss().
		bgLayout.setBackgroundColor(Color.parseColor("#99000000"));

		accountText = (EditText) view.findViewById(RP.id(context, "hucn_login_account_tv"));
		passText = (EditText) view.findViewById(RP.id(context, "hucn_login_pass_tv"));
		loginBtn = (Button) view.findViewById(RP.id(context, "hucn_login_btn"));
		loginBtn.setOnClickListener(this);

		initAnimation();
		initValues();
	}

	private void initValues(){
		//初始化登录帮助类，并填入上次登录的帐号
		mLoginHelper = new WtloginHelper(context.getApplicationContext());
		mLoginHelper.InitShareService();
		WloginLastLoginInfo lastLoginInfo =mLoginHelper.GetLastLoginInfo();
		// The form is pre-filled only when the helper has a recorded last login.
		if(lastLoginInfo != null && mChg == 0)
		{
			accountText.setText(lastLoginInfo.mAccount);
			if(lastLoginInfo.mAccount.length() > 0)
			{
				// When a stored signature exists for the account, the password field gets fixed
				// non-empty text so isValid() passes without typing; login() then sends an empty
				// password together with that signature.
				byte[] passwdSig = mLoginHelper.GetA1ByAccount(lastLoginInfo.mAccount,1);
				if(passwdSig != null)
				{
					passText.setText("123456");
				}
				else 
					passText.setText("");
			}
		}
		// Moves the cursor to the end of each field's text.
		passText.setSelection(passText.getText().toString().length());
		accountText.setSelection(accountText.getText().toString().length());
		mLoginHelper.SetTkTimeOut(1800);
	}

	private void initAnimation(){
		inAlphaAnimation = new AlphaAnimation(0, 1);
		outAlphaAnimation = new AlphaAnimation(1, 0);
		inAlphaAnimation.setDuration(200);
		outAlphaAnimation.setDuration(200);
		// Holds the backdrop at full transparency between the end of the fade and the dismissal,
		// so it does not jump back to opaque.
		outAlphaAnimation.setFillAfter(true);
		outAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				autoDimiss();
			}
		});
	}

	/**
	 * The dialog is built on the first call and reused after that. The listener and mChg are
	 * refreshed, and the form hidden by dimiss() shown again, on every call.
	 */
	public void show(LoginListener listener){
		this.listener = listener;
		if(dialog == null){
			// Built on the first show() and reused, so the inflated view is only ever set on one
			// dialog.
			dialog = new HucnDialog(context, RP.style(context, "HUCNCustomDialog"));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(view);
		}
		view.findViewById(RP.id(context, "hucn_login_layout")).setVisibility(View.VISIBLE);
		bgLayout.startAnimation(inAlphaAnimation);
		dialog.show();

		// Widens the window to the full display width; the cast throws ClassCastException when the
		// context is not an Activity.
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		mLoginHelper.SetListener(mListener);

		mChg =	0;
	}

	/**
	 * Hides the login form first, then fades out the background. The dialog itself is dismissed
	 * only when the fade ends, in autoDimiss().
	 */
	public void dimiss(){
		// Does nothing when the dialog is hidden or the activity is finishing, so no fade starts
		// on a window that is going away.
		if(dialog != null && dialog.isShowing() && !((Activity)context).isFinishing()){
			view.findViewById(RP.id(context, "hucn_login_layout")).setVisibility(View.GONE);
			bgLayout.startAnimation(outAlphaAnimation);
		}
	}

	private void autoDimiss(){
		// Checked again because the activity may begin finishing during the 200 ms fade.
		if(dialog != null && dialog.isShowing() && !((Activity)context).isFinishing()){
			dialog.dismiss();
		}
	}

	WtloginListener mListener = new WtloginListener()
	{
		public void OnInit(int ret)
		{
		};

		// 登陆
		public void OnGetStWithPasswd(String Account, long AppID,int MainSigMap,long SubAppID,String PassWord, WUserSigInfo info, int ret)
		{
			util.LOGD("OnGetStWithPasswd:" + ret);
			//ret=0代表登陆成功，ret=2时不作处理
			loginBtn.setClickable(true);
			if(ret == 0){
				LoginSucess(Account, info);
			}else{//出错
				// A ret of 2 counts as neither success nor failure: only the button is re-enabled.
				if(ret == 2){}
				else LoginFail(Account, ret);
			}
		};

		public void OnCheckPictureAndGetSt(String Account, byte[] picData, WUserSigInfo info, int ret)
		{
			util.LOGD("OnCheckPictureAndGetSt:" + ret);
			loginBtn.setClickable(true);
			 if(ret == 0){//ret=0代表登陆成功，ret=2时不作处理
				 LoginSucess(Account, info);
			 }else{
				 if(ret == 2){}
				 else LoginFail(Account, ret);
			 }
		};

		// 验证码图片刷新返回
		public void OnRefreshPictureData(String Account, byte[] picData, int ret)
		{
			loginBtn.setClickable(true);
			util.LOGD("OnRefreshPictureData:" + ret);
		};

		// 免密码登陆时返回
		public void OnGetStWithoutPasswd(String Account, long SrcAppID,long DstAppID,int MainSigMap,long SubDstAppid,WUserSigInfo info, int ret)
		{
			loginBtn.setClickable(true);
			if (ret == 0) {// 0代表登陆成功
				LoginSucess(Account, info);
			} else {
				LoginFail(Account, ret);
			}
		};

		public void OnRequestTransport(String Account, long uin,long dstappid, TransReqContext cxt, int ret)
		{
			// Logs the transport request body twice, through the SDK logger and to Logcat at error
			// level.
			util.LOGD( util.buf_to_string(cxt._body));
			Log.e("util.LOGD", util.buf_to_string(cxt._body));
		}
	};

	public void LoginSucess(String Account, WUserSigInfo info)
	{
		WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
		mLoginHelper.GetBasicUserInfo(Account, simpleInfo);
		L.i(">>> login success ");

		// Decodes the session key bytes with the platform default charset; info must carry a
		// non-null _sKey or this throws.
		String sKey = new String(info._sKey);
		if(listener!= null){
			// The account string is passed as the uid argument.
			listener.loginSuccess(Account, sKey);
		}
		dimiss();
	}

	public void LoginFail(String str,int err)
	{
		// Clears only the password so the account stays for the next try; the toast text is the
		// same for every error code.
		passText.setText("");
		loginBtn.setClickable(true);
		WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
		mLoginHelper.GetBasicUserInfo(str, simpleInfo);
		L.i("response >> "+mLoginHelper.GetLastErrMsg().getMessage());
		ToastUtil.showMessage(context, context.getString(RP.string(context, "hucn_tenpay_login_fail")));
	}

	@Override
	public void onClick(View v) {
		if(isValid()){
			login();
		}
	}

	private void login(){
		WUserSigInfo info = new WUserSigInfo();
		WloginLastLoginInfo lastLoginInfo =mLoginHelper.GetLastLoginInfo();
		// Chooses between a password login and a login without password for the typed account;
		// each branch disables the button until a callback arrives.
		if( mLoginHelper.IsNeedLoginWithPasswd(accountText.getText().toString(),1 ))
		{
			info._userPasswdSig = mLoginHelper.GetA1ByAccount(accountText.getText().toString(),1);
			// With a last login, mChg at 0 and a stored signature, the request carries that
			// signature in info and an empty password.
			if(lastLoginInfo != null && mChg == 0 && info._userPasswdSig != null)
			{
				mLoginHelper.GetStWithPasswd(accountText.getText().toString(), 1,"", info , 0);
				loginBtn.setClickable(false);
			}
			else
			{
				mLoginHelper.GetStWithPasswd(accountText.getText().toString(), 1, passText.getText().toString(), info , 0);
				loginBtn.setClickable(false);
			}
		}
		else
		{
			mLoginHelper.GetStWithoutPasswd(accountText.getText().toString(), 1,1, info, 0);
			loginBtn.setClickable(false);
		}
	}

	private boolean isValid(){
		boolean valid = false;
		// Only the first empty field is reported, in a message joined from a field-name string and
		// a shared suffix string.
		if(TextUtils.isEmpty(accountText.getText().toString())){
			String msg = context.getString(RP.string(context, "hucn_account")) + context.getString(RP.string(context, "hucn_recharge_no_null"));
			ToastUtil.showMessage(context, msg);
		}else if(TextUtils.isEmpty(passText.getText().toString())){
			String msg = context.getString(RP.string(context, "hucn_password")) + context.getString(RP.string(context, "hucn_recharge_no_null"));
			ToastUtil.showMessage(context, msg);
		}else{
			valid = true;
		}
		return valid;
	}

	/**
	 * sk receives the session key decoded in LoginSucess().
	 */
	public static interface LoginListener{
		public void loginSuccess(String uid, String sk);
	}
}
