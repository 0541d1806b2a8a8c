// Stand-in for Facebook's SDK class com.facebook.share.widget.ShareDialog: starts the share screen and reads its result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * The share screen is started for SHARE_REQUEST_CODE with the link as the intent's data. The host
 * hands its result back through CallbackManager.onActivityResult: an EXTRA_ERROR text is an error,
 * RESULT_OK succeeds with EXTRA_POST_ID (null when absent), any other result cancels.
 */
public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 0xFB02;
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    public enum Mode {
        AUTOMATIC,
        NATIVE,
        WEB,
        FEED
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Links are the only content this dialog shares. */
    public static boolean canShow(Class<?> contentType) {
        return contentType != null && ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra(EXTRA_POST_ID) : null));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareLinkContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE, content.getContentUrl());
        intent.putExtra(EXTRA_TITLE, content.getContentTitle());
        intent.putExtra(EXTRA_DESCRIPTION, content.getContentDescription());
        intent.putExtra(EXTRA_MODE, (mode != null ? mode : Mode.AUTOMATIC).name());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
