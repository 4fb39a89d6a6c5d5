package encoding;

import android.util.Base64;

/**
 * Plain Base64 (standard alphabet, with padding, no line breaks) of a byte array.
 */
public final class Base64Encoder {

    /**
     * Holds no state. The private constructor keeps this the only instance.
     */
    public static final Base64Encoder instance = new Base64Encoder();

    private Base64Encoder() {
    }

    public String encode(byte[] bytes) {
        // NO_WRAP gives the whole output on one line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
