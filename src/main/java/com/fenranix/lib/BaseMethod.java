/*
 * Collects static helpers that most of the library reaches through one stored Context: builders
 * for views and layout params that scale sizes by screen density, a stack of slide panels, wiring
 * for local-broadcast notifications, Volley HTTP requests, and device and identity queries.
 * setContext has to run before most other methods, because they read the static context field
 * directly. The lazy getters (request queue, broadcast manager, scale, width, height, app version)
 * keep their first result in static fields, so a later context change or rotation does not refresh
 * them. Notifications go out through fireNotification and come in through the listen* methods,
 * which register receivers on the shared LocalBroadcastManager; some of those receivers are
 * tracked in lists so they can be unregistered in bulk.
 */
package com.fenranix.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenranix.lib.iap.InAppBillingManager;
import com.fenranix.lib.provision.GamePlay;
import com.fenranix.lib.provision.GameProxy;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.SlidePanelView;
import com.fenranix.lib.provision.views.account.FloatWindowView;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All members are static, so the class is used without instances; the suppressed lint checks are
 * those for calls to newer platform APIs, and getScreenSize guards Display.getSize with an
 * API-level check.
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class BaseMethod {
    // The last element is the top; push adds to it and removeTopFromStack takes from it, casting
    // the top to SlidePanelView, so anything on top when that runs must be one.
    private static List<View> stack = new ArrayList();
    // Filled only by listenReceiver; resetAfterReceiver unregisters every entry and then replaces
    // the list.
    private static List<BroadcastReceiver> registeredReceivers = new ArrayList();
    // Filled only by listenNotification(String, ApiCallBack); removeAllReceiveres unregisters
    // these. Receivers from listenAlways and from the reflection-based listenNotification go into
    // neither list, so both reset methods leave them registered.
    public static List<BroadcastReceiver> allReceiveres = new ArrayList();
    public static String advertisingId;
    public static FloatWindowView floatView;
    public static LocationManager locationManager;
    // Set only by setContext; hidKeyboard casts it to Activity, so that call needs an Activity
    // stored here.
    private static Context context;
    // Overwritten with a new Point on every getScreenSize call; it is not used as a cache.
    private static Point screenSize;
    private static RequestQueue requestQueue;
    // Created once by showProgressDialog and reused by later calls, so it stays bound to the
    // context current at its creation.
    private static ProgressDialog progressDialog;
    private static LocalBroadcastManager localBroadcastManager;
    // Zero means "not yet computed" for this field and the four below; each getter fills its field
    // on the first call and keeps it, so a rotation after that call does not change width, height,
    // scaleWidth or scaleHeight.
    private static float scale;
    private static float scaleWidth;
    private static float scaleHeight;
    private static float width;
    private static float height;
    // Stays null when the package lookup fails, so getAppVersion tries again on the next call.
    private static String appVersion;
    private static InAppBillingManager inAppBilling;
    private static GamePlay gamePlay;

    // Built from whichever context is set at first use; a later setContext call does not replace
    // the queue.
    private static RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);

        return requestQueue;
    }

    // Returns a new listener on each call, carrying the notification name it was given.
    public static View.OnClickListener addOnClickListener(String notification) {
        return new ButtonClickListener(notification);
    }

    // setFillAfter keeps the final alpha once the animation ends; without it the view would snap
    // back to its earlier opacity. duration is in milliseconds.
    public static void applyAlphaAnimation(View view, float from, float to,
            int duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    // Slides the panel by the given pixel deltas, measured from where it currently sits. The
    // listener receives the view, both deltas and the notification name, so it can handle the
    // animation's callbacks with them.
    public static void applyAnimation(SlidePanelView view, int toXDelta, int toYDelta,
	    int duration, String notification) {
	TranslateAnimation translateAnimation = new TranslateAnimation(0,
		toXDelta, 0, toYDelta);

	// Fill-after holds the panel at its moved position visually; the layout position itself is
	// unchanged by the animation.
	translateAnimation.setDuration(duration);
	translateAnimation.setFillAfter(true);
	translateAnimation.setAnimationListener(new TranslateAnimationListener(
		view, toXDelta, toYDelta, notification));
	view.startAnimation(translateAnimation);
    }

    // Changes the animation it is given, setting fill-after and replacing any listener already on
    // it with one that wraps callback.
    public static void applyAnimation(SlidePanelView view, Animation animation,
            AnimationCallback callback) {

        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationEndListener(callback));
        view.startAnimation(animation);
    }

    // getMethod finds only a public method, including inherited ones, whose single parameter is
    // declared exactly as Object; a same-named method with a narrower parameter type is not found.
    // A missing method or a security refusal is ignored silently, while an exception thrown inside
    // the invoked method is printed and not rethrown.
    static void invokeMethodWithArg(Object obj, String methodName, Object arg) {
        try {
            Method method = obj.getClass().getMethod(methodName, Object.class);
            method.invoke(obj, arg);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // Turns each byte into two lowercase hex digits, high nibble first. The & 0xf removes the sign
    // extension of negative bytes: for byte 0xAB (-85), -85 >> 4 is -6 and -6 & 0xf is 10, giving
    // 'a', then -85 & 0xf is 11, giving 'b', so the result is "ab". An empty array gives an empty
    // string.
    public static String bytesToHex(byte[] bytes) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	    'a', 'b', 'c', 'd', 'e', 'f' };

        StringBuffer digest = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            digest.append(hexDigits[(bytes[i] >> 4) & 0xf]);
            digest.append(hexDigits[bytes[i] & 0xf]);
        }
        return digest.toString();
    }

    // Reports only whether the Wi-Fi network is connected; a device that is online over mobile
    // data gives false.
    public static boolean checkIfWifi() {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWifi.isConnected();
    }

    // a is a fraction from 0 to 1, scaled to 0-255 and truncated: a of 0.5 gives (int) 127.5 =
    // 127. r, g and b are passed on unscaled and should already be in 0-255.
    public static int colorWithAlpha(int r, int g, int b, float a) {
        return Color.argb((int) (a * 255), r, g, b);
    }

    // Sizes and margins go through initLayoutParams, so positive values are scaled by density and
    // negative constants such as MATCH_PARENT pass through unchanged. The container is pinned to
    // its parent's top-left.
    public static RelativeLayout createContainer(int width, int height,
            int left, int top, int right, int bottom) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParams = initLayoutParams(width,
                height, left, top, right, bottom);
        relativeLayout.setLayoutParams(relativeParams);

        return relativeLayout;
    }

    // The image is looked up by resource name through getDrawable; a name that does not exist
    // gives identifier 0.
    public static ImageView createImageView(int width, int height, int left,
            int top, int right, int bottom, String drawable) {
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams relativeParams = initLayoutParams(width,
                height, left, top, right, bottom);
        imageView.setLayoutParams(relativeParams);
        imageView.setImageResource(BaseMethod.getDrawable(drawable));
        return imageView;
    }

    // Uses the same scaled, top-left-pinned params as createContainer; the text is set as given,
    // not treated as a resource name.
    public static TextView createLabel(int width, int height, int left, int top, int right, int bottom, String text) {
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams relativeParams = BaseMethod.initLayoutParams(width,
                height, left, top, right, bottom);
        textView.setLayoutParams(relativeParams);
        textView.setText(text);
        return textView;
    }

    // Disables the group and, recursively, every descendant, but skips each SlidePanelView child
    // together with its whole subtree, so a panel nested inside stays interactive. The group
    // passed in is disabled even when it is itself a SlidePanelView.
    public static void disableChildrenView(ViewGroup viewGroup) {
        viewGroup.setEnabled(false);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof SlidePanelView) {
                continue;
            } else if (childView instanceof ViewGroup) {
                disableChildrenView((ViewGroup) childView);
            } else {
                childView.setEnabled(false);
            }

        }
    }

    // Unlike disableChildrenView, this does not skip SlidePanelView children, so it re-enables
    // every descendant, including views that were already disabled before disableChildrenView ran.
    public static void enableChildrenView(ViewGroup viewGroup) {
        viewGroup.setEnabled(true);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                enableChildrenView((ViewGroup) childView);
            } else {
                childView.setEnabled(true);
            }
        }
    }

    // sendBroadcastSync delivers to matching receivers before it returns, so listeners registered
    // through the listen* methods have run by the time the caller continues. info is cast to
    // Serializable, so an object that is not Serializable throws ClassCastException. null is
    // replaced with a fixed JSON string, so receivers always find an "info" extra.
    public static void fireNotification(String notification, Object info) {
        Intent intent = new Intent(notification);
        if (info == null) {
            info = "{\"message\":\"no data\"}";
        }
        intent.putExtra("info", (Serializable) info);
        getLocalBroadcastManager().sendBroadcastSync(intent);
        Log.w("BaseMethod", "======= fireNotification:" + notification);
    }

    public static int getAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    // Returns a dialog that has not been shown yet, with one OK button, and the caller has to show
    // it. If building the dialog throws, the exception is printed and null is returned, so callers
    // have to handle null.
    public static AlertDialog getAlertDialog(String title, String message) {
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

            alertbox.setTitle(title);
            alertbox.setMessage(message);
            alertbox.setPositiveButton("OK", new AlertButtonListener());
            alertDialog = alertbox.create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertDialog;
    }

    // A null Android ID is mapped to an empty string, so callers never get null.
    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    // Looks up a resource ID by name in the app's own package and returns 0 when no such resource
    // exists; getColor, getDrawable and getString work the same way for their resource types.
    public static int getAnim(String anim) {
        return context.getResources().getIdentifier(anim, "anim", context.getPackageName());
    }

    // Caches versionName after the first successful lookup. When the package is not found, the
    // exception is printed and null is returned, and the field stays null, so the next call tries
    // again.
    public static String getAppVersion() {
        if (appVersion == null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = pInfo.versionName;
                return appVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return null;
        } else {
            return appVersion;
        }
    }

    // Returns the resource identifier, not a color value; it still has to be resolved through the
    // resources before it can be used as a color.
    public static int getColor(String color) {
        return context.getResources().getIdentifier(color, "color", context.getPackageName());
    }

    public static Context getContext() {
        return context;
    }

    public static int getDrawable(String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    // Creates one GamePlay lazily and hands back that same instance on every later call.
    public static GamePlay getGamePlay() {
        if (gamePlay == null) {
            gamePlay = new GamePlay();
        }

        return gamePlay;
    }

    // Raw pixel height from getScreenSize, cached on the first call; the screen size depends on
    // the current rotation, so the cached value reflects the orientation at that first call.
    public static float getHeight() {
        if (height == 0) {
            height = getScreenSize().y;
        }

        return height;
    }

    // A null device ID is mapped to an empty string.
    public static String getIMEI() {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String imei = telephonyManager.getDeviceId();
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    // Returns null until initInAppBilling has run.
    public static InAppBillingManager getInAppBilling() {
        return inAppBilling;
    }

    public static LocalBroadcastManager getLocalBroadcastManager() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }

        return localBroadcastManager;
    }

    // Returns null when the view has no parent, and the cast throws when the parent is not a
    // ViewGroup.
    public static ViewGroup getParentView(View view) {
        return (ViewGroup) view.getParent();
    }

    // Gives one of the Surface.ROTATION_* constants for the default display, queried fresh on each
    // call.
    public static int getRotation() {
        WindowManager windowManager = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        return display.getRotation();
    }

    // Cached display density, for example 1.5 on a 240-dpi screen (240 / 160).
    public static float getScale() {
        if (scale == 0) {
            scale = context.getResources().getDisplayMetrics().density;
        }

        return scale;
    }

    // Height in density-independent units: 1920 px at density 3.0 gives 640.
    public static float getScaleHeight() {
        if (scaleHeight == 0) {
            scaleHeight = getHeight() / getScale();
        }

        return scaleHeight;
    }

    // Truncates toward zero: 35 at density 1.5 is 52.5, returned as 52. Negative layout constants
    // would be scaled as well, which is why the scaled init*LayoutParams methods put negative
    // inputs back afterward.
    public static int getScaleSize(int size) {
        return (int) (size * getScale());
    }

    // Width in density-independent units: 1080 px at density 3.0 gives 360.
    public static float getScaleWidth() {
        if (scaleWidth == 0) {
            scaleWidth = getWidth() / getScale();
        }

        return scaleWidth;
    }

    // Queries the display on every call, so the result follows the current rotation.
    // Display.getSize needs API 13 (HONEYCOMB_MR2), and older devices fall back to the deprecated
    // getWidth and getHeight.
    public static Point getScreenSize() {
        WindowManager windowManager = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        screenSize = new Point();
        if (BaseMethod.getAPIVersion() >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(screenSize);
        } else {
            screenSize.set(display.getWidth(), display.getHeight());
        }
        return screenSize;
    }

    // Returns the live list itself, so anything a caller changes in it changes the stack.
    public static List getStack() {
        return stack;
    }

    public static int getStackSize() {
        return stack != null ? stack.size() : 0;
    }

    // Looks up the platform's status_bar_height dimension by name in the "android" package; when
    // that resource is not found the result is 0.
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getString(String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    // Builds a UUID only from the device ID and the Android ID, so the same inputs always give the
    // same result. The high 64 bits are androidId.hashCode() sign-extended to a long; the low 64
    // bits have tmDevice.hashCode() in their upper half. A null from either source becomes the
    // text "null" through the string concatenation, so it still hashes.
    public static String getUdid() {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, androidId;
        tmDevice = "" + tm.getDeviceId();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), 
            android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | "".hashCode());
        
        return deviceUuid.toString();
    }

    // Raw pixel width, cached on the first call with the orientation at that moment, like
    // getHeight.
    public static float getWidth() {
        if (width == 0) {
            width = getScreenSize().x;
        }

        return width;
    }

    // Changes the window's soft-input mode, which the platform applies when the window gets focus.
    // context must be an Activity or the cast throws.
    public static void hidKeyboard() {
        Activity activity = (Activity) context;
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // Dismisses the dialog but keeps the instance so showProgressDialog can reuse it; safe to call
    // before any dialog exists.
    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Adds to root a read-only account row: a background image of leftWidth by 35 scaled units,
    // and over it a panel offset 35 units holding the current account name and a logout button.
    public static void initAccountField(EditText orgEditText, int leftWidth,
            LinearLayout root) {
        LinearLayout accountField = new LinearLayout(context);
        accountField.setLayoutParams(initLinearLayoutParams(
	    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0,
                0, 0, 0));
        // Top and bottom padding of 10 and 5 scaled units; getScaleSize(0) is always 0.
        accountField.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(10),
                BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5));

        RelativeLayout leftContainer = createContainer(
	    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0,
                0);

        ImageView leftImage = new ImageView(context);
        leftImage.setImageResource(BaseMethod.getDrawable("index_acc"));
        leftImage.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod
                .getScaleSize(leftWidth), BaseMethod.getScaleSize(35)));
        leftContainer.addView(leftImage);
        accountField.addView(leftContainer);

        RelativeLayout multiFieldPanel = new RelativeLayout(context);
        RelativeLayout.LayoutParams multiFieldPanelParams = new RelativeLayout.LayoutParams(
                BaseMethod.getScaleSize(233),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        multiFieldPanel.setLayoutParams(multiFieldPanelParams);
        multiFieldPanelParams.leftMargin = BaseMethod
                .getScaleSize(35);

        // Shows the account name read from ProvisionState when the row is built; this method does
        // not update it later, and setEnabled(false) keeps it from being edited.
        EditText accountEditText = new EditText(context);
        accountEditText.setSingleLine();
        accountEditText.setText(ProvisionState.getAccount());
        accountEditText.setBackgroundColor(Color.TRANSPARENT);
        accountEditText.setTextSize(14.0f);
        accountEditText.setLayoutParams(new RelativeLayout.LayoutParams(
                BaseMethod.getScaleSize(190), RelativeLayout.LayoutParams.WRAP_CONTENT));
        accountEditText.setSingleLine();
        accountEditText.setEnabled(false);

        // The logout button sits 195 units into the panel, to the right of the 190-unit text
        // field, so the two do not overlap.
        RelativeLayout logoutContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams logoutContainerParams = new RelativeLayout.LayoutParams(
                BaseMethod.getScaleSize(40),
                BaseMethod.getScaleSize(31));

        logoutContainerParams.leftMargin = BaseMethod.getScaleSize(195);
        logoutContainerParams.topMargin = BaseMethod.getScaleSize(2);
        logoutContainer.setLayoutParams(logoutContainerParams);

        logoutContainer.setClickable(true);
        logoutContainer.setOnClickListener(new LogoutClickListener());
        ImageView logoutImage = new ImageView(context);
        logoutImage.setImageResource(BaseMethod.getDrawable("btn_logout"));
        logoutContainer.addView(logoutImage);

        multiFieldPanel.addView(logoutContainer);

        multiFieldPanel.addView(accountEditText);
        leftContainer.addView(multiFieldPanel);
        root.addView(accountField);
    }

    // Adds to root a full-width row holding an image of width by 35 scaled units and returns the
    // row. The listener is set on the image, not the row, so taps on the row's padding do not
    // reach it; with a null listener the image keeps its default, non-clickable state.
    public static LinearLayout initButton(int resourceId, int width, View.OnClickListener onClickListener, LinearLayout root) {
        LinearLayout button = new LinearLayout(context);
        button.setLayoutParams(initLinearLayoutParams(
	    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0,
                0));
        button.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5),
                BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5));
        RelativeLayout container = createContainer(
	    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0,
                0);

        ImageView buttonImage = new ImageView(context);
        buttonImage.setImageResource(resourceId);
        buttonImage.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod
                .getScaleSize(width), BaseMethod.getScaleSize(35)));
        container.addView(buttonImage);
        button.addView(container);

        if (onClickListener != null) {
            buttonImage.setOnClickListener(onClickListener);
        }
        root.addView(button);

        return button;
    }

    // Creates the billing manager only once, with the channel ProvisionState reports at that
    // moment; later calls keep the first instance.
    public static void initInAppBilling() {
        if (inAppBilling == null) {
            inAppBilling = new InAppBillingManager(context, ProvisionState.getChannel());
        }
    }

    // Scales positive sizes and all margins by density but keeps negative sizes as given, because
    // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and scaling would corrupt them: at
    // density 2.0, -2 would become -4. Aligning to the parent's left and top makes the margins act
    // as offsets from that corner.
    public static RelativeLayout.LayoutParams initLayoutParams(int width,
            int height, int left, int top, int right, int bottom) {
        int paramsWidth = BaseMethod.getScaleSize(width);
        int paramsHeight = BaseMethod.getScaleSize(height);
        if (width < 0) {
            paramsWidth = width;
        }
        if (height < 0) {
            paramsHeight = height;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                paramsWidth, paramsHeight);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(BaseMethod.getScaleSize(left), BaseMethod
                .getScaleSize(top), BaseMethod.getScaleSize(right),
                BaseMethod.getScaleSize(bottom));

        return layoutParams;
    }

    // Same scaling rule as initLayoutParams, without any alignment rules, since a LinearLayout
    // places children in sequence.
    public static LinearLayout.LayoutParams initLinearLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        int paramsWidth = BaseMethod.getScaleSize(width);
        int paramsHeight = BaseMethod.getScaleSize(height);
        if (width < 0) {
            paramsWidth = width;
        }
        if (height < 0) {
            paramsHeight = height;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paramsWidth, paramsHeight);
        layoutParams.setMargins(BaseMethod.getScaleSize(left), BaseMethod.getScaleSize(top), BaseMethod.getScaleSize(right), BaseMethod.getScaleSize(bottom));

        return layoutParams;
    }

    // Raw-pixel version of initLayoutParams: nothing is scaled, so callers pass pixels that are
    // already computed.
    public static RelativeLayout.LayoutParams initRealLayoutParams(int width,
            int height, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(left, top, right, bottom);

        return layoutParams;
    }

    // Raw-pixel LinearLayout params; no density scaling.
    public static LinearLayout.LayoutParams initRealLinearLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        layoutParams.setMargins(left, top, right, bottom);

        return layoutParams;
    }

    // Raw-pixel TableLayout params; no density scaling.
    public static TableLayout.LayoutParams initRealTableLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(width, height);

        layoutParams.setMargins(left, top, right, bottom);

        return layoutParams;
    }

    // Raw-pixel TableRow params; no density scaling.
    public static TableRow.LayoutParams initRealTableRowLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, height);

        layoutParams.setMargins(left, top, right, bottom);

        return layoutParams;
    }

    // Scaled TableLayout params that follow the same rule for negative sizes as initLayoutParams.
    public static TableLayout.LayoutParams initTableLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        int paramsWidth = BaseMethod.getScaleSize(width);
        int paramsHeight = BaseMethod.getScaleSize(height);
        if (width < 0) {
            paramsWidth = width;
        }
        if (height < 0) {
            paramsHeight = height;
        }

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                paramsWidth, paramsHeight);

        layoutParams.setMargins(BaseMethod.getScaleSize(left), BaseMethod
                .getScaleSize(top), BaseMethod.getScaleSize(right),
                BaseMethod.getScaleSize(bottom));

        return layoutParams;
    }

    // Scaled TableRow params that follow the same rule for negative sizes as initLayoutParams.
    public static TableRow.LayoutParams initTableRowLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        int paramsWidth = BaseMethod.getScaleSize(width);
        int paramsHeight = BaseMethod.getScaleSize(height);
        if (width < 0) {
            paramsWidth = width;
        }
        if (height < 0) {
            paramsHeight = height;
        }

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                paramsWidth, paramsHeight);

        layoutParams.setMargins(BaseMethod.getScaleSize(left), BaseMethod
                .getScaleSize(top), BaseMethod.getScaleSize(right),
                BaseMethod.getScaleSize(bottom));

        return layoutParams;
    }

    // Same field with no extra overlay view.
    public static void inputField(int resourceId, int width, EditText orgEditText, boolean password, LinearLayout root, int rightWidth) {
        inputMobileField(resourceId, width, orgEditText, password, root, rightWidth, null);
    }

    // Adds to root a row with a background image of width by 35 scaled units, an optional extra
    // view overlaid in the same container, and a panel rightWidth units wide holding the edit
    // text. A provided orgEditText is restyled in place and must not already have a parent, since
    // addView throws for a child that already has one.
    public static void inputMobileField(int resourceId, int width,
            EditText orgEditText, boolean password, LinearLayout root,
            int rightWidth, RelativeLayout mobileAppend) {
        // fill editText in
        LinearLayout editTextBackground = new LinearLayout(context);
        editTextBackground.setLayoutParams(initLinearLayoutParams(
	    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0,
                0));
        editTextBackground.setPadding(BaseMethod.getScaleSize(0), BaseMethod
                .getScaleSize(10), BaseMethod.getScaleSize(0),
                BaseMethod.getScaleSize(5));

        RelativeLayout leftContainer = createContainer(
	    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0,
                0);

        ImageView mobileBackground = new ImageView(context);
        mobileBackground.setImageResource(resourceId);
        mobileBackground.setLayoutParams(new RelativeLayout.LayoutParams(
                BaseMethod.getScaleSize(width), BaseMethod
                        .getScaleSize(35)));

        leftContainer.addView(mobileBackground);
        editTextBackground.addView(leftContainer);
        

        // Added after the background image, so inside the RelativeLayout it is drawn on top of it.
        if (mobileAppend != null) {
            leftContainer.addView(mobileAppend);
        }

        RelativeLayout multiFieldPanel = new RelativeLayout(context);
        RelativeLayout.LayoutParams multiFieldPanelParams = new RelativeLayout.LayoutParams(
                BaseMethod.getScaleSize(rightWidth),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        multiFieldPanel.setLayoutParams(multiFieldPanelParams);
        // The panel ends up right-aligned inside the background image. Both widths come from
        // getScaleSize(width), so the margin reduces to background width minus panel width. For
        // example, with width 280, rightWidth 200 and density 1.0, leftPadding is 40 and
        // leftMargin is (280-200)/2 + 40 = 80.
        int leftPadding = (BaseMethod.getScaleSize(width) - multiFieldPanel
                .getLayoutParams().width) / 2;

        multiFieldPanelParams.leftMargin = ((mobileBackground.getLayoutParams().width - multiFieldPanel
                .getLayoutParams().width) / 2 + leftPadding);

        // A null orgEditText is replaced with a new EditText created here.
        if (orgEditText == null) {
            orgEditText = new EditText(context);
        }

        orgEditText.setSingleLine();
        orgEditText.setBackgroundColor(Color.TRANSPARENT);
        orgEditText.setTextSize(14.0f);

        // Masks the typed characters; when password is false, any transformation the EditText
        // already had is left as it was.
        if (password) {
            orgEditText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }

        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(
	    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        orgEditText.setLayoutParams(editTextParams);

        multiFieldPanel.addView(orgEditText);
        leftContainer.addView(multiFieldPanel);
        root.addView(editTextBackground);
    }

    // Infers the natural orientation from the current rotation and size. At 90 or 270 degrees, a
    // portrait-shaped size (x < y) means the natural orientation is landscape; at 0 or 180, a
    // landscape-shaped size means the same. For example, a tablet at ROTATION_90 reporting
    // 800x1280 gives true. Square screens give false, and each check queries the display again.
    public static boolean isDefaultLandscape() {
        if (getRotation() == Surface.ROTATION_90
                || getRotation() == Surface.ROTATION_270) {
            if (getScreenSize().x < getScreenSize().y) {
                return true;
            } else {
                return false;
            }
        } else {
            if (getRotation() == Surface.ROTATION_0
                    || getRotation() == Surface.ROTATION_180) {
                if (getScreenSize().x > getScreenSize().y) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    // activityContext must be an Activity because of the cast inside. Only the densities listed
    // below count, so a large screen at any other density, such as DENSITY_XXHIGH, gives false.
    public static boolean isTabletDevice(Context activityContext) {
        // Verifies if the Generalized Size of the device is LARGE or bigger to be
        // considered a Tablet
        boolean large = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        // If Large, checks if the Generalized Density is one of the known
        // tablet densities
        if (large) {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) activityContext;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // MDPI=160, DEFAULT=160, DENSITY_HIGH=240, DENSITY_MEDIUM=160,
	    // DENSITY_TV=213, DENSITY_XHIGH=320
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {

                // Yes, this is a tablet!
                return true;
            }
        }

        // No, this is not a tablet!
        return false;
    }

    // Not added to either tracking list, so neither reset method unregisters it; the returned
    // receiver is the only handle for unregistering it.
    public static BroadcastReceiver listenAlways(String notification, ApiCallBack api) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(notification);
        BroadcastReceiver receiver = new ApiReceiver(notification, api);
        getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
        return receiver;
    }

    // The receiver is built from the target object, the method name and the notification; it is
    // not added to any tracking list.
    public static BroadcastReceiver listenNotification(Object obj,
            String selectorName, String notification) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(notification);
        BroadcastReceiver receiver = new NotificationReceiver(notification,
                obj, selectorName);
        getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
        return receiver;
    }

    // Tracked in allReceiveres, so removeAllReceiveres and resetAfterReceiver unregister it.
    public static BroadcastReceiver listenNotification(String notification,
            ApiCallBack api) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(notification);
        BroadcastReceiver receiver = new ApiReceiver(
                notification, api);
        allReceiveres.add(receiver);
        getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
        return receiver;
    }

    // Tracked in registeredReceivers, so only resetAfterReceiver unregisters it.
    public static BroadcastReceiver listenReceiver(String notification,
            ApiCallBack api) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(notification);
        BroadcastReceiver receiver = new ApiReceiver(notification, api);
        getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
        registeredReceivers.add(receiver);
        return receiver;
    }

    // Hashes the string's bytes in the platform default charset (UTF-8 on Android) and gives 32
    // lowercase hex characters through bytesToHex, or null if MD5 is unavailable.
    public static String md5(String original) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(original.getBytes());
            byte[] digest = messageDigest.digest();
            return bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Starts the out_to_left animation on viewFrom and adds viewTo to the same parent right away,
    // so viewTo appears while viewFrom is still animating; the listener built from viewFrom
    // handles the animation's callbacks. viewFrom must be attached to a ViewGroup or the cast
    // fails.
    public static void openView(SlidePanelView viewFrom, SlidePanelView viewTo) {
	Animation closeAnimation = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("out_to_left"));
        applyAnimation(viewFrom, closeAnimation, new ViewOpenAnimationListener(viewFrom));
        ((ViewGroup) viewFrom.getParent()).addView(viewTo);
    }

    // Sends null info, so receivers get the default JSON message.
    public static void paymentLoadEnd() {
        fireNotification("paymentView_loadEnd", null);
    }

    // Sends null info, so receivers get the default JSON message.
    public static void paymentLoading() {
        fireNotification("paymentView_loading", null);
    }

    // Does not remove; removal is done by removeTopFromStack. It returns null on an
    // empty stack.
    public static View peek() {
        return stack.size() > 0 ? stack.get(stack.size() - 1) : null;
    }

    // Accepts any view, duplicates included; removeTopFromStack needs the top to be a
    // SlidePanelView.
    public static void push(View view) {
        stack.add(view);
    }

    // Unregisters each tracked receiver and then swaps in a new list, so code holding a reference
    // to the old public list still sees the old entries.
    public static void removeAllReceiveres() {
        for (int i = 0; i < allReceiveres.size(); i++) {
            BroadcastReceiver receiver = allReceiveres.get(i);
            getLocalBroadcastManager().unregisterReceiver(receiver);
        }
        allReceiveres = new ArrayList();
    }

    // Precondition: the stack is non-empty and its top is a SlidePanelView. On an empty stack,
    // peek() returns null and the dereference throws. The listener is disabled before the view
    // leaves the stack.
    public static void removeTopFromStack() {
        ((SlidePanelView) peek()).orientationListener.disable();
        stack.remove(stack.size() - 1);
    }

    // Clears both tracking lists in turn; receivers from listenAlways and the reflection-based
    // listenNotification stay registered.
    public static void resetAfterReceiver() {
        // unregister all the observers
        for (int i = 0; i < registeredReceivers.size(); i++) {
            BroadcastReceiver receiver = registeredReceivers.get(i);
            getLocalBroadcastManager().unregisterReceiver(receiver);
        }

        registeredReceivers = new ArrayList();
        removeAllReceiveres();
    }

    // Null params become an empty map. Both listeners get api and notification, and
    // NetworkInitializer.init runs before each request. The retry policy has a 30000 ms timeout, 1
    // retry and backoff multiplier 1.0; Volley adds timeout times the multiplier on each retry, so
    // the retry waits up to 60 s and the worst case is about 90 s before the error listener runs.
    public static void sendAsyncHttpRequest(int method, String url, Map params, final String notification, final ApiCallBack api) {
        NetworkInitializer.init();
        if (params == null) {
            params = new HashMap();
        }
        StringRequest stringRequest = new VolleyStringRequest(
	    method, url, new ResponseSuccessListener(api, notification), new ResponseErrorListener(api, notification), params);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
	    30000, 1, 1.0f));
        getRequestQueue().add(stringRequest);

    }

    // Has to be called before most other methods; the request queue, broadcast manager, scale and
    // cached sizes keep values taken from the context current at their first use.
    public static void setContext(Context myContext) {
        context = myContext;
    }

    // Reads the account name at call time and shows it through GameProxy after a fixed greeting.
    public static void showLoginMessage() {
        GameProxy.showFloatingMessage("歡迎你！" + ProvisionState.getAccount() + "！");
    }

    // Reuses a single dialog created with the context current at first use. Being non-cancelable,
    // it cannot be dismissed with Back, only by hideProgressDialog. Exceptions while showing it
    // are logged, not thrown.
    public static void showProgressDialog(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            Log.e("provision", e.getMessage(), e);
        }
    }

    // At ROTATION_0, a display reporting 1080x1920 gives 1080; at ROTATION_90, reporting
    // 1920x1080, it gives 1920.
    public static int returnOrietationWidth() {
        // portrait rotations give the shorter side, landscape rotations the longer one
        return BaseMethod.getRotation() == Surface.ROTATION_0
                || BaseMethod.getRotation() == Surface.ROTATION_180
                ? (BaseMethod.getScreenSize().x > BaseMethod.getScreenSize().y ? BaseMethod
                .getScreenSize().y
                : BaseMethod.getScreenSize().x)
                : (BaseMethod.getScreenSize().x > BaseMethod.getScreenSize().y ? BaseMethod
                .getScreenSize().x
                : BaseMethod.getScreenSize().y);
    }

    // The view must sit in a RelativeLayout, or the cast throws. left and top are raw pixels, not
    // scaled, and setLayoutParams triggers a new layout.
    public static void updatePosition(SlidePanelView view, int left, int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
    }

    // A random UUID with its hyphens removed, which gives 32 lowercase hex characters.
    public static String uuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
