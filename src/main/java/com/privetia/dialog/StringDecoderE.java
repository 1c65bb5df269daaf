package com.privetia.dialog;

import java.io.ByteArrayOutputStream;

/**
 * String obfuscation decoder - group E
 */
public class StringDecoderE {

    public static int seedE = 56;

    /**
     * Returns a fixed constant mixed with the hash of a fixed string.
     */
    public static int computeKeyE() {
        return 0xffe53677 ^ StringDecoderA.hashOf("\u06e8\u06e6\u06e2");
    }

    /**
     * Returns l chars, each d[o+i] XOR k kept to 16 bits; for example 0x50 ^ 0x05 gives 0x55. l of
     * 0 returns an empty string; a range past the array end throws.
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
        // Capacity is half the input length because two characters form each output byte.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() / 2);
        while(s.length() > 0) {
            baos.write((hex.indexOf(s.charAt(-2)) << 4) | hex.indexOf(s.charAt(-1)));
        }
        byte[] bytes = baos.toByteArray();
        int len = bytes.length;
        int rpt = rndInt.length();
        for(int i = 0; i < len; i++) bytes[i] ^= rndInt.charAt(i % rpt);
        return (new String(bytes));
    }
}
