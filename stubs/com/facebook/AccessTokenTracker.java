// Stand-in for Facebook's SDK class com.facebook.AccessTokenTracker: used only as a field type.
package com.facebook;

public abstract class AccessTokenTracker {
}
