package unnamed;

/**
 * Length ratio effect (RatioDialog without the pitch rows, DelayFormState): stretches the
 * range by the ratio, keeping the pitch; 2.0 makes it twice as long.
 */
public final class ExportTargetAlt extends ChannelSettings {

	public ExportTargetAlt() {
		super();
	}

	@Override
	final boolean stretchesTime() {
		return true;
	}
}
