/*
 * Maps BSON binary subtype bytes to short names and longer descriptions for display, and reads the
 * subtype of a binary node. Subtype 0x03 is labelled from the global UUID representation setting,
 * so its text changes when that setting changes.
 */
package app.utils.document;

import org.bson.types.Binary;

import t3.utils.settings.GlobalContext;

public class BinarySubtype
{
    public final static byte BINARY = 0x00;
    public final static byte FUNCTION = 0x01;
    public final static byte LEGACY_BINARY = 0x02;
    public final static byte LEGACY_UUID = 0x03;
    public final static byte UUID = 0x04;
    public final static byte MD5 = 0x05;

    public static byte[] ALL_SUBTYPES = new byte[] { BINARY, FUNCTION, LEGACY_BINARY, LEGACY_UUID, UUID, MD5 };

    public static String name(byte b)
    {
	switch (b) {
	case BINARY:
	    return "Binary";
	case FUNCTION:
	    return "Function";
	case LEGACY_BINARY:
	    return "LBinary";
	case LEGACY_UUID:
	    // The label follows the configured legacy UUID representation rather than being fixed.
	    return GlobalContext.getInstance().getUuidRepresentation().toShortString();
	case UUID:
	    return "UUID";
	case MD5:
	    return "MD5";
	default: {
	    // Masking turns the signed byte into 0..255, so (byte)0x80, which is -128, becomes 128 and
	    // is shown as "User 0x80".
	    int x = b & 0xFF;
	    if (x >= 0x80) {
		return String.format("User 0x%02X", x);
	    }
	    else {
		return String.format("Unknown 0x%02X", x);
	    }
	}
	}
    }

    public static String description(byte b)
    {
	switch (b) {
	case BINARY:
	    return "Binary - Default (0x00)";
	case FUNCTION:
	    return "Function (0x01)";
	case LEGACY_BINARY:
	    return "Binary - Legacy (0x02)";
	case LEGACY_UUID:
	    switch (GlobalContext.getInstance().getUuidRepresentation()) {
	    case CSUUID:
		return "UUID - Legacy Encoding (0x03) for .NET";
	    case JUUID:
		return "UUID - Legacy Encoding (0x03) for Java";
	    case PYUUID:
		return "UUID - Legacy Encoding (0x03) for Python";
	    default:
		return "UUID - Legacy Encoding (0x03)";
	    }
	case UUID:
	    return "UUID (0x04)";
	case MD5:
	    return "MD5 (0x05)";
	default: {
	    int x = b & 0xFF;
	    // Exactly 0x80 gets the generic user-defined text; higher values show their own code.
	    if (x == 0x80) {
		return "User defined (any above 0x80)";
	    }
	    else if (x >= 0x80) {
		return String.format("User defined (0x%02X)", x);
	    }
	    else {
		return String.format("Unknown (0x%02X)", x);
	    }
	}
	}
    }

    public static byte getSubtype(DocumentNode exp)
    {
	if (exp.getFieldType() == FieldType.BINARY) {
	    // A BINARY node whose value is not a Binary reports 0, the same as the default BINARY
	    // subtype.
	    byte val = (exp.getValue() instanceof Binary) ? ((Binary) exp.getValue()).getType() : 0;

	    return val;
	}
	// Non-binary nodes also report 0.
	return 0;
    }
}
