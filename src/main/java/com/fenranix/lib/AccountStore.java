package com.fenranix.lib;

/**
 * SdkPreferences under the name the login and member-center screens use.
 */
public class AccountStore extends SdkPreferences {
}
