package com.fenranix.lib;

/**
 * SdkPreferences under the name GameProxy uses.
 */
public class UserPreferences extends SdkPreferences {
}
