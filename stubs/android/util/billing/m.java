// Stand-in for the Play billing helper's purchase listener (obfuscated name "m").
package android.util.billing;

public interface m {

    /**
     * Called when a purchase flow has finished; purchase is null unless the result succeeded.
     */
    void a(p result, r purchase);
}
