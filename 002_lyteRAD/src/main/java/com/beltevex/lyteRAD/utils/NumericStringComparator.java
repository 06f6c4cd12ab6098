/*
 * Compares two objects by their toString text, walking both strings at once: where both sides hold
 * a digit, the whole runs of digits are compared as numbers, other characters one by one by char
 * code, and the first difference decides.
 */
package com.beltevex.lyteRAD.utils;

import java.util.Comparator;

/**
 * Orders strings so that runs of digits compare by their numeric value: "9" before "10" and
 * "2010_2" before "2010_11". Other characters compare as in String.compareTo.
 */
public class NumericStringComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        String s1 = o1.toString();
        String s2 = o2.toString();
        int i = 0, j = 0;
        while (i < s1.length() && j < s2.length()) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(j);
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int si = i, sj = j;
                while (i < s1.length() && Character.isDigit(s1.charAt(i))) i++;
                while (j < s2.length() && Character.isDigit(s2.charAt(j))) j++;
                // BigInteger keeps runs of any length from overflowing; equal values with
                // different leading zeros, as "01" and "1", count as equal and the walk goes on.
                int diff = new java.math.BigInteger(s1.substring(si, i)).compareTo(new java.math.BigInteger(s2.substring(sj, j)));
                if (diff != 0) return diff;
            } else {
                if (c1 != c2) return c1 - c2;
                i++;
                j++;
            }
        }
        // When one string runs out, the one with more left over sorts later: "a1" comes before
        // "a1b".
        return (s1.length() - i) - (s2.length() - j);
    }
}
