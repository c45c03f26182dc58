/*
 * Holds three visibility switches, all starting true, and persists them as three booleans through
 * the read and write interfaces. The session settings stream embeds this block in the middle of
 * its own layout, so writeTo and readFrom must keep the same header, footer, sidebar order.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

public final class DisplayFlags implements ReleasablePersistable {

    /**
     * If writing fails, the exception is printed and false is returned, and any booleans already
     * written stay in the stream.
     */
    @Override
    public final boolean writeTo(WriteInterface sw) {
        try {
            sw.writeBoolean(showHeader);
            sw.writeBoolean(showFooter);
            sw.writeBoolean(showSidebar);
        } catch (IOException ex) {
            System.out.println(new StringDecoder(new long[]{9216317504276736477L, -6266428438087148175L, 6661317613889062959L, -5865524708527211348L, -6634840022190495874L, 7440270099992966598L}).toString() + ex);
            return false;
        }
        return true;
    }

    @Override
    public final boolean readFrom(ReadInterface sr) {
        // A failure part-way leaves the earlier flags updated and the later ones unchanged before
        // false is returned.
        try {
            showHeader = sr.readBoolean();
            showFooter = sr.readBoolean();
            showSidebar = sr.readBoolean();
        } catch (IOException ex) {
            System.out.println(new StringDecoder(new long[]{8820528190708425352L, 5127375908524254456L, 8608713469817424646L, 4909266092331261829L, -7742684628954984649L, -424036118345130090L}).toString() + ex);
            return false;
        }
        return true;
    }

    /**
     * Nothing is held that needs freeing, so this always reports success.
     */
    @Override
    public final boolean release() {
        return true;
    }

    public boolean showHeader = true;
    public boolean showFooter = true;
    public boolean showSidebar = true;
}
