package unnamed;

/**
 * Pitch ratio effect (RatioDialog with pitch and ratio rows, CustomExportTask): scales the
 * spectrum by the ratio, keeping the length. Content below frequency (Hz, 20..20000 in the dialog)
 * keeps its pitch; at 20 Hz the whole spectrum moves.
 */
public final class ExportTarget extends ChannelSettings {

	public float frequency;

	public ExportTarget() {
		super();
		frequency = 20.0f;
	}

	public final void setFrequency(float frequency) {
		this.frequency = frequency;
	}

	@Override
	final boolean stretchesTime() {
		return false;
	}

	@Override
	final float lowestShiftedFrequency() {
		return frequency;
	}
}
