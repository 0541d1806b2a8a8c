// Stand-in for the Play billing helper's inventory listener (obfuscated name "o").
package android.util.billing;

public interface o {

    /**
     * Called on the main thread when an inventory query has finished.
     */
    void a(p result, q inventory);
}
