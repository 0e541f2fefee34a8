/*
 * Stateless helpers that turn reply bytes into unsigned ints and copy sub-ranges.
 */
package dji.sdk.util;

/**
 * Reads values out of the aircraft's replies; multi-byte values are little-endian.
 * 
 */
public class BytesUtil
{
    /**
     * The unsigned value of one byte, e.g. (byte)0xFF gives 255.
     */
    public static int getInt(byte b)
    {
        return b & 0xff;
    }

    /**
     * The int held in the first four bytes, lowest byte first.
     */
    public static int getInt(byte[] bytes)
    {
        // Masking each byte stops sign extension. For example, {0x01, 0x02, 0, 0} gives 0x0201 =
        // 513, and an array shorter than four bytes throws.
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }

    /**
     * A copy of length bytes starting at offset.
     */
    public static byte[] readBytes(byte[] bytes, int offset, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }
}
