/*
 * Hosts the Unity player full screen and bridges it to a platform SDK (GameProxy and BaseMethod),
 * the Facebook Graph API and GCM push. onCreate sets up the player and then GameProxy with the
 * game id, keys and SKU list, and the later flows use that set-up. The public *_Handler methods
 * store their arguments in fields and post a code to the handler; the handler opens the SDK login,
 * payment or member-center screen and registers named receivers. Those receivers forward the SDK's
 * result string to Unity with UnitySendMessage on the Manager_Platform object. Key events go to
 * GameProxy first, and the back key is turned into a Unity message that depends on BaseMethod's
 * stack.
 */
package com.fenranix.hero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.gcm.GCMRegistrar;
import com.fenranix.hero.push.GCMManager;
import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.GameProxy;
import com.fenranix.lib.provision.OnCreateExtra;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Also acts as the GCM status listener, but onStatusChanged is empty, so registration ids reach
 * Unity only through OnRegistGCM and GetPushID.
 */
public class MainActivity extends Activity implements GCMManager.IStatusListener {

	public Context context;
	/**
	 * Created in onCreate; every lifecycle, focus, touch and key forward below dereferences it, so
	 * none of them can run before onCreate.
	 */
	public UnityPlayer mUnityPlayer;
	/**
	 * Assigned as the last step of onCreate, so getInstance returns null until the first onCreate
	 * completes and afterwards the most recently created activity.
	 */
	public static MainActivity mActivity;

	// ================================Gcm
	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Last registration id read from GCMRegistrar; it is null until RegistGCM, OnRegistGCM or
	 * OnUnregistGCM has run, and GetPushID sends it as it stands.
	 */
	private String strRegId;

	/************************************ init **********************/

	String gameId = "YOUR_GAME_ID";
	String gameKey = "YOUR_GAME_KEY";
	String publicKey = "YOUR_BILLING_PUBLIC_KEY";
	/**
	 * Copied into OnCreateExtra in onCreate, so the value at that moment is what GameProxy
	 * receives.
	 */
	boolean isShowGooglePlay = true;
	/**
	 * Filled in onCreate with the eleven product ids item01 to item11 and then handed to
	 * GameProxy.onCreate.
	 */
	ArrayList<String> skuIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("MyLog", "====================in oncreate");
		super.onCreate(savedInstanceState);

		// Logs the Base64 SHA digest of each signing certificate of this package under the KeyHash
		// tag; a missing package or digest algorithm is only logged, and start-up continues.
		try {

			// The package name is written out rather than taken from getPackageName, so if the
			// application id differs this throws NameNotFoundException.
			PackageInfo info = getPackageManager().getPackageInfo("com.fenranix.hero", PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures) {
				MessageDigest md;
				// A fresh digest per signature, so each logged hash covers exactly one
				// certificate.
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("KeyHash:", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("KeyHash:", e.toString());

		}

		// The player must exist before its settings are read for the window flag and GLES mode
		// below.
		mUnityPlayer = new UnityPlayer(this);
		// Unity's hide_status_bar setting, which defaults to true when absent, decides whether the
		// window goes fullscreen.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// gles_mode falls back to 1 when the setting is missing, and trueColor8888 false asks for
		// no 32-bit RGBA surface.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);

		setContentView(mUnityPlayer.getView());
		// Gives focus to the Unity view so that key events are delivered to it.
		mUnityPlayer.getView().requestFocus();

		// ============================================Ican
		// init===================================//

		skuIds.add("com.fenranix.hero.item01");
		skuIds.add("com.fenranix.hero.item02");
		skuIds.add("com.fenranix.hero.item03");
		skuIds.add("com.fenranix.hero.item04");
		skuIds.add("com.fenranix.hero.item05");
		skuIds.add("com.fenranix.hero.item06");
		skuIds.add("com.fenranix.hero.item07");
		skuIds.add("com.fenranix.hero.item08");
		skuIds.add("com.fenranix.hero.item09");
		skuIds.add("com.fenranix.hero.item10");
		skuIds.add("com.fenranix.hero.item11");

		// ========================google play item=================================//
		//=================important=================================
		OnCreateExtra onCreateExtra = new OnCreateExtra();
		// The extra options carry the Google Play flag and the SDK's own default payment channel
		// into GameProxy.onCreate.
		onCreateExtra.setIsShowGooglePlay(isShowGooglePlay);
		onCreateExtra.setPaymentChannel(onCreateExtra.getChannelDefault());

		// Initialises the SDK with the ids, the billing key and the eleven SKUs; the login,
		// payment and member-center calls later in this class depend on it.
		GameProxy.onCreate(this, gameId, gameKey, publicKey, skuIds, onCreateExtra);

		// Published only after the player and GameProxy are set up.
		mActivity = this;

	}

	public static MainActivity getInstance() {
		return mActivity;

	}

	@Override
	protected void onDestroy() {
		// Unity is shut down before the framework teardown runs.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		// Unity pauses after the activity's own pause; onResume mirrors this, resuming Unity after
		// super.onResume.
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue = false;
		// GameProxy sees every key first, and the default activity handling runs only when it
		// returns false, so a key the SDK consumes never reaches super.
		returnValue = GameProxy.onKeyDown(keyCode, event);
		if (!returnValue)
			returnValue = super.onKeyDown(keyCode, event);
		return returnValue;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		boolean result = false;
		// Same pattern as onKeyDown: results the SDK reports as handled stop here, and all others
		// go to the default handler.
		result = GameProxy.onActivityResult(this, requestCode, resultCode, data);
		if (!result) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Forwards every focus change to the Unity player after the framework has handled it.
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Multiple key events go straight to Unity; the back key asks Unity to handle it.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go only to Unity and return its answer, skipping the normal
		// dispatch. For the back key, the size of BaseMethod's stack picks the Unity message: zero
		// sends Show_AskExitPopup and one or more sends afterBackKEY_Loading_check.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);

		// //=============================handle imediat=====================
		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && BaseMethod.getStack().size() == 0) {

			// Example: with an empty stack, back DOWN sends one message and then dispatches
			// normally, while back UP is handed to onKeyMultiple and returned without reaching
			// super.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);

			UnityPlayer.UnitySendMessage("Manager_Platform", "Show_AskExitPopup", "");

		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && BaseMethod.getStack().size() >= 1) {
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);

			UnityPlayer.UnitySendMessage("Manager_Platform", "afterBackKEY_Loading_check", "");
		}
		// Reached by every other key and by back-key DOWN events after their message is sent.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity is handed to Unity, and its return value decides
		// whether the event counts as consumed.
		return mUnityPlayer.onTouchEvent(event);
	}

	// ==========================facebook===========================//
	public void facebook_Friends() {
		// Asynchronously asks the Graph /me endpoint for the current user's name, id and picture,
		// plus at most ten friends with the same fields.
		Bundle params = new Bundle();
		params.putString("fields", "name,id,picture,friends.limit(10){picture,id,name}");

		/* make the API call */
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						// Success is detected from the text of the response, not from a status
						// field; any other response sends an empty string under the same Unity
						// method name.
						if (response.toString().contains("responseCode: 200")) {
							UnityPlayer.UnitySendMessage("Manager_Platform", "afterFacebookLogin_MY_FRIENDS",
									response.getJSONObject().toString());
						}
						else {
							UnityPlayer.UnitySendMessage("Manager_Platform", "afterFacebookLogin_MY_FRIENDS", "");
						}

					}
				}).executeAsync();
	}

	/**
	 * Cleared to false by facebook_shareLink each time the share screen is launched.
	 */
	public static Boolean shared = false;

	public void facebook_shareLink() {
		Log.e("MyLog", "facebook_shareLink : ");
		shared = false;
		Intent i = new Intent(this, share_Activity.class);
		startActivity(i);

	}

	/**
	 * Reports a share result to Unity as the text true or false; a null argument throws on
	 * toString.
	 */
	public void facebook_share_request(Boolean _request) {
		Log.e("MyLog", "facebook_share_request : " + _request);
		UnityPlayer.UnitySendMessage("Manager_Platform", "afterFacebook_Share_Request", _request.toString());
	}

	// ============================================icann
	// =============================================//
	private Handler handler = new Handler() {
		// The Handler is built with the no-argument constructor while the activity is being
		// constructed, so it is bound to that thread's looper; posting to it moves SDK and dialog
		// work onto that thread, whichever thread called the *_Handler method.
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 opens login, 2 opens payment and 3 opens the member center; any other code,
			// such as the 1 from Show_AskExitPopup, shows the exit dialog. The default label's
			// position does not matter because every case breaks.
			switch (msg.what) {

			case 0: {
				call_ican_login();
				break;
			}
			default: {
				finishMessage();
				break;
			}

			case 2: {
				GooGle_Inapp();
				break;
			}
			case 3: {
				MemberCenter();
				break;
			}

			}

		}
	};

	public void Ican_Login_Handler(String test) {
		// A new Message has what 0, so this routes to case 0 and call_ican_login; handleMessage
		// does not read the string placed in obj.
		Message msg = new Message();
		msg.obj = test;
		handler.sendMessage(msg);
	}

	public void Show_AskExitPopup() {
		// Code 1 has no case of its own, so it lands in the default branch and finishMessage.
		handler.sendEmptyMessage(1);
	}

	public void finishMessage() {
		// Builds a yes/no exit confirmation: yes finishes the activity, and no sends
		// afterBackKEY_Loading_check to Unity and cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否退出遊戲？");
		builder.setCancelable(false);
		// Because the dialog is not cancelable, the back key alone would not close it; this
		// listener dismisses it on back DOWN without telling Unity, and other keys get the default
		// handling.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					return true;
				} else
					return false; // 默认返回 false

			}
		});
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				UnityPlayer.UnitySendMessage("Manager_Platform",
						"afterBackKEY_Loading_check", "");
				// dialog_finish is assigned from builder.show() below before any button can be
				// pressed, so it refers to this dialog here.
				dialog_finish.cancel();
			}
		});
		// Kept so the negative button can cancel it; each call replaces the reference with the new
		// dialog.
		dialog_finish = builder.show();

	}

	AlertDialog dialog_finish;

	/**
	 * Product id of the purchase being started; it is set just before code 2 is posted.
	 */
	public static String PID = null;
	/**
	 * Stores all four purchase arguments in fields before posting code 2, because GooGle_Inapp
	 * takes no parameters and reads them on the handler thread; MemberCenter_Handler writes the
	 * same serverID field.
	 */
	public void GooGle_Inapp_Handler(String _PID, String _account, String _hash, String _serverid) {

		Log.e("MyLog", "GooGle_Inapp_Handler : ");

		PID = _PID;
		serverID = _serverid;
		account = _account;
		hash = _hash;
		handler.sendEmptyMessage(2);

	}
	String account;
	String hash;

	/**
	 * Opens the SDK payment screen with the stored account, an empty second argument, the product
	 * id, the server id and the hash, then registers receivers for success, failure and cancel.
	 * Each receiver closes GameProxy, forwards to Unity and calls resetAfterReceiver. Failure and
	 * cancel both send the fixed text Purchase fail, each under its own method name.
	 */
	void GooGle_Inapp() {
		GameProxy.openPayment(account, "", PID, serverID, hash);

		BaseMethod.listenReceiver("afterPurchase", new ApiCallBack() {

			@Override
			public void run() {
				GameProxy.close();
				// The SDK's result text is taken from the callback's info map under the key info
				// and passed to Unity unchanged; a missing key yields null.
				String jsonStr = (String) info.get("info");

					UnityPlayer.UnitySendMessage("Manager_Platform", "afterPurchase", jsonStr);

				BaseMethod.resetAfterReceiver();

			}
		});
		BaseMethod.listenReceiver("afterFailedPurchase", new ApiCallBack() {

			@Override
			public void run() {
				GameProxy.close();

				UnityPlayer.UnitySendMessage("Manager_Platform", "afterFailedPurchase", "Purchase fail");

				BaseMethod.resetAfterReceiver();

			}
		});
		BaseMethod.listenReceiver("afterCancelPurchase", new ApiCallBack() {

			@Override
			public void run() {
				GameProxy.close();

				UnityPlayer.UnitySendMessage("Manager_Platform", "afterCancelPurchase", "Purchase fail");

				BaseMethod.resetAfterReceiver();

			}
		});
	}

	/**
	 * Opens the SDK login screen and then registers one receiver per account event. Account, guest
	 * and register results are all forwarded under the same afterLoginAccount name. Facebook login
	 * goes to afterFacebookLoginAccount and then starts facebook_Friends. Role-creation results
	 * hide the SDK progress dialog first.
	 */
	public void call_ican_login() {

		Log.e("MyLog", "call_ican_login");

		Log.e("body", "body   end");

		Log.e("MyLog", "GameProxy.onCreate");
		GameProxy.openLogin();

		BaseMethod.listenReceiver("afterRoleCreateFailed", new ApiCallBack() {

			@Override
			public void run() {

				// Role results leave GameProxy open and only hide the progress dialog before
				// replying.
				BaseMethod.hideProgressDialog();
				UnityPlayer.UnitySendMessage("Manager_Platform", "afterRoleCreateFailed", "create role failed");
			}
		});
		BaseMethod.listenReceiver("afterRoleCreateSuccess", new ApiCallBack() {

			@Override
			public void run() {
				BaseMethod.hideProgressDialog();
				String jsonStr = (String) info.get("info");

				UnityPlayer.UnitySendMessage("Manager_Platform", "afterRoleCreateSuccess", jsonStr);
			}
		});

		BaseMethod.listenReceiver("afterLoginAccount", new ApiCallBack() {

			@Override
			public void run() {
				Log.e("MyLog", "afterLoginAccount : ");
				GameProxy.close();
				String jsonStr = (String) info.get("info");
				UnityPlayer.UnitySendMessage("Manager_Platform", "afterLoginAccount", jsonStr);

			}
		});

		BaseMethod.listenReceiver("afterLoginFacebook", new ApiCallBack() {

			@Override
			public void run() {
				Log.e("MyLog", "afterLoginFacebook : ");
				GameProxy.close();
				String jsonStr = (String) info.get("info");
				UnityPlayer.UnitySendMessage("Manager_Platform", "afterFacebookLoginAccount", jsonStr);
				// The friends request starts only after the login reply is sent, so Unity receives
				// afterFacebookLoginAccount before afterFacebookLogin_MY_FRIENDS.
				facebook_Friends();

			}
		});

		BaseMethod.listenReceiver("afterLoginGuest", new ApiCallBack() {

			@Override
			public void run() {
				Log.e("MyLog", "afterLoginAccount : ");
				GameProxy.close();
				String jsonStr = (String) info.get("info");
				// Guest login is reported to Unity exactly like an account login.
				UnityPlayer.UnitySendMessage("Manager_Platform", "afterLoginAccount", jsonStr);

			}
		});

		BaseMethod.listenReceiver("afterRegister", new ApiCallBack() {

			@Override
			public void run() {

				GameProxy.close();
				String jsonStr = (String) info.get("info");
				// Registration also reports as afterLoginAccount, after closing GameProxy.
				UnityPlayer.UnitySendMessage("Manager_Platform", "afterLoginAccount", jsonStr);
			}
		});

		BaseMethod.listenReceiver("afterAccountBind", new ApiCallBack() {

			@Override
			public void run() {
				GameProxy.close();
				String jsonStr = (String) info.get("info");
				UnityPlayer.UnitySendMessage("Manager_Platform", "afterAccountBind", jsonStr);
			}
		});

		// Logout forwards the fixed text logout and, unlike the login events, does not close
		// GameProxy.
		BaseMethod.listenReceiver("afterLogout", new ApiCallBack() {

			@Override
			public void run() {
				Log.e("MyLog", "afterLogout : logout");
				UnityPlayer.UnitySendMessage("Manager_Platform", "afterLogout", "logout");
			}
		});
		BaseMethod.listenReceiver("afterCancelMemberCenterBindAccount", new ApiCallBack() {

			@Override
			public void run() {
				Log.e("MyLog", "afterCancelMemberCenterBindAccount : ");
				Log.e("MyLog", "afterCancelMemberCenterBindAccount : cancel");
				UnityPlayer.UnitySendMessage("Manager_Platform", "afterCancelMemberCenterBindAccount", "cancel");
			}
		});
		BaseMethod.listenReceiver("afterCloseMemberCenter", new ApiCallBack() {

			@Override
			public void run() {
				Log.e("MyLog", "afterCloseMemberCenter : ");
				// Closing the member center closes the SDK view without sending anything to Unity.
				GameProxy.close();
				Log.e("MyLog", "afterCloseMemberCenter : close");
			}
		});
	}

	/**
	 * Server id shared by the payment and member-center flows; it starts empty and keeps whichever
	 * value a handler wrote last.
	 */
	String serverID = "";

	public void MemberCenter_Handler(String _serverid) {
		serverID = _serverid;
		// The server id is stored before code 3 is posted, so MemberCenter reads it on the handler
		// thread.
		handler.sendEmptyMessage(3);
	}

	public void MemberCenter() {
		GameProxy.openMemberCenter(serverID);
		// This receiver only logs, whereas the one registered in call_ican_login for the same
		// event name also closes GameProxy.
		BaseMethod.listenReceiver("afterCloseMemberCenter", new ApiCallBack() {

			@Override
			public void run() {
				Log.e("MyLog", "afterCloseMemberCenter : ");
			}
		});
	}

	String my_friends;
	String invite_friends;

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// 先将key和value存储到savedInstanceState
		savedInstanceState.putString("str", "value");
		savedInstanceState.putInt("int", 1);
		savedInstanceState.putBoolean("boolean", true);
	}

	// ////////////--------------------------- push
	// ////////--------------------------

	@Override
	public void onStatusChanged(boolean registered) {

	}

	public void UnregGCM() {
		ShowLog("UnregGCM");
		GCMRegistrar.unregister(this);
	}

	/**
	 * Checks device and manifest support, then registers with GCM_SENDER_ID only when no
	 * registration id is stored yet; an existing id is kept as it is. The new id arrives
	 * asynchronously and is read later by OnRegistGCM.
	 */
	public void RegistGCM() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		strRegId = GCMRegistrar.getRegistrationId(this);
		ShowLog("strRegId    " + strRegId);
		if (strRegId == null || strRegId.isEmpty()) {
			ShowLog("RegistGCM");
			GCMRegistrar.register(this, GCM_SENDER_ID);
		}
	}

	public void OnRegistGCM() {
		// Re-reads the id from GCMRegistrar and sends it to Unity as Result_GetPushID, the same
		// method name GetPushID uses.
		strRegId = GCMRegistrar.getRegistrationId(this);
		ShowLog("onRegist Push : " + strRegId);
		UnityPlayer.UnitySendMessage("Manager_Platform",
				"Result_GetPushID", strRegId);
	}

	public void OnUnregistGCM() {
		// Only refreshes the cached id and logs it; Unity is not told.
		strRegId = GCMRegistrar.getRegistrationId(this);
		ShowLog("onUnregist Push : " + strRegId);

	}

	public void GetPushID() {
		// Sends the cached id without asking GCMRegistrar, so it is null if none of the GCM
		// methods above has run.
		ShowLog("Return Push ID : " + strRegId);
		UnityPlayer.UnitySendMessage("Manager_Platform",
				"Result_GetPushID", strRegId);
	}

	public static void ShowLog(String str) {
		Log.d("fenranix   showLog", str);
	}

	@SuppressLint("NewApi")
	private Runnable decor_view_settings = new Runnable() {
		@Override
		public void run() {
			ShowLog("Build.VERSION.SDK_INT");
			// 隱藏虛擬鍵
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// On API 18 and later, hides the status and navigation bars with the sticky
				// immersive flags, so a swipe shows them only briefly; older versions are left
				// unchanged.
				getWindow().getDecorView().setSystemUiVisibility(//
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
								View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								View.SYSTEM_UI_FLAG_FULLSCREEN |
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |//
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				);

			}
		}
	};

}
