// Stand-in for the Play billing helper's inventory (obfuscated name "q"): the purchases owned
// and not yet consumed, by sku.
package android.util.billing;

import java.util.HashMap;
import java.util.Map;

public class q {

    private final Map<String, r> purchases;

    q(Map<String, r> purchases) {
        this.purchases = new HashMap<String, r>(purchases);
    }

    /**
     * The purchase of the sku, or null when it is not owned.
     */
    public r a(String sku) {
        return purchases.get(sku);
    }

    public boolean b(String sku) {
        return purchases.containsKey(sku);
    }
}
