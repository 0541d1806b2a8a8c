/*
 * Builds the first login panel: a logo column next to a column of five image buttons (account
 * login, Facebook, register, guest, bind), each wired to its own listener. The listeners share the
 * panel's context and its transitioning flag, which they set to block repeat clicks during
 * requests and slide animations. updateLayoutSizes sizes both columns, stacking them in portrait
 * and placing them side by side in landscape, and it runs again on relayout. Facebook and guest
 * results are handled by notification listeners registered in the constructor.
 */
package com.fenranix.lib.provision.views;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;
import com.fenranix.lib.BaseMethod;

import java.util.Arrays;

/**
 * Extends SlidePanelView, whose scrollView, panelWidth, panelHeight, headerHeight and
 * transitioning members are used here.
 */
public class LoginView extends SlidePanelView
{
	/**
	 * Package-visible because the click listeners and callbacks read owner.context to load
	 * animations and build the next panel.
	 */
	Context context;
	
	private LinearLayout logoLayout;
	/**
	 * contentLayout holds logoLayout and buttonLayout and is the only child added to scrollView.
	 * Its size is copied from scrollView on each layout pass.
	 */
	private LinearLayout contentLayout;
	private LinearLayout buttonLayout;
	
	/**
	 * Top padding that vertically places the button column in landscape; only the landscape path
	 * recalculates it.
	 */
	private int topOffset = 0;
	
	public LoginView(Context context)
	{
		// panel
		super(context);
		
		// Stored before createViews runs, because createViews builds every child from this
		// context.
		this.context = context;
		
		// title
		ImageView vw = createIcon(BaseMethod.getDrawable("login_title"),105,27);
		
		addHeaderButtons(false,vw,true);
		
		// content
		createViews();
		
		// login callback
		BaseMethod.listenNotification("api_sdkuser_login_facebook",new FacebookLoginCallBack(this));
		// Guest login passes no callback to ApiClient.loginGuest, and the Facebook button only
		// starts LoginManager. Their results are handled through these notification listeners, and
		// both listeners clear transitioning and hide the progress dialog.
		BaseMethod.listenNotification("api_sdkuser_login_guest",new GuestLoginCallBack(this));
	}
	
	/**
	 * Sizes contentLayout to scrollView and positions the two columns for the current orientation.
	 * logoLayout and buttonLayout must already exist, since both are dereferenced here.
	 */
	private void updateLayoutSizes()
	{
		// sizes
		contentLayout.getLayoutParams().width = scrollView.getLayoutParams().width;
		contentLayout.getLayoutParams().height = scrollView.getLayoutParams().height;

		// 208 and 274 match the scaled logo and button widths used in createViews, so each column
		// is exactly as wide as its content.
		int logoWidth = BaseMethod.getScaleSize(208);
		int buttonWidth = BaseMethod.getScaleSize(274);
		
		// sizes
		if(!isLandscape())
		{
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5));
			
			// logo and button layouts
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout.LayoutParams linearLayoutParams = BaseMethod.initRealLinearLayoutParams(logoWidth,LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
            // Centers the logo horizontally. For example, a panelWidth of 400 with logoWidth 208
            // at scale 1 gives a left margin of (400 - 208) / 2 = 96.
            linearLayoutParams.leftMargin = (panelWidth - logoWidth) / 2;
            logoLayout.setLayoutParams(linearLayoutParams);
            
            // button layout
            linearLayoutParams = BaseMethod.initRealLinearLayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
            // The button column is centered the same way: a 400-wide panel gives (400 - 274) / 2 =
            // 63.
            linearLayoutParams.leftMargin = (panelWidth - buttonWidth) /2;
            buttonLayout.setLayoutParams(linearLayoutParams);
		}
		else
		{
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			contentLayout.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5));
			
			// logo and button layouts
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout.LayoutParams linearLayoutParams = BaseMethod.initRealLinearLayoutParams(logoWidth,LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
            // Centers the two columns together as one block and shifts it 20 scaled units right.
            // With panelWidth 800 at scale 1 this is (800 - 208 - 274) / 2 + 20 = 159 + 20 = 179.
            linearLayoutParams.leftMargin = (panelWidth - logoWidth - buttonWidth) / 2 + BaseMethod.getScaleSize(20);
            linearLayoutParams.topMargin = BaseMethod.getScaleSize(50);
            logoLayout.setLayoutParams(linearLayoutParams);
            
            // button layout
            linearLayoutParams = BaseMethod.initRealLinearLayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
            // A fixed 20-unit gap follows the logo column instead of a computed margin.
            linearLayoutParams.leftMargin = BaseMethod.getScaleSize(20);
            buttonLayout.setLayoutParams(linearLayoutParams);
            
            // The height left after the scaled header and a 225-unit button block is divided back
            // by the scale, cast to int, halved with integer division, and reduced by 5 scaled
            // units. For example, panelHeight 480, headerHeight 40 and scale 1 give 480 - 40 - 225
            // = 215, then 215 / 2 = 107, then 107 - 5 = 102.
            topOffset = (int)((panelHeight - BaseMethod.getScaleSize(headerHeight) - BaseMethod.getScaleSize(225)) / BaseMethod.getScale())/2 - BaseMethod.getScaleSize(5);
            
            buttonLayout.setPadding(0,topOffset,0,0);
		}
	}
	
	/**
	 * Builds the view tree once. Each row is a padded LinearLayout wrapping a full-size
	 * RelativeLayout that holds one scaled ImageView, and the order in which rows are added to
	 * buttonLayout fixes the on-screen button order.
	 */
	private void createViews()
	{
		contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams = BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
        contentLayout.setLayoutParams(linearLayoutParams);

        // logo layout
        logoLayout = new LinearLayout(context);
        
        // button layout
        buttonLayout = new LinearLayout(context);
        
        // update sizes
        updateLayoutSizes();
        
        // add to layout
        contentLayout.addView(logoLayout);
        // updateLayoutSizes has already given both columns their layout params. The portrait
        // button margins below read buttonLayout's width, so that call must stay ahead of them.
        contentLayout.addView(buttonLayout);
        
		// logo row
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5));
        
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        rowLayout.addView(relativeLayout);
        
        // icon
        ImageView icon = new ImageView(context);
        icon.setImageResource(BaseMethod.getDrawable("ican_logo"));
        relativeLayoutParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(208),BaseMethod.getScaleSize(118));
        icon.setLayoutParams(relativeLayoutParams);
        // The logo row wraps its content, so the logo column's width comes from logoLayout's
        // params rather than from the row.
        rowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        relativeLayout.addView(icon);
        
        logoLayout.addView(rowLayout);
        
        rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        rowLayout.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5));
        
        relativeLayout = new RelativeLayout(context);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        rowLayout.addView(relativeLayout);
        
        // login button
        ImageView loginButton = new ImageView(context);
        loginButton.setImageResource(BaseMethod.getDrawable("ican_loginbtn"));
        relativeLayoutParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274),BaseMethod.getScaleSize(35));
        loginButton.setLayoutParams(relativeLayoutParams);
        
        if(!isLandscape())
        {
        	// In portrait, buttonLayout gets the same scaled 274 width as the button, so this
        	// margin works out to (274 - 274) / 2 = 0 at any scale; landscape sets 0 directly.
        	relativeLayoutParams.leftMargin = (buttonLayout.getLayoutParams().width - loginButton.getLayoutParams().width) / 2;
        }
        else
        {
        	relativeLayoutParams.leftMargin = 0;
        }
        
        relativeLayout.addView(loginButton);
        loginButton.setClickable(true);
        // Each button gets its own listener instance holding this panel as owner.
        loginButton.setOnClickListener(new AccountLoginClickListener(this));
        
        buttonLayout.addView(rowLayout);
        
        rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        rowLayout.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5));
        
        relativeLayout = new RelativeLayout(context);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        rowLayout.addView(relativeLayout);
        
        // fb button
        ImageView fbButton = new ImageView(context);
        fbButton.setImageResource(BaseMethod.getDrawable("fb_loginbtn"));
        relativeLayoutParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274),BaseMethod.getScaleSize(35));
        fbButton.setLayoutParams(relativeLayoutParams);
        relativeLayout.addView(fbButton);

        if(!isLandscape())
        {
        	relativeLayoutParams.leftMargin = (buttonLayout.getLayoutParams().width - fbButton.getLayoutParams().width) / 2;
        }
        else
        {
        	relativeLayoutParams.leftMargin = 0;
        }
        
        fbButton.setClickable(true);
        fbButton.setOnClickListener(new FacebookLoginClickListener(this));
        
        buttonLayout.addView(rowLayout);

        rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        rowLayout.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5));
        
        relativeLayout = new RelativeLayout(context);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        rowLayout.addView(relativeLayout);
        
        // register button
        ImageView registerButton = new ImageView(context);
        registerButton.setImageResource(BaseMethod.getDrawable("register_btn"));
        relativeLayoutParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274),BaseMethod.getScaleSize(35));
        registerButton.setLayoutParams(relativeLayoutParams);
        
        if(!isLandscape())
        {
        	relativeLayoutParams.leftMargin = (buttonLayout.getLayoutParams().width - registerButton.getLayoutParams().width) / 2;
        }
        else
        {
        	relativeLayoutParams.leftMargin = 0;
        }
        
        relativeLayout.addView(registerButton);

        registerButton.setClickable(true);
        // The register button leads to a RegisterView added beside this panel by
        // RegisterNavClickListener.
        registerButton.setOnClickListener(new RegisterNavClickListener(this));
        
        buttonLayout.addView(rowLayout);

        rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        rowLayout.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5));
        
        relativeLayout = new RelativeLayout(context);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        rowLayout.addView(relativeLayout);
        
        // guest button
        ImageView guestButton = new ImageView(context);
        guestButton.setImageResource(BaseMethod.getDrawable("visitors_loginbtn"));
        relativeLayoutParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274),BaseMethod.getScaleSize(35));
        guestButton.setLayoutParams(relativeLayoutParams);
        
        if(!isLandscape())
        {
        	relativeLayoutParams.leftMargin = (buttonLayout.getLayoutParams().width - guestButton.getLayoutParams().width) / 2;
        }
        else
        {
        	relativeLayoutParams.leftMargin = 0;
        }
        
        relativeLayout.addView(guestButton);

        guestButton.setClickable(true);
        guestButton.setOnClickListener(new GuestLoginClickListener(this));
        
        buttonLayout.addView(rowLayout);
        
        rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        rowLayout.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(5));
        
        relativeLayout = new RelativeLayout(context);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        rowLayout.addView(relativeLayout);

        // bind button
        ImageView bindButton = new ImageView(context);
        bindButton.setImageResource(BaseMethod.getDrawable("visitorsbind_btn"));
        relativeLayoutParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274),BaseMethod.getScaleSize(35));
        bindButton.setLayoutParams(relativeLayoutParams);

        if(!isLandscape())
        {
        	relativeLayoutParams.leftMargin = (buttonLayout.getLayoutParams().width - bindButton.getLayoutParams().width) / 2;
        }
        else
        {
        	relativeLayoutParams.leftMargin = 0;
        }
        
        relativeLayout.addView(bindButton);

        bindButton.setClickable(true);
        bindButton.setOnClickListener(new BindNavClickListener(this));
        
        buttonLayout.addView(rowLayout);
        
        // add to all
        scrollView.addView(contentLayout);
	}
	
	/**
	 * Starts Facebook login with only the public_profile read permission. BaseMethod.getContext()
	 * must be an Activity, or the cast throws ClassCastException.
	 */
	final void loginWithFacebook()
	{
		// login with fb
		LoginManager.getInstance().logInWithReadPermissions((Activity)BaseMethod.getContext(), Arrays.asList("public_profile"));
		
		// transitioning is cleared as soon as the login call returns, not when the Facebook result
		// arrives, so the panel buttons accept clicks again while the login runs.
		transitioning = false;
	}
	
	/**
	 * Calls the base relayout before updateLayoutSizes, which copies scrollView's current size and
	 * recomputes the column params. The per-button margins set in createViews are left as they
	 * were.
	 */
	@Override
	protected void relayout()
	{
		super.relayout();
		
		// content
		updateLayoutSizes();
	}
}
