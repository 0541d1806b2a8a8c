// Stand-in for the Fetnet (Friday) payment platform's entry point, HfPlatform: buy opens the
// platform's pay screen for a result. Nothing is paid here; a paid order comes back only in the
// activity result handed back to the host ("order_result", an HfPayRes, with RESULT_OK).
package com.teltatro.friday.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class HfPlatform {

    private static final String ACTION_PAY = "com.teltatro.friday.platform.PAY";
    private static final String EXTRA_PAY_INFO = "pay_info";
    private static final int REQUEST_PAY = 10001;

    private static HfPlatform instance;

    private HfPlatform() {
    }

    public static synchronized HfPlatform getInstance() {
        if (instance == null) {
            instance = new HfPlatform();
        }
        return instance;
    }

    /**
     * Opens the pay screen for the item. The host's onActivityResult gets request code 10001.
     */
    public void buy(HfPayInfo payInfo, Activity activity) {
        Log.d("HfPlatform", "buy " + payInfo.getProductId() + " for " + payInfo.getCustId()
                + ", price " + payInfo.getPrice());
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra(EXTRA_PAY_INFO, payInfo);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
