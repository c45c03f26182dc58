/*
 * A persistable snapshot of one AudioPanel position. writeTo serialises only that double, and
 * readFrom reads it back, passes it to the panel through setPosition and then revalidates and
 * repaints the panel. The position field is public and starts at 0.0, and the constructor does not
 * copy the panel's current position, so the snapshot holds 0.0 until something assigns the field.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

public final class PanelPositionState implements ReleasablePersistable {

    private AudioPanel panel;
    public double position;
    
    public PanelPositionState(AudioPanel audioPanel) {
        this.panel = audioPanel;
        position = 0.0d;
    }
    
    @Override
    public final boolean writeTo(WriteInterface wi) {
        try {
            wi.writeDouble(position);
            return true;
        }
        catch (IOException e) {
            System.out.println(new StringDecoder(new long[] {-7803700584209444736L, 7488456598530078353L, 8723504880401750817L, 4328625473357944329L, -433712446022005413L, 2390924946207374893L}).toString() + e);
            return false;
        }
    }

    @Override
    public final boolean readFrom(ReadInterface ri) {
        try {
            position = ri.readDouble();
        }
        catch (IOException e) {
            System.out.println(new StringDecoder(new long[] {3394551423106058298L, 246509308433637003L, -6488998151648465992L, -648259830161868267L, -1530030117867560889L, -9197636254598423557L}).toString() + e);
            return false;
        }
        // Through setPosition, so an open clip's start time moves back with the panel.
        panel.setPosition(position);
        panel.revalidate();
        panel.repaint();
        return true;
    }

    @Override
    public final boolean release() {
        return true;
    }
}
