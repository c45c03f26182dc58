package unnamed;

/**
 * Bounds are stored as given. Nothing here checks that low does not exceed high.
 */
public final class Range
{

/* ------------------------- data fields ----------------------------- */

   /** lower bound */
   public float low;

   /** upper bound */
   public float high;

   /** associated AudioStream object */
   private AudioStream owner;

/* ----------------------------- constructors ----------------------- */

   // simple ctor
   public Range(AudioStream owner, float low, float high)
   {
       this.owner = owner;
       this.low = low;
       this.high = high;
   }
}
