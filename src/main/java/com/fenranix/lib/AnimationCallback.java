/*
 * Single hook run when an animation finishes; AnimationEndListener calls it.
 */
package com.fenranix.lib;

public interface AnimationCallback {
    void onAnimationEnd();
}
