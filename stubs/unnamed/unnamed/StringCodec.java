/*
 * Stand-in for a hidden-string class of the original program (see shared/hidden-strings.md).
 * It decodes nothing: toString() hands back an opaque token made from the numbers alone.
 */
package unnamed;

import java.util.Arrays;

public class StringCodec {
    private final long[] numbers;

    public StringCodec(long[] numbers) {
        this.numbers = numbers;
    }

    @Override
    public String toString() {
        return "h" + Integer.toHexString(Arrays.hashCode(numbers));
    }
}
