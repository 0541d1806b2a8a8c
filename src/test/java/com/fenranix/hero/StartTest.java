/*
 * Checks the state right after AppHarness starts MainActivity under Robolectric: the Unity player
 * is the first child of the content view, the activity is what MainActivity.getInstance and
 * BaseMethod.getContext return, billing setup completes and eleven provisioning items are pending.
 */
package com.fenranix.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.iap.InAppBillingManager;
import com.fenranix.lib.provision.ProvisionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHarness app;

    @Before
    public void start() throws Exception {
        app = new AppHarness();
    }

    /**
     * Runs after each test, even one that fails; since start builds a new harness before every
     * test, no test reuses another's activity.
     */
    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void showsUnityAndSetsUpSdk() {
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        assertSame(app.activity.mUnityPlayer, content.getChildAt(0));
        assertSame(app.activity, MainActivity.getInstance());
        assertSame(app.activity, BaseMethod.getContext());
        assertTrue(AppHarness.waitFor(() -> InAppBillingManager.isSetupDone));
        assertEquals(11, ProvisionState.getPendingItems().size());
    }
}
