/*
 * Converts between byte arrays and hex strings, and between byte arrays and short, int or long
 * values, with the lowest byte at the lowest index. It also joins arrays and copies a bounded
 * range of bytes.
 */
package com.nd.smartcan.commons.util.code;

public class ByteConvertor
{
    /**
     * bytes to hexstring
     */
    public static String bytesToHexString(byte[] src)
    {
        // Each byte becomes exactly two hex digits, so the capacity is twice the input length; for
        // example {0x0A, (byte) 0xFF} gives "0AFF".
        StringBuffer stringBuilder = new StringBuffer(src.length * 2);
        for (int i = 0; i < src.length; i++)
        {
            // Masking with 0xFF reads the byte as 0..255, so a negative byte such as -1 becomes
            // 255 and prints as "FF"; values below 16 print as a single digit, so a leading "0"
            // keeps every byte two characters wide.
            if ((src[i] & 0xFF) < 16)
            {
                stringBuilder.append("0");
            }
            stringBuilder.append(Long.toString(src[i] & 0xFF, 16).toUpperCase());
        }
        return stringBuilder.toString();
    }

    /**
     * bytes to int
     */
    public static int bytesToInt(byte[] src)
    {
        return bytesToInt(src, 0);
    }

    public static int bytesToInt(byte[] src, int offset)
    {
        // If fewer than four bytes remain from offset, the method returns -1 instead of reading
        // past the end.
        if (offset + 4 > src.length)
        {
            return -1;
        }
        // Little-endian: the byte at offset is the lowest-order byte; for example {0x01, 0x02,
        // 0x00, 0x00} gives 0x0201 = 513.
        return (src[offset] & 0xFF) | ((src[offset + 1] & 0xFF) << 8) | ((src[offset + 2] & 0xFF) << 16) | ((src[offset + 3] & 0xFF) << 24);
    }

    /**
     * bytes to long
     */
    public static long bytesToLong(byte[] src)
    {
        return bytesToLong(src, 0);
    }

    public static long bytesToLong(byte[] src, int offset)
    {
        if (offset + 8 > src.length)
        {
            return -1;
        }

        // Each byte from the second on is cast to long before shifting, because an int shift by 32
        // or more would only shift by the distance modulo 32; the first term is widened when ORed
        // with the long terms.
        return (src[offset] & 0xFF) | ((long) (src[offset + 1] & 0xFF) << 8) | ((long) (src[offset + 2] & 0xFF) << 16) | ((long) (src[offset + 3] & 0xFF) << 24) | ((long) (src[offset + 4] & 0xFF) << 32) | ((long) (src[offset + 5] & 0xFF) << 40) | ((long) (src[offset + 6] & 0xFF) << 48) | ((long) (src[offset + 7] & 0xFF) << 56);
    }

    /**
     * bytes to short
     */
    public static short bytesToShort(byte[] src)
    {
        return bytesToShort(src, 0);
    }

    public static short bytesToShort(byte[] src, int offset)
    {
        if (offset + 2 > src.length)
        {
            return -1;
        }
        // The cast keeps the low 16 bits, so {0x34, 0x12} gives 0x1234 = 4660 and {0xFF, 0xFF}
        // gives -1.
        return (short) ((src[offset] & 0xFF) | ((src[offset + 1] & 0xFF) << 8));
    }



    /**
     * All lengths are summed first so one result array is allocated, then the inputs are copied in
     * argument order; with no arguments the result is an empty array.
     */
    public static byte[] concatAll(byte[]... arrays)
    {
        int totalLength = 0;
        for (byte[] array : arrays)
        {
            totalLength += array.length;
        }

        byte[] result = new byte[totalLength];
        int offset = 0;
        for (byte[] array : arrays)
        {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }

        return result;
    }

    /**
     * Copies up to length bytes from src, starting at startPos, into dest starting at index 0;
     * positions past the end of either array are skipped without an exception.
     */
    public static void copyBytes(byte[] src, byte[] dest, int startPos, int length)
    {
        for (int i = 0; i < length; i++)
        {
            if (((startPos + i) < src.length) && (i < dest.length))
            {
                dest[i] = src[startPos + i];
            }
        }
    }

    /**
     * Odd-length input returns null. Otherwise a string containing "0x" loses its first two
     * characters; for example "0x1A2B" becomes "1A2B", which gives {0x1A, 0x2B}.
     */
    public static byte[] hexStringToBytes(String hexString)
    {
        byte[] resultBytes;
        if ((hexString.length() % 2) == 1)
        {
            resultBytes = null;
        }
        else
        {
            if (hexString.indexOf("0x") >= 0)
            {
                hexString = hexString.substring(2, hexString.length());
            }
            resultBytes = new byte[hexString.length() / 2];
            for (int i = 0; i < hexString.length(); i += 2)
            {
                // Each two-character pair is parsed as hex and byteValue keeps the low eight bits,
                // so "FF" parses to 255 and is stored as -1.
                resultBytes[i / 2] = Integer.decode("0x" + hexString.substring(i, i + 2)).byteValue();
            }
        }
        return resultBytes;
    }

    /**
     * int to bytes
     */
    public static byte[] intToBytes(int s)
    {
        // Inverse of bytesToInt: index 0 holds the lowest byte, so 513 becomes {0x01, 0x02, 0x00,
        // 0x00}.
        byte[] targets = new byte[4];
        targets[3] = (byte) (s >> 24 & 0xFF);
        targets[2] = (byte) (s >> 16 & 0xFF);
        targets[1] = (byte) (s >> 8 & 0xFF);
        targets[0] = (byte) (s & 0xFF);
        return targets;
    }

    /**
     * long to bytes
     */
    public static byte[] longToBytes(long s)
    {
        // Same little-endian layout as bytesToLong, so passing the result to bytesToLong returns
        // the original value.
        byte[] targets = new byte[8];
        targets[0] = (byte) (s & 0xFF);
        targets[1] = (byte) (s >> 8 & 0xFF);
        targets[2] = (byte) (s >> 16 & 0xFF);
        targets[3] = (byte) (s >> 24 & 0xFF);
        targets[4] = (byte) (s >> 32 & 0xFF);
        targets[5] = (byte) (s >> 40 & 0xFF);
        targets[6] = (byte) (s >> 48 & 0xFF);
        targets[7] = (byte) (s >> 56 & 0xFF);
        return targets;
    }

    /**
     * short to bytes
     */
    public static byte[] shortToBytes(short s)
    {
        byte[] targets = new byte[2];
        // The mask keeps only eight bits, so using >>> instead of >> makes no difference here.
        targets[1] = (byte) (s >>> 8 & 0xff);
        targets[0] = (byte) (s & 0xff);
        return targets;
    }

}
