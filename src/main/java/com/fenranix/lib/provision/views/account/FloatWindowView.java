/*
 * Draws a draggable floating icon that rests in one of four screen corners and opens the member
 * center when tapped. The constructor reads the saved corner from SdkPreferences, computes the
 * corner points and places the icon there through its layout margins. While the icon is dragged,
 * onTouch moves it. On release, onTouch either treats the gesture as a tap or picks the corner of
 * the quadrant holding the icon's center. It then animates there, saves the choice and posts a
 * SnapBackRunnable, which writes the final margins and clears animating.
 */
package com.fenranix.lib.provision.views.account;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.SdkPreferences;
import com.fenranix.lib.provision.GameProxy;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.SlidePanelView;

public class FloatWindowView extends SlidePanelView implements View.OnTouchListener {
    RelativeLayout.LayoutParams layoutParams;

    /**
     * Corner point the icon rests at and returns to; SnapBackRunnable reads it.
     */
    Point snapTarget;

    Point topLeftPoint;
    Point topRightPoint;
    Point bottomLeftPoint;
    Point bottomRightPoint;

    int iconSize;
    /**
     * 1 is top-left, 2 top-right, 3 bottom-right and 4 bottom-left, matching updateSnapPoints and
     * the quadrant choice in onTouch.
     */
    int snapCorner;
    /**
     * Blocks handling of further releases until the current one finishes; it is cleared on a tap
     * or by SnapBackRunnable.
     */
    boolean animating;
    private int dragOffsetX;
    private int dragOffsetY;
    private Context context;

    public FloatWindowView(Context context){
        super(context, true);
        this.context = context;

        // Init orientation listener
        createOrientationListener();
        orientationListener.enable();

        iconSize = BaseMethod.getScaleSize(32);

        // Update snap points!
        updateSnapPoints();

        setFocusable(true);
        setFocusableInTouchMode(true);

        setClickable(true);
        setOnTouchListener(this);

        // Init layout params
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        ImageView img = new ImageView(context);
        img.setImageResource(BaseMethod.getDrawable("ic_float_window_normal"));
        img.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(32), BaseMethod.getScaleSize(32)));
        addView(img);

        layoutParams.topMargin = snapTarget.y;
        layoutParams.leftMargin = snapTarget.x;
    }

    private void updateSnapPoints(){
        topLeftPoint = new Point(0, 0);
        // Right and bottom corners are inset by the icon size so the whole icon stays visible;
        // with fullWidth 1000 and a 48 px icon, the right x is 952.
        topRightPoint = new Point(fullWidth - iconSize, 0);
        bottomRightPoint = new Point(fullWidth - iconSize, fullHeight - iconSize);
        bottomLeftPoint = new Point(0, fullHeight - iconSize);

        snapCorner = SdkPreferences.getInstance(context).getFloatWindowCorner();

        // Only values 1 to 4 pick a point; any other saved value leaves snapTarget as it was.
        if(snapCorner == 1){
            snapTarget = topLeftPoint;
        }

        if(snapCorner == 2){
            snapTarget = topRightPoint;
        }

        if(snapCorner == 3){
            snapTarget = bottomRightPoint;
        }

        if(snapCorner == 4){
            snapTarget = bottomLeftPoint;
        }
    }

    @Override
    protected void pushToStack() {}

    @Override
    public void relayout(){
        super.relayout();

        updateSnapPoints();

        layoutParams.topMargin = snapTarget.y;
        layoutParams.leftMargin = snapTarget.x;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        RelativeLayout.LayoutParams lParams;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                lParams = (RelativeLayout.LayoutParams) getLayoutParams();
                dragOffsetX = X - lParams.leftMargin;
                dragOffsetY = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                if(!animating){
                    animating = true;

                    lParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    int centerX = lParams.leftMargin + iconSize/2;
                    int centerY = lParams.topMargin + iconSize/2;

                    int xShiftAbs = Math.abs(snapTarget.x-lParams.leftMargin);
                    int yShiftAbs = Math.abs(snapTarget.y-lParams.topMargin);
                    Log.w("together","xShiftAbs:"+xShiftAbs);
                    Log.w("together","yShiftAbs:"+yShiftAbs);
                    Log.w("together","getX:"+lParams.leftMargin);
                    // A release within a scaled 10 units of the resting corner on both axes counts
                    // as a tap: the icon is put back on the corner and the member center opens for
                    // the current sid.
                    if(xShiftAbs < BaseMethod.getScaleSize(10) && yShiftAbs < BaseMethod.getScaleSize(10)){
                        // Tapped without moving: open member center
                        lParams.leftMargin = snapTarget.x;
                        lParams.topMargin = snapTarget.y;
                        setLayoutParams(lParams);
                        GameProxy.openMemberCenter(ProvisionState.getSid());
                        animating = false;
                        break;
                    }
                    // Find best corner
                    if(centerX < fullWidth/2 && centerY < fullHeight/2){
                        snapTarget = topLeftPoint;
                        snapCorner = 1;
                    }else if(centerX >= fullWidth/2 && centerY < fullHeight/2){
                        snapTarget = topRightPoint;
                        snapCorner = 2;
                    }else if(centerX >= fullWidth/2 && centerY >= fullHeight/2){
                        snapTarget = bottomRightPoint;
                        snapCorner = 3;
                    }else if(centerX < fullWidth/2 && centerY >= fullHeight/2){
                        snapTarget = bottomLeftPoint;
                        snapCorner = 4;
                    }

                    int xShift = snapTarget.x-lParams.leftMargin;
                    int yShift = snapTarget.y-lParams.topMargin;
                    Log.e("together","-----======== applyAnimation xshift:"+xShift);
                    Log.e("together","-----======== applyAnimation yshift:"+yShift);

                    // Apply movement
                    BaseMethod.applyAnimation(this, xShift, yShift, 300, null);
                    // Save position
                    SdkPreferences.getInstance(context).setFloatWindowCorner(snapCorner);
                    // Wait
                    this.postDelayed(new SnapBackRunnable(this, lParams), 320);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                lParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // The scaled 16 is half the 32 icon, so the offset moves the icon's center to the
                // pointer; for example, margin 100, pointer at 130 and 16 for the half give a
                // shift of +14.
                dragOffsetX = X - lParams.leftMargin - BaseMethod.getScaleSize(16);
                dragOffsetY = Y - lParams.topMargin - BaseMethod.getScaleSize(16);

                // Re-positioning of float window using drag offset; also strict to snap target
                if(((snapCorner == 1 || snapCorner == 4) && (lParams.leftMargin + dragOffsetX) >= snapTarget.x) ||
                        ((snapCorner == 2 || snapCorner == 3) && (lParams.leftMargin + dragOffsetX) <= snapTarget.x)){
                    lParams.leftMargin += dragOffsetX;
                }

                // Vertically the same: corners 1 and 2 keep the top margin at or below the top
                // snap y, and corners 3 and 4 keep it at or above the bottom snap y.
                if(((snapCorner == 1 || snapCorner == 2) && (lParams.topMargin + dragOffsetY) >= snapTarget.y) ||
                        ((snapCorner == 3 || snapCorner == 4) && (lParams.topMargin + dragOffsetY) <= snapTarget.y)){
                    lParams.topMargin += dragOffsetY;
                }

                setLayoutParams(lParams);
                break;
        }
        return false;
    }
}
