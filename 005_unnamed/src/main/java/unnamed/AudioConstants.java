package unnamed;

/**
 * sampleRates and rateLabels are parallel arrays: entry i of one belongs to entry i of the other,
 * so both must keep 15 entries in the same order. bitDepths and depthLabels work the same way with
 * 4 entries. All labels are built when the class is first loaded, so depthLabels calls
 * Messages.lookupPath at that moment.
 */
public final class AudioConstants {

    /**
     * Supported sample rates.
     */
    public static final int[] sampleRates =
            {8000, 11025, 16000, 22050, 32000, 44100, 48000, 55125, 64000,
             66150, 77175, 80000, 88200, 96000, 99225};

    /**
     * Labels for the sample rates.
     */
    public static final String[] rateLabels =
            {new StringDecoder(new long[]{-8504994397829779260L, -3068889492390310561L}).toString(),
             new StringDecoder(new long[]{3951363929612869352L, 3223864986303336258L}).toString(),
             new StringDecoder(new long[]{-2747029862026506367L, 6764037864232101235L}).toString(),
             new StringDecoder(new long[]{-1867838214829526620L, 2488100385631029288L}).toString(),
             new StringDecoder(new long[]{-4779788424846914363L, -2961778669990061259L}).toString(),
             new StringDecoder(new long[]{-4389066435528941413L, -879733676204059854L}).toString(),
             new StringDecoder(new long[]{5279989898882685914L, -5947509703851811449L}).toString(),
             new StringDecoder(new long[]{6237080893512672618L, 5438461119988005326L}).toString(),
             new StringDecoder(new long[]{4231737570668429502L, -5967244649528827059L}).toString(),
             new StringDecoder(new long[]{230313574986389895L, 2039888450793423134L}).toString(),
             new StringDecoder(new long[]{8940716931545877661L, -4588058385264140949L}).toString(),
             new StringDecoder(new long[]{6920106302642088950L, -809178911059978712L}).toString(),
             new StringDecoder(new long[]{-5835244526060704875L, -4559170059319775050L}).toString(),
             new StringDecoder(new long[]{6146097026740934750L, 1275423438058225974L}).toString(),
             new StringDecoder(new long[]{-3102130135776262013L, -7245443709380653384L}).toString()};

    /**
     * Supported bit depths.
     */
    public static final int[] bitDepths =
            {8, 16, 24, 32};

    /**
     * Labels for the bit depths.
     */
    public static final String[] depthLabels =
            {Messages.lookupPath(new StringDecoder(new long[]{-7856005836289964392L, -2694657832118269715L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{3202758213373689891L, -5117877722994524467L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{8542810085246721587L, -2398736717136719024L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{8162302034451437364L, -2668904100521993740L}).toString())};

    public static byte mode;
}
