/*
 * Stand-in for a hidden-string class of the original program (see shared/hidden-strings.md).
 * It decodes nothing: toString() hands back an opaque token made from the numbers alone.
 */
package com.evdelor.oreffectpack;

import java.util.Arrays;

public class StringDecoder {
    private final long[] numbers;

    public StringDecoder(long[] numbers) {
        this.numbers = numbers;
    }

    @Override
    public String toString() {
        return "h" + Integer.toHexString(Arrays.hashCode(numbers));
    }
}
