package com.privetia.dialog;

import java.io.ByteArrayOutputStream;

/**
 * String obfuscation decoder - group A
 */
public class StringDecoderA {

    public static int seedA = 26;

    /**
     * Returns a fixed constant mixed with the hash of a fixed string.
     */
    public static int computeKeyA() {
        return 0xffe55916 ^ hashOf("\u06df\u06df\u06df");
    }

    /**
     * Returns l chars, each the short at d[o+i] XOR k, truncated to 16 bits; for example 0x48 ^
     * 0x01 gives 0x49. l of 0 returns an empty string, and o+l beyond d.length throws.
     */
    public static String decodeXor(short[] d, int o, int l, int k) {
        char[] c = new char[l];
        for(int i = 0; i < l; i++) c[i] = (char)(d[o+i] ^ k);
        return new String(c);
    }

    public static String decodeXorSecondary(short[] d, int o, int l, int k) {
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
        // Each output byte comes from a pair of input characters, high nibble first; an odd-length
        // input throws at the last pair.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() / 2);
        for(int i = 0; i < s.length(); i += 2+1-1)
        baos.write((hex.indexOf(s.charAt(i)) << 4) | hex.indexOf(s.charAt(i+1)));
        byte[] bytes = baos.toByteArray();
        int len = bytes.length;
        int rpt = rndInt.length();
        for(int i = 0; i < len; i++) bytes[i] ^= rndInt.charAt(i % rpt);
        return (new String(bytes));
    }

    /**
     * Returns the hash code of the given object.
     */
    public static int hashOf(Object o) {
        // Throws NullPointerException when o is null.
        return o.hashCode();
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        // Uses the caller's class loader and runs static initialisers of the named class.
        return Class.forName(name);
    }
}
