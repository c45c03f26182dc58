/*
 * Per-sample values SampleVoice reads while rendering; null loop disables looping.
 */
package unnamed;

public final class SampleGenerators
{
	int rootKey = 0;
	int fineTune = 0;
	long attenuation = 0;
	long pan = 0;
	long reverb = 0;
	SampleLoop loop = null;
}
