package com.fenranix.hero;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.iap.InAppBillingManager;
import com.fenranix.lib.provision.GameProxy;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.AccountLoginView;
import com.fenranix.sdkserver.SdkServer;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the SDK server stand-in, gives the package a signing certificate as a device
 * would, starts MainActivity, and waits on the main looper for what the game hears.
 */
public final class AppHarness {
    public static final String GAME_KEY = "YOUR_GAME_KEY";

    public final SdkServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppHarness() throws Exception {
        resetStatics();
        server = new SdkServer(GAME_KEY).start(0);
        System.setProperty("sdk.api.url", server.apiUrl());
        System.setProperty("sdk.payment.url", server.paymentListUrl());
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.fenranix.hero");
        info.signatures = new Signature[] { new Signature("3082010a0282010100c0ffee") };
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    public void stop() {
        server.stop();
    }

    /** Points the SDK at a loopback server that answers every request with the same body. */
    public static HttpServer answerAllWith(String body) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        System.setProperty("sdk.api.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        return other;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last message Unity received for the method, or null. */
    public static String unity(String method) {
        String found = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    found = m[2];
                }
            }
        }
        return found;
    }

    /** Waits until Unity hears the method, and returns the text it got. */
    public static String awaitUnity(String method) {
        waitFor(() -> unity(method) != null);
        return unity(method);
    }

    /** The game opens the login panel and the member logs in through its form. */
    public void memberLogin(String account, String password) {
        UnityPlayer.messages.clear();
        activity.Ican_Login_Handler("");
        idle();
        tap("ican_loginbtn");
        type(find(AccountLoginView.class), account, password);
        tap("login_btn");
        if (awaitUnity("afterLoginAccount") == null) {
            throw new AssertionError(account + " is not logged in");
        }
    }

    /**
     * Taps the visible image that shows the named drawable, as a user would: the tap goes to the
     * image, or to the nearest clickable view holding it.
     */
    public void tap(String drawable) {
        View view = find(drawable);
        if (view == null) {
            throw new AssertionError("no view shows " + drawable);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public View find(String drawable) {
        return find(activity.getWindow().getDecorView(), drawable);
    }

    /** The image under root that shows the named drawable, the one added last first. */
    public static View find(View root, String drawable) {
        return find(root, BaseMethod.getDrawable(drawable));
    }

    private static View find(View view, int resId) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == resId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), resId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type on screen, or null. */
    public <T extends View> T find(Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the form's text fields, in their order on screen. */
    public static void type(View form, String... texts) {
        List<EditText> fields = new ArrayList<>();
        collect(form, fields);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText && view.isEnabled()) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** The message of the alert dialog shown last and still showing, or null. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The SDK keeps its state in statics; a new app in the same JVM starts from a clean slate. */
    private static void resetStatics() throws Exception {
        set(BaseMethod.class, "stack", new ArrayList<View>());
        set(BaseMethod.class, "registeredReceivers", new ArrayList<Object>());
        BaseMethod.allReceiveres = new ArrayList<>();
        BaseMethod.floatView = null;
        set(BaseMethod.class, "requestQueue", null);
        set(BaseMethod.class, "progressDialog", null);
        set(BaseMethod.class, "localBroadcastManager", null);
        set(BaseMethod.class, "inAppBilling", null);
        set(BaseMethod.class, "gamePlay", null);
        set(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        GameProxy.isSDKOpened = false;
        GameProxy.extra = null;
        ProvisionState.setLoginInfo(null, null, null);
        ProvisionState.getPendingItems().clear();
        ProvisionState.setSdkEnabled(false);
        AccessToken.setCurrentAccessToken(null);
        InAppBillingManager.isSetupDone = false;
        MainActivity.mActivity = null;
        MainActivity.shared = false;
        UnityPlayer.messages.clear();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
