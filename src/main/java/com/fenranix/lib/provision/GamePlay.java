/*
 * Registers a RoleCreateCallback for the api_sdkuser_create notification when constructed;
 * createRole passes the role and server ids straight to ApiClient.createAccount.
 */
package com.fenranix.lib.provision;

import com.fenranix.lib.BaseMethod;

public class GamePlay {
    
    public GamePlay() {
        BaseMethod.listenAlways("api_sdkuser_create", new RoleCreateCallback(this));
    }
    
    public static void createRole(String rid, String sid) {
        ApiClient.createAccount(rid, sid);
    }
}
