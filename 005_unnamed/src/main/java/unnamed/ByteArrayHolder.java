package unnamed;

/**
 * Class to hold a set of bytes
 */
public final class ByteArrayHolder
{
        public byte[] data = null;
        public int size = 0;
        public boolean visible;
        public double scale = 0.0;
        public double offset = 0.0;
        public int allocatedSize;
        public boolean marked;

        public ByteArrayHolder()
        {
                visible = false;
                allocatedSize = 0;
                marked = false;
        }

        /**
         * Allocate byte array
         *
         * @param samples number of samples
         */
        public final void allocate(final int samples)
        {
                // Replaces data with a new zero-filled array and discards the old one. size and
                // allocatedSize both become samples, and a negative count throws
                // NegativeArraySizeException.
                size = samples;
                allocatedSize = samples;
                data = new byte[samples];
        }
}
