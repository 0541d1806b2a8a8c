// Stand-in for the Play billing helper's Base64 class (obfuscated name "a").
package android.util.billing;

import android.util.Base64;

public class a {

    /**
     * The bytes as Base64 text on one line.
     */
    public static String a(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
