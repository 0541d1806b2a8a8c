/*
 * Builds a full-screen overlay that holds a centred panel with a grey header bar and a scrolling
 * white body, and manages a stack of such panels kept by BaseMethod. The main constructor works
 * out screen and panel sizes, pushes the view onto the stack, slides it in from the right and then
 * builds the panel, so the sizes exist before the layout uses them. Dismissing or popping removes
 * panels from both the parent and the stack, then slides the new top back in from the left with
 * its left margin reset to zero. Orientation changes recompute the sizes, park the lower panels
 * off-screen to the left and re-apply every layout through relayout.
 */
package com.fenranix.lib.provision.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.GameProxy;

import java.util.ArrayList;
import java.util.List;

	public class SlidePanelView extends RelativeLayout
	{
		private Context context;

		protected RelativeLayout panelLayout;
		protected RelativeLayout headerBar;
		protected RelativeLayout bodyLayout;
		protected ScrollView scrollView;
		/**
		 * Screen size in the current orientation. The panel is centred inside this area.
		 */
		protected int fullWidth;
		protected int fullHeight;
		/**
		 * Same as the full size on phones. On tablets it is a fixed design size multiplied by
		 * BaseMethod.getScale().
		 */
		protected int panelWidth;
		protected int panelHeight;

		private int designWidthSmall = 853;
		private int designHeightSmall = 480;
		private int designWidthLarge = 1280;
		private int designHeightLarge = 720;
		private int designWidthXLarge = 1680;
		private int designHeightXLarge = 960;
		/**
		 * Header height in design units, always passed through BaseMethod.getScaleSize before use.
		 * The header bar takes one unit less than the body's top offset, which leaves a one-unit
		 * strip of the white header container below it.
		 */
		protected int headerHeight = 45;

		private boolean isLocked = false;
		/**
		 * Set from BaseMethod.isDefaultLandscape() in initScreenSize. It inverts what isLandscape
		 * and isPortrait report.
		 */
		private boolean defaultLandscape = false;
		private List<BroadcastReceiver> receivers = new ArrayList<>();
		public OrientationEventListener orientationListener;
		private String currentOrientation = null;
		private Handler handler = new Handler();
		/**
		 * Cleared by restoreView when this panel becomes the top of the stack again.
		 */
		public Boolean transitioning = false;
		private ImageView backButton;
		private ImageView extraButton;
		private ImageView closeButton;

		/**
		 * Only computes sizes. It adds no orientation listener, stack entry, animation or panel
		 * layout, so headerBar stays null on this path.
		 */
		public SlidePanelView(Context context, Boolean false_rotation)
		{
			super(context);
			this.context = context;
			initScreenSize();
		}

		public SlidePanelView(Context context)
		{
			super(context);
			this.context = context;
			// Order matters: the sizes come before createPanelLayout, because the panel, header
			// and scroll view are all sized from panelWidth and panelHeight.
			createOrientationListener();
			orientationListener.enable();
			initScreenSize();
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));

			pushToStack();

			// --------------- animate panels -------------------//
			Animation animation = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
			BaseMethod.applyAnimation(this, animation, null);

			createPanelLayout();
		}

		/**
		 * Re-applies the sizes to every child view that exists, so it is safe to call before any
		 * optional view is built. Example: fullWidth 1080 and panelWidth 720 give a left margin of
		 * (1080-720)/2 = 180.
		 */
		protected void relayout()
		{
			if (panelLayout != null)
			{
				RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(panelWidth,
						panelHeight);

				// Center horizontally
				panelLayoutParams.leftMargin = (fullWidth - panelWidth) / 2;
				// Center vertically
				panelLayoutParams.topMargin = (fullHeight - panelHeight) / 2;

				panelLayout.setLayoutParams(panelLayoutParams);
			}

			if (headerBar != null)
			{
				RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(panelWidth,
						BaseMethod.getScaleSize(headerHeight - 1));
				headerBar.setLayoutParams(headerLayoutParams);
			}

			if (bodyLayout != null)
			{
				RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						panelHeight - BaseMethod.getScaleSize(headerHeight));

				// Below the header
				bodyLayoutParams.topMargin = BaseMethod.getScaleSize(headerHeight);
				bodyLayout.setLayoutParams(bodyLayoutParams);
			}

			if (scrollView != null)
			{
				// Changes the existing params object in place instead of setting a new one.
				scrollView.getLayoutParams().width = panelWidth - BaseMethod.getScaleSize(2);
				scrollView.getLayoutParams().height = panelHeight - BaseMethod.getScaleSize(headerHeight + 2);
			}

			if (extraButton != null)
			{
				RelativeLayout.LayoutParams exLayoutParams = (RelativeLayout.LayoutParams) extraButton.getLayoutParams();
				// Centres the extra button, less three raw pixels. Example: panelWidth 720 and a
				// button width of 100 give (720-100-3)/2 = 308.
				exLayoutParams.leftMargin = (panelWidth - extraButton.getLayoutParams().width - 3) / 2;
				extraButton.setLayoutParams(exLayoutParams);
			}

			if (closeButton != null)
			{
				RelativeLayout.LayoutParams close_layout_params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
				// Right-aligns the close button with a scaled three-unit gap.
				close_layout_params.leftMargin = panelWidth - closeButton.getLayoutParams().width
						- BaseMethod.getScaleSize(3);
				closeButton.setLayoutParams(close_layout_params);
			}
		}

		/**
		 * Delegates to GameProxy.close().
		 */
		public void closeGame()
		{
			GameProxy.close();
		}

		public void dismiss()
		{
			// --------------- animate panels -------------------//
			Animation animation = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("out_to_right"));
			BaseMethod.applyAnimation(this, animation, new LeftMarginUpdater(this));
			ViewGroup topView = BaseMethod.getParentView(this);
			topView.removeView(this);
			BaseMethod.removeTopFromStack();
			ViewGroup prevView = (ViewGroup) BaseMethod.peek();
			unregisterReceivers();
			restoreView(prevView);
		}

		/**
		 * Casts the previous view to SlidePanelView, so every stack entry reached here must be
		 * one. Setting the left margin back to 0 undoes the negative margin that parked the panel
		 * off-screen, before it slides back in from the left.
		 */
		protected void restoreView(ViewGroup prevView)
		{
			if (prevView != null)
			{
				((SlidePanelView) prevView).transitioning  = false;
				RelativeLayout.LayoutParams restore_params = (RelativeLayout.LayoutParams) prevView.getLayoutParams();
				restore_params.leftMargin = 0;
				prevView.setLayoutParams(restore_params);
				Animation animation = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_left"));
				BaseMethod.applyAnimation((SlidePanelView) prevView, animation, new LeftMarginResetter(this, prevView));
			}
		}

		/**
		 * Unregisters each receiver in the list from the LocalBroadcastManager that BaseMethod
		 * returns.
		 */
		public void unregisterReceivers()
		{
			if (receivers != null)
			{
				for (int i = 0; i < receivers.size(); i++)
				{
					BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
				}
			}
		}

		/**
		 * Pops panels until one entry is left on the stack, then restores that bottom panel. Only
		 * this panel's own view is animated out.
		 */
		public void popAll()
		{
			// --------------- animate panels -------------------//
			Animation animation = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("out_to_right"));
			BaseMethod.applyAnimation(this, animation, new LeftMarginUpdater(this));
			ViewGroup topView = BaseMethod.getParentView(this);
			topView.removeView(this);
			BaseMethod.removeTopFromStack();
			while (BaseMethod.getStackSize() > 1)
			{
				topView.removeView(BaseMethod.peek());
				BaseMethod.removeTopFromStack();
			}
			ViewGroup prevView = (ViewGroup) BaseMethod.peek();
			restoreView(prevView);
		}

		public void returnToDepth2()
		{
			popToDepth(2);
		}

		public void returnToDepth3()
		{
			popToDepth(3);
		}

		/**
		 * Example: stack size 5 with depth 2. Removing this panel leaves 4, the loop removes two
		 * more to leave 2, and the entry at index 1 is restored. Each panel removed in the loop
		 * has its receivers unregistered first.
		 */
		private void popToDepth(int depth)
		{
			Animation animation = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("out_to_right"));
			BaseMethod.applyAnimation(this, animation, new LeftMarginUpdater(this));
			ViewGroup topView = BaseMethod.getParentView(this);
			topView.removeView(this);
			BaseMethod.removeTopFromStack();
			while (BaseMethod.getStackSize() > depth)
			{
				SlidePanelView prevView = (SlidePanelView) BaseMethod.peek();
				prevView.unregisterReceivers();
				topView.removeView(prevView);
				BaseMethod.removeTopFromStack();
			}
			ViewGroup prevView = (ViewGroup) BaseMethod.peek();
			restoreView(prevView);
		}

		private void createPanelLayout()
		{
			// The margins below are set after setLayoutParams, but on the same params object, so
			// they still take effect.
			panelLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
			panelLayout.setLayoutParams(panelLayoutParams);

			// Center horizontally
			panelLayoutParams.leftMargin = (fullWidth - panelWidth) / 2;
			// Center vertically
			panelLayoutParams.topMargin = (fullHeight - panelHeight) / 2;

			addView(panelLayout);

			// Create the header layout
			RelativeLayout headerLayout = BaseMethod.createContainer(RelativeLayout.LayoutParams.MATCH_PARENT,
					headerHeight, 0, 0, 0, 0);

			// Create the header
			headerBar = new RelativeLayout(context);
			headerBar.setBackgroundColor(Color.LTGRAY);

			RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(panelWidth,
					BaseMethod.getScaleSize(headerHeight - 1));
			headerBar.setLayoutParams(headerLayoutParams);

			headerLayout.setBackgroundColor(Color.WHITE);
			headerLayout.addView(headerBar);
			panelLayout.addView(headerLayout);

			// Create the body
			bodyLayout = new RelativeLayout(context);
			bodyLayout.setBackgroundColor(Color.WHITE);

			RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, panelHeight - BaseMethod.getScaleSize(headerHeight));

			bodyLayout.setLayoutParams(bodyLayoutParams);

			// Below the header
			bodyLayoutParams.topMargin = BaseMethod.getScaleSize(headerHeight);

			// Two scaled units narrower than the panel, and two units shorter than the body's
			// height.
			scrollView = new ScrollView(context);
			scrollView.setBackgroundColor(Color.WHITE);
			FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(panelWidth
					- BaseMethod.getScaleSize(2), panelHeight - BaseMethod.getScaleSize(headerHeight + 2));
			scrollView.setLayoutParams(scrollLayoutParams);
			bodyLayout.addView(scrollView);
			panelLayout.addView(bodyLayout);
		}

		/**
		 * Builds an icon image, scaled, with a top margin of 9 units and horizontally centred in
		 * the panel. The caller must add the image to a parent.
		 */
		public ImageView createIcon(int resid, int w, int h)
		{
			ImageView image = new ImageView(context);
			image.setImageResource(resid);
			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(w),
					BaseMethod.getScaleSize(h));
			image.setLayoutParams(imageLayoutParams);
			imageLayoutParams.topMargin = BaseMethod.getScaleSize(9);

			// Center horizontally
			imageLayoutParams.leftMargin = (panelWidth - image.getLayoutParams().width - 3) / 2;
			return image;
		}

		/**
		 * Follows the same sizing rules as initScreenSize, but tests isPortrait and also moves the
		 * stacked panels. Sizes are normalised so that height is the longer side in portrait.
		 * Example: a screen x=1920, y=1080 read in portrait first gives height 1080 < width 1920,
		 * so the two are swapped to 1920 by 1080.
		 */
		public void updateLayoutForOrientation(int orientation)
		{
			String this_orientation = null;
			if (isPortrait())
			{
				this_orientation = "portrait";
				panelHeight = BaseMethod.getScreenSize().y;
				panelWidth = BaseMethod.getScreenSize().x;

				if (panelHeight < panelWidth) {
					panelHeight = BaseMethod.getScreenSize().x;
					panelWidth = BaseMethod.getScreenSize().y;
				}

				fullHeight = panelHeight;
				fullWidth = panelWidth;

				if(BaseMethod.isTabletDevice(context) == true){
					// Tablet portrait panel size: 640 by 360 design units times the scale.
					// Example: a scale of 2.0 gives 1280 by 720.
					panelHeight = (int)((designWidthLarge/2) * BaseMethod.getScale());
					panelWidth = (int)((designHeightLarge/2) * BaseMethod.getScale());
				}

			}
			else if (isLandscape())
			{
				this_orientation = "landscape";
				panelHeight = BaseMethod.getScreenSize().x;
				panelWidth = BaseMethod.getScreenSize().y;
				// In landscape the width must be the longer side, so the sizes are swapped when
				// the height came out larger.
				if (panelHeight > panelWidth) {
					panelHeight = BaseMethod.getScreenSize().y;
					panelWidth = BaseMethod.getScreenSize().x;
				}
				fullHeight = panelHeight;
				fullWidth = panelWidth;

				if(BaseMethod.isTabletDevice(context) == true){
					panelHeight = (int)((designHeightLarge/2) * BaseMethod.getScale());
					panelWidth = (int)((designWidthLarge/2) * BaseMethod.getScale());
				}
			}

			// The first call has no previous orientation and skips this. After a change, every
			// panel except the top is pushed left by the new full width so it stays hidden.
			if (currentOrientation != null)
			{
				if (!currentOrientation.equals(this_orientation))
				{
					// Orientation Changed!
					if (BaseMethod.getStackSize() > 0)
					{
						for (int i = 0; i < BaseMethod.getStackSize(); i++)
						{
							SlidePanelView panel = (SlidePanelView) (BaseMethod.getStack().get(i));
							if (i != BaseMethod.getStackSize() - 1)
							{
								RelativeLayout.LayoutParams panel_params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
								panel_params.leftMargin = -fullWidth;
							}
						}
					}
				}
			}

			relayout();
			// Stored after relayout, so the next call can detect a change against it.
			currentOrientation = this_orientation;

		}

		/**
		 * Adds the buttons to headerBar, which only createPanelLayout creates. This needs the
		 * one-argument constructor path. The back button uses DismissClickListener and the close
		 * button uses CancelClickListener.
		 */
		public void addHeaderButtons(boolean hasBack, ImageView extraButton, boolean hasClose)
		{
			RelativeLayout headerButtonLayout = new RelativeLayout(context);
			headerButtonLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
			headerButtonLayout.setBackgroundColor(Color.WHITE);

			if (hasBack)
			{
				backButton = new ImageView(context);

				backButton.setImageResource(BaseMethod.getDrawable("back_btn"));
				backButton.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(40), BaseMethod.getScaleSize(41)));
				backButton.setPadding(BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3),
						BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3));

				backButton.setClickable(true);
				backButton.setOnClickListener(new DismissClickListener(this));
				headerButtonLayout.addView(backButton);
			}

			if (extraButton != null)
			{
				// Kept in a field so that relayout can re-centre it after a rotation.
				this.extraButton = extraButton;
				headerButtonLayout.addView(extraButton);
			}

			if (hasClose)
			{
				closeButton = new ImageView(context);
				closeButton.setImageResource(BaseMethod.getDrawable("close_btn"));
				RelativeLayout.LayoutParams close_layout_params = new RelativeLayout.LayoutParams(
						BaseMethod.getScaleSize(40), BaseMethod.getScaleSize(41));
				closeButton.setLayoutParams(close_layout_params);

				close_layout_params.leftMargin = panelWidth - closeButton.getLayoutParams().width
						- BaseMethod.getScaleSize(3);
				closeButton.setPadding(BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3),
						BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3));
				closeButton.setClickable(true);
				closeButton.setOnClickListener(new CancelClickListener(this));
				headerButtonLayout.addView(closeButton);
			}
			headerBar.addView(headerButtonLayout);
		}

		/**
		 * Example: ROTATION_90 on a device where defaultLandscape is true makes this return false.
		 * For the same rotation, isPortrait returns true.
		 */
		public boolean isLandscape()
		{
			boolean inlandscape = false;
			if (BaseMethod.getRotation() == Surface.ROTATION_90 || BaseMethod.getRotation() == Surface.ROTATION_270){
				inlandscape = true;
			}
			// On devices whose natural orientation is landscape the rotation meaning is swapped
			if (defaultLandscape){
				inlandscape = !inlandscape;
			}

			return inlandscape;
		}

		public boolean isPortrait()
		{
			boolean inportrait = false;
			if (BaseMethod.getRotation() == Surface.ROTATION_0 || BaseMethod.getRotation() == Surface.ROTATION_180){
				inportrait = true;
			}
			// On devices whose natural orientation is landscape the rotation meaning is swapped
			if (defaultLandscape){
				inportrait = !inportrait;
			}
			return inportrait;
		}

		protected void pushToStack()
		{
			// BaseMethod's stack drives dismiss, popAll, popToDepth and the orientation handling.
			BaseMethod.push(this);
		}

		protected void createOrientationListener()
		{
			// Creates the listener only once. Enabling it is left to the caller.
			if (orientationListener == null)
			{
				orientationListener = new com.fenranix.lib.provision.views.OrientationListener(this,
						context, SensorManager.SENSOR_DELAY_UI);
			}
		}

		/**
		 * Treats any state that is not landscape as portrait and fills the four size fields. It
		 * does not touch the stack. The context is handed to BaseMethod before any screen query
		 * below.
		 */
		public void initScreenSize()
		{
			defaultLandscape = BaseMethod.isDefaultLandscape();
			BaseMethod.setContext(context);

			if (!isLandscape())
			{
				panelHeight = BaseMethod.getScreenSize().y;
				panelWidth = BaseMethod.getScreenSize().x;
				if (panelHeight < panelWidth)
				{
					panelHeight = BaseMethod.getScreenSize().x;
					panelWidth = BaseMethod.getScreenSize().y;
				}
				fullHeight = panelHeight;
				fullWidth = panelWidth;

				if (BaseMethod.isTabletDevice(context))
				{
					// The same tablet design size as in updateLayoutForOrientation, so both paths
					// agree.
					panelHeight = (int) ((designWidthLarge / 2) * BaseMethod.getScale());
					panelWidth = (int) ((designHeightLarge / 2) * BaseMethod.getScale());
				}

			}
			else
			{
				panelHeight = BaseMethod.getScreenSize().x;
				panelWidth = BaseMethod.getScreenSize().y;
				if (panelHeight > panelWidth)
				{
					panelHeight = BaseMethod.getScreenSize().y;
					panelWidth = BaseMethod.getScreenSize().x;
				}
				fullHeight = panelHeight;
				fullWidth = panelWidth;

				if (BaseMethod.isTabletDevice(context))
				{
					panelHeight = (int) ((designHeightLarge / 2) * BaseMethod.getScale());
					panelWidth = (int) ((designWidthLarge / 2) * BaseMethod.getScale());
				}
			}
		}
	}
