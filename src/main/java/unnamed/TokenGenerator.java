/*
 * Produces random tokens from 16 SecureRandom bytes, encoded as URL-safe Base64 with no padding
 * and no line wrap.
 */
package unnamed;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Random;

public abstract class TokenGenerator {
    public static final Random random = new SecureRandom();

    public static String generateToken() {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        // Flags 11 are NO_PADDING 1 plus NO_WRAP 2 plus URL_SAFE 8, so 16 bytes encode to exactly
        // 22 characters.
        return Base64.encodeToString(iv, 11);
    }
}
