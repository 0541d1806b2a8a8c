// Stand-in for the Play billing helper's consume listener (obfuscated name "k").
package android.util.billing;

public interface k {

    /**
     * Called on the main thread when a consume has finished.
     */
    void a(r purchase, p result);
}
