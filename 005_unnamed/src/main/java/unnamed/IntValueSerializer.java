/*
 * Persists a single int used as a row index. Writing only stores it. A successful read toggles
 * solo on the matching row, mirrors the row's new solo state into the wave view and the menu check
 * item, then sets that index on the frame and flags the frame as changed. An I/O failure on either
 * side prints the exception and returns false without touching the frame.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

final class IntValueSerializer
	implements ReleasablePersistable
{
	private int value;
	private EffectsProjectFrame owner;
	
	public IntValueSerializer(EffectsProjectFrame owner, int value)
	{
		this.owner = owner;
		
		this.value = value;
	}

	@Override
	public final boolean writeTo(WriteInterface target)
	{
		try
		{
			target.writeInt(value);

			return true;
		}
		catch (IOException e)
		{
			final String error = (new StringDecoder(new long[] {
					-4469130074528767647L, 1730688925089967195L,
					-6974402657907556602L, -1016820208242983515L,
					4353331026235156976L, 3781011699798375854L,
					-839713933311615700L, 5214728309934779995L })
					.toString())
					+ e;

			System.out.println(error);

			return false;
		}
	}

	@Override
	public final boolean readFrom(ReadInterface source)
	{
		try
		{
			value = source.readInt();
		}
		catch (IOException e)
		{
			final String error = (new StringDecoder(new long[] {
					7052684096538580181L, 571425407145699034L,
					463065494810114630L, -6435562814316202482L,
					-507088154459185287L, 4445802046758014929L,
					-7247172155217902080L, -6509797809146377542L })
					.toString())
					+ e;

			System.out.println(error);

			return false;
		}

		// The row is looked up again after the toggle, so the wave view and the menu both read the
		// row's updated soloEnabled value.
		owner.trackView.rows
				.findRow(value).toggleSolo();

		owner.trackView.waveView
				.setRowSoloed(value,
						owner.trackView.rows
								.findRow(value).soloEnabled);
		owner.menu.soloItem
				.setState(owner.trackView.rows
						.findRow(value).soloEnabled);
		// setIndex and changed run only after the solo state has been applied everywhere else.
		owner.setIndex(value);
		owner.changed();

		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}

// IntValueSerializer
