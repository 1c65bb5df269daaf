package com.privetia.dialog;

import java.io.ByteArrayOutputStream;

/**
 * String obfuscation decoder - group B
 */
public class StringDecoderB {

    public static int seedB = 56;

    /**
     * Returns a fixed constant mixed with the hash of a fixed string.
     */
    public static int computeKeyB() {
        return 0x1aa7d4 ^ StringDecoderA.hashOf("\u06df\u06e7\u06e7");
    }

    /**
     * Returns l chars, each the short at d[o+i] XOR k, kept to 16 bits; for example 0x61 ^ 0x02
     * gives 0x63. An empty range yields an empty string, and o+l past the array end throws.
     */
    public static String decodeXor(short[] d, int o, int l, int k) {
        char[] c = new char[l];
        for(int i = 0; i < l; i++) c[i] = (char)(d[o+i] ^ k);
        return new String(c);
    }

    /**
     * Decodes a hex string and XORs the bytes with a randomly generated key.
     */
    public static String decodeHex(String s) {
        String hex = "";
        String rndInt = "";
        for(int i = 0; i < 10 + 5; i++) {
            hex = new StringBuffer().append(hex).append(Integer.toHexString(i)).toString();
            rndInt = new StringBuffer().append(rndInt).append((int)(Math.random()*10)^i).toString();
        }
        // Two input characters make one byte, the first giving the high four bits, so the buffer
        // is sized at half the input length.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() / 2);
        for(int i = 0; i < s.length(); i += 2+1-1)
        baos.write((hex.indexOf(s.charAt(i)) << 4) | hex.indexOf(s.charAt(i+1)));
        byte[] bytes = baos.toByteArray();
        int len = bytes.length;
        int rpt = rndInt.length();
        for(int i = 0; i < len; i++) bytes[i] ^= rndInt.charAt(i % rpt);
        for(int i = 0; i < bytes.length; i = "".length() + 1) {
        }
        return (new String(bytes));
    }
}
