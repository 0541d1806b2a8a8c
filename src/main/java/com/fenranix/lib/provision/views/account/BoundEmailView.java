/*
 * Shows the email already bound to the account as a read-only field under the shared account
 * header and image, with a button that opens the change-email form. The constructor adds the
 * header, builds the form from the info JSON and plays a slide-in animation. The form is a
 * fixed-width vertical column, centered in the scroll view by left padding that relayout
 * recomputes. BoundEmailClickListener carries the tap on the button to EmailBindView in change
 * mode.
 */
package com.fenranix.lib.provision.views.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.views.SlidePanelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoundEmailView extends SlidePanelView {
    Context context;

    private EditText accountField;
    private LinearLayout formLayout;

    private JSONObject info;

    /**
     * Unscaled column width; it is passed raw to the BaseMethod builders and scaled for the layout
     * width and the centering padding.
     */
    private int contentWidth = 274;

    private List<BroadcastReceiver> receivers = new ArrayList<>();

    public BoundEmailView(Context context, JSONObject info){
        super(context);

        this.context = context;
        this.info = info;

        addHeaderButtons(true,createIcon(BaseMethod.getDrawable("account_att_tittle"),157,27), true);
        initViews();

        Animation anim = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
        BaseMethod.applyAnimation(this, anim, null);
    }

    private void updatePadding(){
        // Left padding is half the space left beside the scaled column, which centers it; for
        // example, a 600 px panel and a column that scales to 274 px give (600 - 274) / 2 = 163
        // px.
        scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(contentWidth))/2, 0, 0, 0);
    }

    private void initViews(){
        // Form layout
        formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(contentWidth), LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
        formLayout.setLayoutParams(layoutParams);
        updatePadding();

        // Avatar and account
        BaseMethod.initAccountField(accountField, contentWidth, formLayout);

        // AAT png
        BaseMethod.initButton(BaseMethod.getDrawable("att_mail_1"), contentWidth, null, formLayout);

        // Bounded email
        EditText emailField = new EditText(context);
        emailField.setSingleLine();
        emailField.setEnabled(false);

        // The field is left unfilled when the info value is the string "false".
        if(info.optString("info") != null && !info.optString("info").equals("false")){
            emailField.setText(info.optString("info"));
        }

        BaseMethod.inputField(BaseMethod.getDrawable("account_att_13"), contentWidth, emailField, false,formLayout, 200);

        // Change email click listener
        BoundEmailClickListener listener = new BoundEmailClickListener(this);
        BaseMethod.initButton(BaseMethod.getDrawable("account_att_16"), contentWidth, listener, formLayout);
        scrollView.addView(formLayout);
    }

    @Override
    protected void restoreView(ViewGroup view){
        super.restoreView(view);
        // When the panel being restored is an AccountAuthView, its auth state is reset as well.
        if(view instanceof AccountAuthView){
            ((AccountAuthView) view).resetAuth();
        }
    }

    @Override
    protected void relayout(){
        super.relayout();
        updatePadding();
    }
}
