/*
 * Base for file tasks: holds the input and output paths and an optional progress dialog that
 * subclasses read while running.
 */
package unnamed;

public class AudioTask {
	public AudioTask() {
		super();
	}
	
	protected String inputPath = null;
	protected String outputPath = null;
	public final void setInputPath(String s) {
		inputPath = s;
	}
	public final void setOutputPath(String s) {
		outputPath = s;
	}
	
	protected ProgressDialog settings = null;
	public final void setSettings(ProgressDialog f) {
		settings = f;
	}
}
