package unnamed;

import com.evdelor.orgenerator.GeneratorInterface;
import com.evdelor.orgenerator.GeneratorPanelInterface;

/**
 * Holds one generator instance with its descriptor, its panel and the format dialog open on it.
 */
public final class GeneratorSource
{
    private GeneratorInterface generator;
    private AddonDescriptor descriptor;
    private GeneratorPanelInterface panel;
    private AudioFormatDialog dialog;

    public GeneratorSource(GeneratorInterface generator, AddonDescriptor descriptor)
    {
        this.generator = generator;
        this.descriptor = descriptor;
    }

    public final void setPanel(GeneratorPanelInterface panel) { this.panel = panel; }

    public final GeneratorInterface getGenerator() { return generator; }

    public final GeneratorPanelInterface getGeneratorPanel() { return panel; }

    public final void setDialog(AudioFormatDialog dialog) { this.dialog = dialog; }
}
