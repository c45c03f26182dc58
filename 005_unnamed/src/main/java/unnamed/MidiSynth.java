/*
 * Wraps the shared AppContext.synthesizer. It takes channel 0 as the current channel and copies at
 * most the first 128 available instruments. It then sets the channel's program to the first
 * instrument's program number. With no instruments, it prints a message and shows an error dialog,
 * and no program change is sent. getInstrument bounds-checks its index. selectChannel switches
 * between channel 0 and percussion channel 9, leaving the current channel unchanged when the
 * requested one is missing.
 */
package unnamed;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.swing.JOptionPane;

public final class MidiSynth {
    /**
     * Stays null when the synthesizer reports no channels or a null first channel, in which case
     * the constructor skips the program change.
     */
    public MidiChannel channel;
    private Instrument[] instruments;
    /**
     * Private and only read, so getDefaultVolume always returns 70.
     */
    private static int defaultVolume = 70;

    public MidiSynth() {
        MidiChannel[] channels = AppContext.synthesizer.getChannels();
        this.channel = null;
        if (channels.length > 0 && channels[0] != null) {
            this.channel = channels[0];
        }

        Instrument[] available = AppContext.synthesizer.getAvailableInstruments();
        // 128 matches the MIDI program range 0 to 127. With 235 available instruments, 128 are
        // copied; with none, the array is empty and the error branch runs.
        this.instruments = new Instrument[Math.min(128, available.length)];

        for (int i = 0; i < Math.min(128, available.length); ++i) {
            this.instruments[i] = available[i];
        }

        if (this.instruments.length == 0) {
            String message = String.valueOf((new StringDecoder(new long[]{
                        -7137639373050035142L, 9034237896695975188L, 8676172192643774695L, -1423147173205432360L, 6623092383858164985L, -5405219456631946473L, 2907038278165629321L, 5721515463280583182L, -2200476857811151671L
                    }).toString()));
            System.out.println(message);
            // The last argument 0 is JOptionPane.ERROR_MESSAGE, and the message is built from
            // three looked-up or decoded parts.
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    String.valueOf(new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(Messages.lookupPath(new StringDecoder(new long[]{
                        -1866561193599784389L, -6644696923914800349L, 8543687200585206805L, -7811608790023476163L, -4003111428034931983L, 6737441571626734294L
                    }).toString())).append(new StringDecoder(new long[]{
                        -4618153574147648487L, 6762808579278960059L
                    }).toString())).append(Messages.lookupPath(new StringDecoder(new long[]{
                        502555523399500320L, 1461651515283067127L, 6932248868458179299L, 4902549908672694255L, 2188580994586783721L, 391683594681644054L
                    }).toString())))),
                    Messages.lookupPath(new StringDecoder(new long[]{
                        3440168357620953620L, -1444469389856221989L
                    }).toString()), 0);
        } else if (this.channel != null) {
            // Only the program number of the patch is sent; its bank is not applied.
            this.channel.programChange(this.instruments[0].getPatch().getProgram());
        }
    }

    public final int getInstrumentCount() {
        return this.instruments != null ? this.instruments.length : 0;
    }

    public static int getDefaultVolume() {
        return defaultVolume;
    }

    public final Instrument getInstrument(int index) {
        if (this.instruments == null) {
            return null;
        } else {
            // Out-of-range indexes print a message and return null, so callers must handle null as
            // well as valid instruments.
            if (index >= 0 && index < this.instruments.length) {
                return this.instruments[index];
            } else {
                String message = String.valueOf((new StringDecoder(new long[]{
                            -4205077102355275132L, 1726214200515398234L, -2366288127051259360L, 3712492894280033017L, 2000500962351510234L, -6407828970234936831L, -3491782406313090945L, 4716197074355503541L
                        }).toString()));
                System.out.println(message);
                return null;
            }
        }
    }

    public final void selectChannel(boolean percussion) {
        MidiChannel[] channels = AppContext.synthesizer.getChannels();
        if (percussion) {
            // Channel 9 is the MIDI percussion channel.
            if (channels.length <= 9 || channels[9] == null) {
                return;
            }

            this.channel = channels[9];
        } else {
            // Falls back silently: the channel keeps its previous value, which may be channel 9 or
            // null.
            if (channels.length <= 0 || channels[0] == null) {
                return;
            }

            this.channel = channels[0];
        }
    }
}
