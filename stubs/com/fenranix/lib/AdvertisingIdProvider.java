// Stand-in for Google Play services' advertising-id client (AdvertisingIdClient): there is no
// ad service here, so the info it returns holds no id.
package com.fenranix.lib;

import android.content.Context;

public final class AdvertisingIdProvider {

    private AdvertisingIdProvider() {
    }

    /**
     * The device's advertising id info; its id is null when no ad service answers.
     */
    public static Info getInfo(Context context) {
        return new Info(null);
    }

    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
