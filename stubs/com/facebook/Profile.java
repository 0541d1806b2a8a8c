// Stand-in for Facebook's SDK class com.facebook.Profile: used only as a field type.
package com.facebook;

public class Profile {
}
