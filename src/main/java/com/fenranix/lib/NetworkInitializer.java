package com.fenranix.lib;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Network setup done once, before the first request: a process-wide cookie store, so that the
 * server's session cookies go back with later requests.
 */
class NetworkInitializer {
    static synchronized void init() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
