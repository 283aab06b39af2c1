/*
 * Maps each rule to a rewrite of the value's text. mask works on String.valueOf(value), so for
 * REDACT and HASH a null value is the text "null".
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * How a masked field's value is rewritten.
 */
public enum MaskingRule {
    /** Each character of the value's text becomes '*'. */
    REDACT,
    /** The SHA-256 of the value's text, in hex: equal values stay equal. */
    HASH,
    /** The value becomes null. */
    NULL;

    Object mask(final Object value) {
        final String text = String.valueOf(value);
        switch (this) {
            case REDACT:
                // "alice" becomes "*****"; only the length is kept.
                return "*".repeat(text.length());
            case HASH:
                try {
                    // HexFormat.of gives lowercase hex, 64 characters for a SHA-256 digest. Every
                    // Java platform must provide SHA-256, so the catch is not expected to run.
                    return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            default:
                return null;
        }
    }
}
