/*
 * Runs after a slide panel's close animation. It moves the panel off screen by setting its left
 * margin to BaseMethod.returnOrietationWidth(), then pops every view off BaseMethod's view stack
 * and removes each from its parent. If an AccountIndexView was among them and notifyMemberCenter
 * is set, it fires afterCloseMemberCenter; afterCloseSDK is fired last.
 */
package com.fenranix.lib.provision;

import android.widget.RelativeLayout;

import com.fenranix.lib.AnimationCallback;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.views.SlidePanelView;
import com.fenranix.lib.provision.views.account.AccountIndexView;

final class ViewCloseHandler implements AnimationCallback {
    final SlidePanelView view;
    final boolean notifyMemberCenter;

    ViewCloseHandler(SlidePanelView view, boolean notifyMemberCenter) {
        this.view = view;
        this.notifyMemberCenter = notifyMemberCenter;
    }

    @Override
    public void onAnimationEnd() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = BaseMethod.returnOrietationWidth();
        view.setLayoutParams(params);

        boolean accountIndexClosed = false;
        // The loop ends only when peek returns null, so removeTopFromStack must shrink the stack
        // on each pass.
        while (BaseMethod.peek() != null) {
            if (BaseMethod.peek() instanceof AccountIndexView) {
                accountIndexClosed = true;
            }

            BaseMethod.getParentView(BaseMethod.peek()).removeView(BaseMethod.peek());
            BaseMethod.removeTopFromStack();
        }

        if (accountIndexClosed && notifyMemberCenter) {
            BaseMethod.fireNotification("afterCloseMemberCenter", null);
        }

        BaseMethod.fireNotification("afterCloseSDK", null);
    }
}
