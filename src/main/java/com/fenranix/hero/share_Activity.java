/*
 * Logs in to Facebook with the public_profile read permission as soon as the activity is created.
 * On a successful login it opens a feed share dialog for a fixed link, unless MainActivity.shared
 * is already set. The share outcome is reported through
 * MainActivity.mActivity.facebook_share_request, with true only when the result carries a post id,
 * and the activity then finishes. Both the login and the share results reach their callbacks only
 * because onActivityResult forwards them to the one CallbackManager.
 */
package com.fenranix.hero;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class share_Activity extends Activity {
	private AccessToken accessToken;	
	private ProfileTracker profileTracker;
	private Profile profile;
	
	private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
		  // The SDK must be initialized before the CallbackManager, ShareDialog and LoginManager
		  // below are used.
		  FacebookSdk.sdkInitialize(getApplicationContext());
		  FacebookSdk.setClientToken(FacebookSdk.getClientToken());
		  callbackManager = CallbackManager.Factory.create();
		  shareDialog = new ShareDialog(this);
		
		  LoginManager.getInstance().registerCallback(callbackManager, 
			  new FacebookCallback<LoginResult>() {
			   @Override
			   public void onSuccess(LoginResult loginResult) {
				   Log.d("share_Activity", "result   !    in LoginResult on success");
				   // The flag is set just before the dialog opens, so a later login in the same
				   // process opens no second dialog. If canShow is false, the flag stays false and
				   // nothing is reported back.
				   if(!MainActivity.shared){ 
					   // Registering on the same callbackManager lets onActivityResult route the
					   // dialog's result to shareCallback.
					   shareDialog.registerCallback(callbackManager, shareCallback);
					   if (ShareDialog.canShow(ShareLinkContent.class)) {
						   MainActivity.shared = true;
						   ShareLinkContent linkContent = new ShareLinkContent.Builder()
			                .setContentTitle( "【砍殺吧！傭兵】分享拿雙倍豪禮" )
			                .setContentDescription("超S級韓風ARPG大作【砍殺吧！傭兵】分享即得雙倍豪禮，驚喜多多！就是現在，一起來戰！組建你的最強傭兵團!")
			                .setContentUrl(Uri.parse("http://game.example/"))
			                .build();
						   
			             shareDialog.show(linkContent, ShareDialog.Mode.FEED);
		            }
			   }
			   }
			   @Override
			   public void onCancel() {
				   Log.d("share_Activity", "result   !    in LoginResult on cancel");
			   }
			
			   @Override
			   public void onError(FacebookException exception) {
				   Log.d("share_Activity", "result   !    in LoginResult on error");
			   }
		});
		
		  // The login starts only after its callback is registered, and its result comes back
		  // through onActivityResult.
		  LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
		  
	}
	/**
	 * Each outcome reports to MainActivity and then finishes this activity. Cancel and error
	 * always report false.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		 @Override
		 public void onCancel() {
			 Log.d("share_Activity", "Canceled");
			 
			 MainActivity.mActivity.facebook_share_request(false);
			 finish();
		 }
		
		 @Override
		 public void onError(FacebookException error) {
			 Log.d("share_Activity", String.format("Error: %s", error.toString()));	 
			 MainActivity.mActivity.facebook_share_request(false);
		 	 finish();
		 }
		
		 @Override
		 public void onSuccess(Sharer.Result result) {
			 Log.d("share_Activity", "Success!");
			 Log.d("share_Activity", "result   !    " +  result.toString());
			 Log.d("share_Activity", "result   !    " +  result.getPostId());
			 Log.d("share_Activity", "result   !    " +  result.hashCode());
			 
			 // A success whose post id is null is still reported as false.
			 if(result.getPostId() != null)	MainActivity.mActivity.facebook_share_request(true);
			 else MainActivity.mActivity.facebook_share_request(false);
			 
		 	 finish();
		 }
	};
	
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 Log.w("MyLog\t\tonActivityResult","=======================requestCode:"+requestCode+"; resultCode:"+resultCode+";   data :"+(data != null ? data.getDataString() : null));
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, neither the login callback nor shareCallback would ever run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
