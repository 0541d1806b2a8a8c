/*
 * Login kinds that ProvisionState.setLoginInfo stores and its user checks compare against.
 */
package com.fenranix.lib.provision;

public enum UserType {
    ICAN_USER,
    FACEBOOK_USER,
    GUEST,
    NOT_LOGIN
}
