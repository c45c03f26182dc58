/*
 * Wraps one effect instance together with its slot settings and panel, and delegates play start
 * and stop to the effect. copyFrom takes over another slot's settings and effect state, and
 * writeState and readState serialize gain and pitch envelopes, then the scalar fields, then the
 * effect itself, in one fixed order that both must keep. writeTo, readFrom and release let the
 * slot act as its own undo record by routing to that same serialization.
 */
package unnamed;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.EffectPanelInterface;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Holds one effect instance with its per-slot settings (name, mute, dry, wet, times, mode,
 * envelopes, selected index). Setters report an out-of-range value to standard output and store a
 * clamped value instead of rejecting it.
 */
public final class EffectSlot implements DryAdjustable, WetAdjustable, ReleasablePersistable
{
    private String name;                    // name of the instance
    private boolean muted;
    private float dry;                      // clamped to 0..1
    private float wet;                      // clamped to 0..1
    private byte mode;                      // 0, 1 or 2
    private double startTime;
    private double endTime;                 // -1 when unset
    private EnvelopeData gainEnvelope;
    private EnvelopeData pitchEnvelope;
    private int selectedIndex;
    private ByteArrayHolder history;


    private EffectInterface effect;
    private EffectDescriptor descriptor;
    private EffectPanelInterface panel;


    //  ------ CONSTRUCTION ------------------------------------------

    public EffectSlot(EffectInterface effect, EffectDescriptor descriptor)
    {
        this.effect = effect;
        this.name = descriptor.name;
        this.muted = false;
        // Relies on a new EnvelopeData holding at least one point, whose start and end levels are
        // set to 1.0 here for both envelopes.
        this.gainEnvelope = new EnvelopeData();
        ((EnvelopePoint) this.gainEnvelope.get(0)).startLevel = 1.0;
        ((EnvelopePoint) this.gainEnvelope.get(0)).endLevel = 1.0;
        this.pitchEnvelope = new EnvelopeData();
        ((EnvelopePoint) this.pitchEnvelope.get(0)).startLevel = 1.0;
        ((EnvelopePoint) this.pitchEnvelope.get(0)).endLevel = 1.0;
        this.dry = 1.0f;
        this.wet = 1.0f;
        // Starts at -1.0, a value setStartTime cannot produce because it raises negatives to 0;
        // only this constructor, copyFrom and readState can leave a negative start.
        this.startTime = -1.0;
        this.endTime = -1.0;
        this.mode = 0;

        this.history = new ByteArrayHolder();
        this.descriptor = descriptor;
        this.selectedIndex = 0;
    }


    //  ------ INTERROGATION -----------------------------------------

    public final String getName() { return name; }
    public final boolean isMuted() { return muted; }
    public final EnvelopeData getGainEnvelope() { return gainEnvelope; }
    public final EnvelopeData getPitchEnvelope() { return pitchEnvelope; }
    public final float getDry() { return dry; }
    public final float getWet() { return wet; }
    public final double getStartTime() { return startTime; }
    public final double getEndTime() { return endTime; }
    public final byte getMode() { return mode; }
    public final EffectInterface getEffect() { return effect; }
    public final EffectPanelInterface getPanel() { return panel; }
    public final int getSelectedIndex() { return selectedIndex; }
    public final EffectDescriptor getDescriptor() { return descriptor; }


    //  ------ OPERATION ---------------------------------------------

    public final void setName(String n) { name = n; }
    public final void setMuted(boolean m) { muted = m; }

    /**
     * Goes straight to the effect; the muted flag is not checked here.
     */
    public final void startPlay() { effect.startPlay(); }
    public final void stopPlay() { effect.stopPlay(); }

    @Override
    public final void setDry(float v, boolean liveUpdate)
    {
        if (v<0.0f || v>1.0f)
            System.out.println(new StringDecoder(new long[] {-6504648236276798738L,-655905687502053534L,-3457726813204980201L,5653276784218762224L,-6194466478926469225L,-3694984121081649592L,-5516769346183637350L,}).toString());
        // For example, 1.3 prints a message and stores 1.0, and -0.2 stores 0.0.
        dry = Math.min(1.0f, Math.max(0.0f, v));
    }

    @Override
    public final void setWet(float p, boolean liveUpdate)
    {
        if (p<0.0f || p>1.0f)
            System.out.println(new StringDecoder(new long[] {-4186997925838952565L,1892728362182091425L,-2634900630273360825L,9212216489943405363L,8644661805544810529L,1730704631569810182L,2054655467069943569L,}).toString());
        wet = Math.min(1.0f, Math.max(0.0f, p));
    }

    public final void setStartTime(double t)
    {
        if (t < 0.0)
            System.out.println(new StringDecoder(new long[] {-8651428690184793482L,620448864421245014L,-7717508959307329541L,5312167468935001938L,-1080261394266317261L,-3551385994070055762L,-2499229972340617659L,8897600048553224697L,}).toString());
        startTime = Math.max(0.0, t);
    }

    public final void setEndTime(double t)
    {
        // Exactly -1.0 is the unset marker and is stored silently; another negative such as -0.5
        // prints a message and stores 0.0.
        if (t == -1.0) {
            endTime = t;
            return;
        }
        if (t < 0.0)
            System.out.println(new StringDecoder(new long[] {6583558229313944140L,-2111442014266377293L,4155102359907938482L,7305003491306561333L,6534801472316330087L,3447416334977840709L,7257080256828196735L,}).toString());
        endTime = Math.max(0.0, t);
    }

    public final void setMode(byte mo)
    {
        // Any other value, for example 3, prints a message and stores mode 0.
        if (mo != 0x02 && mo != 0x01 && mo != 0x00) {
            System.out.println(new StringDecoder(new long[] {2179703130691135758L,5892472947932114957L,2736087641651819849L,2082379649010835905L,-915526320282595227L,-244086891360961091L,-4232540356328846245L,}).toString());
            mo = 0x00;
        }
        mode = mo;
    }

    public final void setPanel(EffectPanelInterface p) { panel = p; }

    public final void setSelectedIndex(int index)
    {
        if (index < 0 || index >= Layout.trackCount)
            System.out.println(new StringDecoder(new long[] {2201339274579656382L,-3313277908213974560L,-2426746352566395496L,6528164150328620082L,9051150984148627037L,8178478770018784256L,7568342918826257960L,-3236349533457471200L,7991646434829076163L,}).toString());
        // The stored index always lies in 0..Layout.trackCount-1. For example, -3 stores 0.
        selectedIndex = Math.min(Layout.trackCount-1, Math.max(0, index));
    }


    /*
     *  Shift the selected index by one when it equals 'index':
     *  up on insertion, down on removal.
     */
    public final void adjustIndexOnInsert(int index)
    {
        // These bypass the clamp in setSelectedIndex; for example, removing at index 0 while 0 is
        // selected leaves -1.
        if (selectedIndex == index)
            selectedIndex++;
    }

    public final void adjustIndexOnRemove(int index)
    {
        if (selectedIndex == index)
            selectedIndex--;
    }


    /*
     *  Copy the settings and the effect state from the given slot.
     */
    public final void copyFrom(EffectSlot oldData)
    {
        // The effect object, descriptor and panel of this slot stay in place; only settings and
        // envelopes are copied, and the effect's state is transferred with setEqual.
        gainEnvelope.copyFrom(oldData.gainEnvelope);
        pitchEnvelope.copyFrom(oldData.pitchEnvelope);
        name = oldData.name;
        muted = oldData.muted;
        dry = oldData.dry;
        wet = oldData.wet;
        startTime = oldData.startTime;
        endTime = oldData.endTime;
        mode = oldData.mode;
        selectedIndex = oldData.selectedIndex;
        effect.setEqual(oldData.effect);
    }


    /*
     *  Store effect in specified container.
     */
    public final boolean writeState(WriteInterface wo)
    {
        // Envelopes go first; a failing envelope write returns false before any scalar field is
        // written.
        if (!gainEnvelope.writeTo(wo))
            return false;
        if (!pitchEnvelope.writeTo(wo))
            return false;

        try
        {
            // This field order must match readState exactly, since neither side records field
            // names.
            wo.writeString(name);
            wo.writeBoolean(muted);
            wo.writeFloat(dry);
            wo.writeFloat(wet);
            wo.writeDouble(startTime);
            wo.writeDouble(endTime);
            wo.writeByte(mode);
            wo.writeInt(selectedIndex);

            effect.writeObject(wo);
            return true;
        }
        catch (IOException e) {
            // Any IOException from a field or from the effect is printed and reported as false.
            System.out.println(new StringDecoder(new long[] {-808869144091388492L,5045990044912417890L,8898813523497728500L,1124483304370840342L,-716906058298974497L,}).toString() + e);
            return false;
        }
    }


    /*
     *  Restore effect from specified container.
     */
    public final boolean readState(ReadInterface ri)
    {
        if (!gainEnvelope.readFrom(ri))
            return false;
        if (!pitchEnvelope.readFrom(ri))
            return false;

        try
        {
            // Values are assigned directly, so the setters' clamping and messages do not apply to
            // restored data.
            name = ri.readString();
            muted = ri.readBoolean();
            dry = ri.readFloat();
            wet = ri.readFloat();
            startTime = ri.readDouble();
            endTime = ri.readDouble();
            mode = ri.readByte();
            selectedIndex = ri.readInt();

            // May throw ClassNotFoundException as well as IOException, both caught below.
            effect.readObject(ri);
        }
        catch (IOException e) {
            System.out.println(new StringDecoder(new long[] {-1490632572186999587L,-5838785292117182840L,1129966943789885538L,6445690530137380502L,-4928321249293075899L,}).toString() + e);
            // Fields read before the failure keep their new values and the panel is not refreshed.
            return false;
        }
        catch (ClassNotFoundException e) {
            System.out.println(new StringDecoder(new long[] {-1490632572186999587L,-5838785292117182840L,1129966943789885538L,6445690530137380502L,-4928321249293075899L,}).toString() + e);
            return false;
        }

        // The panel is refreshed only after a complete read, and only when one has been set.
        if (panel != null)
            panel.updateData();
        return true;
    }

    // An undo object: EffectDialog and the dry/wet fields record the slot itself.
    public final boolean writeTo(WriteInterface wi) { return writeState(wi); }
    public final boolean readFrom(ReadInterface ri) { return readState(ri); }
    /**
     * release does no work and always reports success.
     */
    public final boolean release() { return true; }
}
