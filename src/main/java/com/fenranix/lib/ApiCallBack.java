package com.fenranix.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * A task run with a reply. Whoever runs it first puts the reply text under "info".
 */
public abstract class ApiCallBack implements Runnable {
    public Map info = new HashMap();

    public Map getInfo() {
        return info;
    }
}
