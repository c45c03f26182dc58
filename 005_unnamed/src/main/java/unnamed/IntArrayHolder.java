package unnamed;

/**
 * Class to hold a set of ints
 */
public final class IntArrayHolder
{
        public int[] data = null;
        public int size = 0;
        public boolean visible;
        public double scale = 0.0;
        public double offset = 0.0;
        public int allocatedSize;
        private boolean marked;

        public IntArrayHolder()
        {
                visible = false;
                allocatedSize = 0;
                marked = false;
        }

        /**
         * Allocate int array
         *
         * @param points number of points
         */
        public final void allocate(final int points)
        {
                // Replaces data with a new zero-filled array and discards the old one. size and
                // allocatedSize both become points, and a negative count throws
                // NegativeArraySizeException.
                size = points;
                allocatedSize = points;
                data = new int[points];
        }
}
