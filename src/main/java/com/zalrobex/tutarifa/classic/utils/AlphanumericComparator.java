/*
 * Orders strings naturally by splitting each into alternating runs of ASCII digits and non-digits
 * and comparing the runs pair by pair. Digit runs are compared by length first and then digit by
 * digit; other runs go through the held Collator. The first non-zero result decides. If every
 * compared run ties, the difference in string length decides.
 */
package com.zalrobex.tutarifa.classic.utils;

import java.text.Collator;
import java.util.Comparator;

public class AlphanumericComparator implements Comparator<String>
{
    Collator collator;

    public AlphanumericComparator() {
        this(getDefaultCollator());
    }

    /**
     * Reads one run starting at marker. The first char sets whether it is a digit run or not, and
     * the run extends until the type changes or slength is reached, so it is never empty while
     * marker < slength.
     */
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);
                if (!isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < slength) {
                c = s.charAt(marker);
                if (isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }

    /**
     * Strength 0 is Collator.PRIMARY, so case and accents are ignored: "abc" and "ABC" compare
     * equal.
     */
    private static Collator getDefaultCollator() {
        Collator c = Collator.getInstance();
        c.setStrength(0);
        return c;
    }

    public AlphanumericComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(String s1, String s2) {
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        while (thisMarker < s1Length && thatMarker < s2Length) {
            String thisChunk = getChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();

            String thatChunk = getChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();

            int result = 0;
            // Example, "file9" vs "file10": the runs "file" tie, then "9" vs "10" gives length 1 -
            // 2 = -1, so "file9" sorts first. A digit run paired with a non-digit run goes to the
            // collator instead.
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                int thisChunkLength = thisChunk.length();
                result = thisChunkLength - thatChunk.length();

                if (result == 0) {
                    for (int i = 0; i < thisChunkLength; i++) {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                result = this.collator.compare(thisChunk, thatChunk);
            }

            if (result != 0)
                return result;

        }

        // Reached only when all compared runs tied; e.g. "a1" vs "a1b" returns 2 - 3 = -1.
        return s1Length - s2Length;
    }

    private final boolean isDigit(char character) {
        return ((character >= 48) && (character <= 57));
    }
}
