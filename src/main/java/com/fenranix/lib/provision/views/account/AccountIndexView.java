/*
 * Shows the account menu as a slide panel and fills it once account data comes back. The
 * constructor adds the header, plays the slide-in animation and posts an AccountInfoTask. That
 * task's callback records any error and then calls buildButtons. buildButtons stacks the account
 * field and the option buttons in a fixed-width column, which is centered in scrollView now and on
 * every relayout. dismiss unregisters each receiver held in the list from the local broadcast
 * manager.
 */
package com.fenranix.lib.provision.views.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.SlidePanelView;

import java.util.ArrayList;
import java.util.List;

public class AccountIndexView extends SlidePanelView {
	private LinearLayout container;
	Context context;
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private Handler handler = new Handler();
	String error;
	private EditText accountField;
	private int width = 274;
	public AccountIndexView(Context context) {
		super(context);
		this.context = context;
		addHeaderButtons(false, createIcon(BaseMethod.getDrawable("index_tittle"),157, 27), true);
		// The account request starts 300 ms after construction on this view's handler.
		// buildButtons runs only from its callback, so the buttons appear once a response arrives
		// or fails to parse.
		handler.postDelayed(new AccountInfoTask(this),300);
		Animation anim = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
		BaseMethod.applyAnimation(this, anim, null);

	}
	private void centerLayout() {
		// Left padding centers the fixed-width column: if panelWidth is 600 and the scaled width
		// comes to 274, the padding is (600 - 274) / 2 = 163.
		scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(width)) / 2, 0, 0, 0);
    }
	
	final void buildButtons() {

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(width),
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0));
		// Centering is applied here and again in relayout, so the column stays centered when
		// panelWidth changes.
		centerLayout();
		// account field
		BaseMethod.initAccountField(this.accountField, width, container);
		// center button field
		AccountViewClickListener accountViewListener = new AccountViewClickListener(this);
		BaseMethod.initButton(BaseMethod.getDrawable("account_index_1"), width, accountViewListener, container);
		// The change-password button is added only when ProvisionState.isIcanUser is true, so the
		// column holds three or four buttons.
		if (ProvisionState.isIcanUser()) {
			ChangePasswordClickListener changePasswordListener = new ChangePasswordClickListener(this);
			BaseMethod.initButton(BaseMethod.getDrawable("account_index_2"), width, changePasswordListener, container);
		}

		PaymentOrAlertClickListener paymentListener = new PaymentOrAlertClickListener(this);
		BaseMethod.initButton(BaseMethod.getDrawable("account_index_3"), width, paymentListener, container);
		WebsiteClickListener websiteListener = new WebsiteClickListener(this);
		BaseMethod.initButton(BaseMethod.getDrawable("account_index_4"), width, websiteListener, container);
		scrollView.addView(container);
	}
	final void openWebsite() {
		// The support URL opens through an ACTION_VIEW intent, so the system chooses the app that
		// handles it.
		String url = ApiClient.buildSupportUrl();
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
	    context.startActivity(intent);
	}

	@Override
	protected void relayout() {
		super.relayout();
		centerLayout();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		for (int i = 0; i < receivers.size(); i++) {
        	BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
        }
	}
}
