/*
 * One static transform over a copied char array, so the input string itself is never changed.
 */
package com.yz.common.ept;

/**
 * The protocol's reversible text transform. Each printable ASCII character (' ' to '~', 95 of
 * them) moves by the given amount around that range; every other character stays as it is. So
 * d(d(s, n), -n) gives s back for any text, and ASCII text stays ASCII (requests use 15 on text
 * made ASCII by chinaToUnicode, replies are read with -15).
 */
public class EU {

    private static final int FIRST = 0x20;
    private static final int COUNT = 0x7f - FIRST;

    public static String d(String s, int n) {
        if (s == null) {
            return null;
        }
        // Java's % keeps the sign of n, so the double mod maps any n into 0..94: -15 gives (-15 +
        // 95) % 95 = 80, and 110 gives 15.
        int shift = ((n % COUNT) + COUNT) % COUNT;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= FIRST && c < FIRST + COUNT) {
                chars[i] = (char) (FIRST + (c - FIRST + shift) % COUNT);
            }
        }
        return new String(chars);
    }
}
