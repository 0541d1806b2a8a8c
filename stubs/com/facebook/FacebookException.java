// Stand-in for Facebook's SDK class com.facebook.FacebookException: a failed login, share or Graph call.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
