// Stand-in for the Play billing helper's setup listener (obfuscated name "n").
package android.util.billing;

public interface n {

    /**
     * Called on the main thread when setup has finished.
     */
    void a(p result);
}
