package unnamed;

/**
 * Closes the shared synthesizer if it is open.
 */
public final class SynthCloser implements Runnable {

    @Override
    public final void run() {
        // close runs only when a synthesizer exists and is open.
        if (AppContext.synthesizer == null)
            return;
        else if (AppContext.synthesizer.isOpen())
            AppContext.synthesizer.close();
    }
}
