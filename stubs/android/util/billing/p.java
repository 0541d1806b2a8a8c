// Stand-in for the Play billing helper's result (obfuscated name "p"): a response code, 0 for
// success, and a message.
package android.util.billing;

public class p {

    private final int code;
    private final String message;

    public p(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    public boolean c() {
        return code == 0;
    }

    public boolean d() {
        return !c();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + code + ")";
    }
}
