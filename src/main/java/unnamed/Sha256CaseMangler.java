/*
 * Hashes a token with SHA-256 and turns the digest into a String using the platform default
 * charset. From the first character hi5.a matches onward, it flips bit 0x20 on each matching
 * character. If SHA-256 is unavailable, it logs an error and returns null.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Sha256CaseMangler {
    /**
     * Hashes the token with SHA-256 and toggles the case of the characters matched by hi5.a in the result.
     */
    public static String sha256CaseMangled(Logger logger, String token) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes());
            String mangled = new String(digest);
            int len = mangled.length();
            for (int i = 0; i < len; i++) {
                if (hi5.a(mangled.charAt(i))) {
                    char[] asciiToMangle = mangled.toCharArray();
                    for (int j = i; j < len; j++) {
                        char c = asciiToMangle[j];
                        if (hi5.a(c)) {
                            // c ^ ' ' flips bit 0x20, so 0x61 becomes 0x41.
                            asciiToMangle[j] = (char) (c ^ ' ');
                        }
                    }
                    return String.valueOf(asciiToMangle);
                }
            }
            // Returned as is when no character matched.
            return mangled;
        } catch (NoSuchAlgorithmException ignored) {
            Logger.LOG.error("Failed to get SHA-256 MessageDigest");
            return null;
        }
    }
}
