package unnamed;

/**
 * Shows the licence holder: the licensee's name and the edition (3 when unlicensed).
 */
public interface InfoPanel {
    public void setText(String text);

    public String getText();

    public void setCode(int code);
}
