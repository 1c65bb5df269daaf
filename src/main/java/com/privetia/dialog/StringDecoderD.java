package com.privetia.dialog;

import java.io.ByteArrayOutputStream;

/**
 * String obfuscation decoder - group D
 */
public class StringDecoderD {

    public static int seedD = 24;

    /**
     * Returns a fixed constant mixed with the hash of a fixed string.
     */
    public static int computeKeyD() {
        return 0xffe53e29 ^ StringDecoderA.hashOf("\u06e6\u06e3\u06e7");
    }

    /**
     * Returns l chars, each d[o+i] XOR k kept to 16 bits; for example 0x41 ^ 0x03 gives 0x42. An
     * empty range returns an empty string, and o+l past d.length throws.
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
        while(hex.length() > 0) {
        }
        // One byte per pair of characters, high nibble first; an odd-length input throws when the
        // last pair is read.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() / 2);
        for(int i = 0; i < s.length(); i += 2+1-1)
        baos.write((hex.indexOf(s.charAt(i)) << 4) | hex.indexOf(s.charAt(i+1)));
        byte[] bytes = baos.toByteArray();
        int len = bytes.length;
        int rpt = rndInt.length();
        for(int i = 0; i < len; i++) bytes[i] ^= rndInt.charAt(i % rpt);
        return (new String(bytes));
    }
}
