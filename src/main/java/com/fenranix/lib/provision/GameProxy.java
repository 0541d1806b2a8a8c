/*
 * Static entry point that the host game calls. onCreate stores the configuration in
 * ProvisionState, starts billing for the default channel, re-attaches floating views and sets up
 * Facebook login. The public open methods wrap an SDK panel in a full-size RelativeLayout on the
 * activity's content view after disabling the game's views, and isSDKOpened keeps a second one
 * from opening; close re-enables the content and animates the top panel out. The host must forward
 * onActivityResult and onKeyDown. State lives in static fields and BaseMethod, whose context is
 * cast to Activity throughout, so onCreate must run first with an Activity.
 */
package com.fenranix.lib.provision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.SdkPreferences;
import com.fenranix.lib.provision.views.SlidePanelView;
import com.fenranix.lib.provision.views.AccountLoginView;
import com.fenranix.lib.provision.views.LoginView;
import com.fenranix.lib.provision.views.ProvisionPanel;
import com.fenranix.lib.provision.views.RegisterView;
import com.fenranix.lib.provision.views.BindAccountView;
import com.fenranix.lib.provision.views.WebPageView;
import com.fenranix.lib.provision.views.account.AccountAuthView;
import com.fenranix.lib.provision.views.account.AccountIndexView;
import com.fenranix.lib.provision.views.account.AccountVerifyView;
import com.fenranix.lib.provision.views.account.BoundEmailView;
import com.fenranix.lib.provision.views.account.ChangePasswordView;
import com.fenranix.lib.provision.views.account.EmailBindView;
import com.fenranix.lib.provision.views.account.FloatWindowView;
import com.fenranix.lib.provision.views.account.PaymentView;
import com.fenranix.lib.provision.views.account.PhoneInfoView;
import com.fenranix.lib.provision.views.account.SlideMessageView;

import java.util.ArrayList;

/**
 * * Main entry for accessing ProvisioningSDK functionalities and managing core
 * interaction flows.
 * 
 */
public class GameProxy {
    
    /**
     * Created in initFacebook; onActivityResult dereferences it without a check, so a result
     * forwarded before onCreate throws NullPointerException.
     */
    private static CallbackManager callbackManager;
    /**
     * Set only when openPayment actually opens its panel; inside onCreate the OnCreateExtra
     * parameter of the same name hides this field.
     */
    public static String extra;
    /**
     * Set to true by openBind, openLogin, openMemberCenter and openPayment when they attach a
     * panel, and cleared only in close. While it is true those calls add nothing, and openLogin
     * fires its login notification instead.
     */
    public static Boolean isSDKOpened = false;
    
    /**
     * Re-attaches the float view and the stacked views to the content view.
     */
    private static void refreshFloatViews() {
        
        // Views are attached in order, the float view first and then the stack from index 0
        // upward; since each addView appends to the content view, later views draw above earlier
        // ones.
        if (BaseMethod.floatView != null) {
            attachView((ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content),
                    BaseMethod.floatView);
        }
        
        if (BaseMethod.peek() != null) {
            ViewGroup contentView = (ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content);
            // The game's views are disabled only when a panel is stacked, which matches the state
            // the open methods leave the content view in.
            BaseMethod.disableChildrenView(contentView);
            for (int i = 0; i < BaseMethod.getStackSize(); i++) {
                attachView(contentView, (View) BaseMethod.getStack().get(i));
            }
        }
        
        if (BaseMethod.floatView != null) {
            // for float window to support click
            BaseMethod.enableChildrenView(BaseMethod.floatView);
        }
    }
    
    /**
     * Facebook initialization that needs to be called when booting this SDK.
     */
    private static void initFacebook(Context context) {
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback());
    }
    
    /**
     * Attach view to the parent one by adding RelativeLayout.
     * 
     * @param parentView
     *            Parent view.
     * @param view
     *            The view to attach.
     */
    private static void attachView(ViewGroup parentView, View view) {
        // A view can have only one parent, so a view that is still in an earlier wrapper is taken
        // out of it and that wrapper is dropped from the parent before a new wrapper is built.
        ViewGroup oldLayout = (ViewGroup) view.getParent();
        if (oldLayout != null) {
            oldLayout.removeView(view);
            parentView.removeView(oldLayout);
        }
        RelativeLayout wrapper = new RelativeLayout(BaseMethod.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        wrapper.setLayoutParams(params);
        wrapper.addView(view);
        parentView.addView(wrapper);
    }
    
    /**
     * Receives Oauth token and identity Id from facebook callback, and then
     * sends them to the upper tier provisioning call.
     * 
     * @param token
     *            Facebook verified token received from facebook callback.
     * @param id
     *            Facebook identity Id received from facebook callback.
     */
    static void sendFacebookToken(AccessToken token, String id) {
        Log.w("provision", "fbID:" + id);
        // token must be non-null, since only its token string is passed on with the id.
        ApiClient.loginFacebook(token.getToken(), id);
    }
    
    /**
     * Open register/bind dialog.
     * 
     * @param isBind
     *            when true for bind.
     */
    static void openAccountDialog(boolean isBind, boolean fromMemberCenter) {
        // This method does not check or set isSDKOpened itself; openBind sets the flag before
        // calling it.
        RelativeLayout rl = new RelativeLayout(BaseMethod.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(params);
        BindAccountView bindAccountView = new BindAccountView(BaseMethod.getContext(), isBind, fromMemberCenter);
        // The content is disabled before rl is added, so the new panel is not among the children
        // disabled at that time.
        ViewGroup contentView = disableContentView();
        rl.addView(bindAccountView);
        contentView.addView(rl);
    }
    
    /**
     * Close SDK.
     */
    public static void close() {
        // Passes true, so the close handler is told to notify the member center.
        close(true);
    }
    
    /**
     * Close SDK.
     */
    public static void close(boolean notifyMemberCenter) {
        // If peek() returns null, content is still re-enabled and isSDKOpened cleared; only the
        // slide-out animation is skipped.
        SlidePanelView currentView = (SlidePanelView) BaseMethod.peek();
        ViewGroup contentView = (ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content);
        // Input is handed back to the game and receivers removed at once, before the slide-out
        // animation runs, and isSDKOpened is cleared so the open methods work again.
        BaseMethod.enableChildrenView(contentView);
        BaseMethod.removeAllReceiveres();
        isSDKOpened = false;
        if (currentView != null) {
            Animation outToRightAnimation = AnimationUtils.loadAnimation(BaseMethod.getContext(),
                    BaseMethod.getAnim("out_to_right"));
            // notifyMemberCenter is true from close() and false from closeAsLogout().
            ViewCloseHandler handle = new ViewCloseHandler(currentView, notifyMemberCenter);
            BaseMethod.applyAnimation(currentView, outToRightAnimation, handle);
        }
    }
    
    /**
     * Passes false; logout uses this path.
     */
    public static void closeAsLogout() {
        close(false);
    }
    
	public static void createGameRole(String rid) {
        // The sid comes from ProvisionState, where openMemberCenter, openPayment and showShortCut
        // store it; createRole is static, so the GamePlay instance only serves as the way to reach
        // it.
        GamePlay gamePlay = BaseMethod.getGamePlay();
        gamePlay.createRole(rid, ProvisionState.getSid());
    }
    
    /**
     * Disable contentView
     */
    public static ViewGroup disableContentView() {
        // Returns the content view so that callers can add their panel to it after its existing
        // children are disabled.
        ViewGroup contentView = (ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content);
        BaseMethod.disableChildrenView(contentView);
        return contentView;
    }
    
    public static void enableContentView() {
        ViewGroup contentView = (ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content);
        BaseMethod.enableChildrenView(contentView);
    }
    
    /**
     * User logout action.
     */
    public static void logout() {
        // The panel closes first; then the login flags are cleared while the stored Google Play
        // flag is kept as it was.
        closeAsLogout();
        Boolean googlePlayFlag = SdkPreferences.getInstance(BaseMethod.getContext()).getGooglePlayFlag();
        // A missing flag counts as false, because booleanValue on a null Boolean would throw
        // NullPointerException.
        if (googlePlayFlag == null) {
            googlePlayFlag = Boolean.FALSE;
        }
        
        SdkPreferences.getInstance(BaseMethod.getContext()).setLoginFlags(false, googlePlayFlag.booleanValue());
        
        // The Facebook check runs before setLoginInfo resets the state to NOT_LOGIN, so it still
        // sees how the user logged in.
        if (ProvisionState.isFacebookUser()) {
            LoginManager.getInstance().logOut();
        }
        
        ProvisionState.setLoginInfo(null, UserType.NOT_LOGIN, null);
        showFloatingMessage("您已經登出，請重新登入");
        
        BaseMethod.fireNotification("afterLogout", null);
    }
    
    public static Boolean onActivityResult(Context context,
            int requestCode, int resultCode, Intent data) {
        
        // Pass on the activity result to the Facebook callback manager
    	callbackManager.onActivityResult(requestCode, resultCode, data);
        
        // Handling in-app billing flows.
        if (requestCode == 10001) {
            // Result code -1 is Activity.RESULT_OK. afterPurchase fires only if the returned
            // intent is non-null and carries an order_result extra, -10001 fires
            // afterFailedPurchase, and any other code fires nothing here. The billing helper below
            // is called whichever branch runs.
            if (resultCode == -1) {
                if (data != null) {
                    Parcelable order_result = data.getParcelableExtra("order_result");
                    if (order_result != null) {
                        BaseMethod.fireNotification("afterPurchase", null);
                    }
                }
            } else if (resultCode == -10001) {
                BaseMethod.fireNotification("afterFailedPurchase", null);
            }
        }
        
        // Returns whatever the billing helper returns, for any request code; false when there is
        // no billing manager (onCreate starts one only for PROVIDER_DEFAULT).
        return BaseMethod.getInAppBilling() != null && BaseMethod.getInAppBilling().getHelper().a(requestCode, resultCode, data);
    }
    
    /**
     * Intialize operations on application boots.
     * 
     * @param context
     *            The context for the SDK launches from.
     */
    public static void onCreate(Context context, String gameId, String signKey, String channel,
            ArrayList<String> pendingItems, OnCreateExtra extra) {
        // A null argument is replaced by defaults: Google Play shown and the default payment
        // channel.
        if (extra == null) {
            extra = new OnCreateExtra();
        }
        
        // The context is stored first, because refreshFloatViews and the views read it back
        // through BaseMethod.getContext.
        BaseMethod.setContext(context);
        ProvisionState.setProvider(extra.getPaymentChannel());
        ProvisionState.setPaymentEnabled(extra.isShowGooglePlay());
        ProvisionState.setGameId(gameId);
        ProvisionState.setSignKey(signKey);
        ProvisionState.setChannel(channel);
        
        // A null list is allowed; each item is appended in order, and QueryInventoryListener later
        // checks these items against the inventory.
        if (pendingItems != null) {
            for (int i = 0; i < pendingItems.size(); i++) {
                ProvisionState.addPendingItem(pendingItems.get(i));
            }
        }
        
        // Any other channel, such as PROVIDER_FETNET, starts no billing manager, so
        // onActivityResult then returns false.
        if (extra.getPaymentChannel().equals(ProviderType.PROVIDER_DEFAULT)) {
            BaseMethod.initInAppBilling();
        }
        
        // floatView and the view stack live in BaseMethod statics, so a later onCreate attaches
        // them to the current activity's content view.
        BaseMethod.resetAfterReceiver();
        refreshFloatViews();
        initFacebook(context);
        
        // The task runs on its own thread, so onCreate does not wait for it.
        new Thread(new AdvertisingIdTask(context)).start();
    }
    
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Only the back key is handled, and only when a panel is on top. Top-level panels
                // close the SDK, nested account views pop the whole stack, and any other view or
                // key returns false so the host handles it.
                SlidePanelView currentView = (SlidePanelView) BaseMethod.peek();
                if (currentView == null)
                    return false;
                // top most view
                if (currentView instanceof LoginView
                        || currentView instanceof AccountLoginView
                        || currentView instanceof ProvisionPanel
                        || currentView instanceof RegisterView
                        || currentView instanceof BindAccountView
                        || currentView instanceof AccountIndexView
                        || currentView instanceof WebPageView) {
                    close();
                    return true;
                }
                
                if (currentView instanceof AccountAuthView
                        || currentView instanceof ChangePasswordView
                        || currentView instanceof EmailBindView
                        || currentView instanceof BoundEmailView
                        || currentView instanceof PaymentView
                        || currentView instanceof AccountVerifyView
                        || currentView instanceof PhoneInfoView) {
                    currentView.popAll();
                    return true;
                }
                
                break;
        }
        return false;
    }
    
    /**
     * API call to open game bind dialog.
     */
    public static void openBind() {
        // Does nothing while another panel is open.
        if (!isSDKOpened) {
            isSDKOpened = true;
            openAccountDialog(true, false);
        }
    }
    
    /**
     * API call to open game login dialog.
     */
     public static void openLogin() {
     // The login panel opens only when nothing is open and there is no account or only a guest. In
     // every other case, including a panel already open with no account, the login notification
     // fires with whatever token ProvisionState holds.
     if (!isSDKOpened
     && (ProvisionState.getAccount() == null || ProvisionState.isGuest())) {
     isSDKOpened = true;
     RelativeLayout rl = new RelativeLayout(BaseMethod.getContext());
     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
     RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
     rl.setLayoutParams(params);
     LoginView loginView = new LoginView(BaseMethod.getContext());
     ViewGroup contentView = disableContentView();
     rl.addView(loginView);
     contentView.addView(rl);
     } else {
            String notificationName = "";
            if (ProvisionState.isFacebookUser()) {
                notificationName = "afterLoginFacebook";
            } else {
                notificationName = "afterLoginAccount";
            }
            BaseMethod.fireNotification(notificationName, ProvisionState.getToken());
     }
     }
 
    /**
     * API call to open member center.
     */
    public static void openMemberCenter(String sid) {
        // The sid is stored even when no panel opens. With no account an error dialog shows; a
        // guest gets a dialog that cannot be dismissed without choosing bind or cancel; only a
        // full account opens AccountIndexView, and only if no panel is open.
        ProvisionState.setSid(sid);
        if (ProvisionState.getAccount() == null) {
            BaseMethod.getAlertDialog("錯誤", "請先登入").show();
        }
        else if (ProvisionState.isGuest()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseMethod.getContext());
            builder.setMessage("請先進行帳號綁定")
                    .setPositiveButton("確定", new ConfirmBindDialogListener())
                    .setNegativeButton("取消", new CancelBindDialogListener())
                    .setCancelable(false);
            builder.show();
        } else if (!isSDKOpened) {
            isSDKOpened = true;
            RelativeLayout rl = new RelativeLayout(BaseMethod.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.setLayoutParams(params);
            AccountIndexView accountIndexView = new AccountIndexView(BaseMethod.getContext());
            ViewGroup contentView = disableContentView();
            rl.addView(accountIndexView);
            contentView.addView(rl);
        }
    }
    
    /**
     * API call to open provision panel.
     */
    public static void openPayment(String productId, String description, String amount, String sid, String extra) {
        // Uses the same checks as openMemberCenter: no account shows an error, a guest is asked to
        // bind, and only a full account reaches the panel.
        ProvisionState.setSid(sid);
        if (ProvisionState.getAccount() == null) {
            BaseMethod.getAlertDialog("錯誤", "請先登入").show();
        }
        else if (ProvisionState.isGuest()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseMethod.getContext());
            builder.setMessage("請先進行帳號綁定")
                    .setPositiveButton("確定", new ConfirmBindDialogListener())
                    .setNegativeButton("取消", new CancelBindDialogListener())
                    .setCancelable(false);
            builder.show();
        } else if (!isSDKOpened) {
            isSDKOpened = true;
            // The extra string is stored only when the panel actually opens, so a refused call
            // leaves the previous value.
            GameProxy.extra = extra;
            RelativeLayout rl = new RelativeLayout(BaseMethod.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.setLayoutParams(params);
            // The sid passed here is the one stored at the start of this call.
            ProvisionPanel provisionPanel = new ProvisionPanel(BaseMethod.getContext(), productId, description,
                    ProvisionState.getSid(), amount, ProvisionState.isSdkEnabled());
            ViewGroup contentView = disableContentView();
            rl.addView(provisionPanel);
            contentView.addView(rl);
        }
    }
    
    /**
     * Shows message in the floating message.
     * 
     * @param message
     *            the message text to show
     */
    public static void showFloatingMessage(String message) {
        // Not tied to isSDKOpened and leaves the content enabled; each call adds another wrapper
        // to the content view.
        RelativeLayout rl = new RelativeLayout(BaseMethod.getContext());
        SlideMessageView slideMsg = new SlideMessageView(BaseMethod.getContext());
        slideMsg.showMessage(message);
        ViewGroup contentView = (ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content);
        rl.addView(slideMsg);
        contentView.addView(rl);
    }
    
    /**
     * Shows float window on the screen.
     */
    public static void showShortCut(String sid) {
        ProvisionState.setSid(sid);
        // The float window is created only once; later calls only update the sid. The new wrapper
        // is faded in by applyAlphaAnimation with alpha from 0.0f to 1.0f and a value of 300.
        if (BaseMethod.floatView == null) {
            RelativeLayout rl = new RelativeLayout(BaseMethod.getContext());
            BaseMethod.floatView = new FloatWindowView(BaseMethod.getContext());
            ViewGroup contentView = (ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content);
            rl.addView(BaseMethod.floatView);
            contentView.addView(rl);
            BaseMethod.applyAlphaAnimation(rl, 0.0f, 1.0f, 300);
        }
    }
}
