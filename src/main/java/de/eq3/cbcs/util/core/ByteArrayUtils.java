package de.eq3.cbcs.util.core;

/**
 * Conversions between byte arrays, hex strings and big-endian integers.
 */
public final class ByteArrayUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteArrayUtils() {
    }

    /**
     * @return the bytes as upper case hex digits, two per byte ("" for null)
     */
    public static String getHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The shift sign-extends a negative byte, so the mask is needed for the high digit.
            // 0xA5 gives "A" then "5".
            builder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * @return the bytes of a string of hex digits (two per byte, either case)
     */
    public static byte[] getBytes(String hex) {
        // hex must not be null. An odd trailing digit is ignored, so "ABC" gives the one byte
        // 0xAB. A non-hex pair makes parseInt throw NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /**
     * @return the lowest {@code length} bytes of the value, most significant first
     */
    public static byte[] getBytes(int value, int length) {
        byte[] data = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            // The cast keeps the low 8 bits. getBytes(0x1234, 3) gives 00 12 34 and
            // getBytes(0x12345, 2) gives 23 45. The arithmetic shift fills with ones, so
            // getBytes(-1, 3) gives FF FF FF.
            data[i] = (byte) value;
            value >>= 8;
        }
        return data;
    }

    /**
     * @return {@code length} bytes from {@code offset} read as an unsigned big-endian number
     */
    public static int readInt(byte[] data, int offset, int length) throws InvalidParameterLengthException {
        // An int holds 4 bytes. With length 4 and a top byte of 0x80 or more the result is
        // negative, and longer reads shift the first bytes out. {0x01, 0x02} gives 258.
        int value = 0;
        for (byte b : readBytes(data, offset, length)) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * @return a copy of {@code length} bytes from {@code offset}
     */
    public static byte[] readBytes(byte[] data, int offset, int length) throws InvalidParameterLengthException {
        // Null data, a negative offset or length, or a range past the end throws. Length 0 returns
        // an empty array.
        if (data == null || offset < 0 || length < 0 || offset + length > data.length) {
            throw new InvalidParameterLengthException("Cannot read " + length + " bytes at offset " + offset + " of "
                    + (data == null ? 0 : data.length) + " bytes");
        }
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        return part;
    }
}
