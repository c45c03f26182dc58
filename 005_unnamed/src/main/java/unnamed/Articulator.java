package unnamed;

/**
 * One DLS connection block (art1/art2): source, control, destination and transform, and the
 * scale applied to the destination. SampleVoice reads the envelope destinations from it.
 */
public final class Articulator
{
	int source;
	int control;
	int destination;
	int transform;
	long scale;
	private SessionState owner;

	public Articulator(SessionState owner)
	{
		this.owner = owner;
		source = 0;
		control = 0;
		destination = 0;
		transform = 0;
		scale = 0;
	}
}
