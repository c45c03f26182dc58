/*
 * Layered pane that arranges a DocumentPanel's track rows with TrackStackLayout and sends its
 * mouse events to that panel. After each repaint it asks the panel's owner, if one is set, to
 * update its visible times.
 */
package unnamed;

import javax.swing.JLayeredPane;

public final class DocumentLayeredPane extends JLayeredPane
{
  @Override
  public final void repaint()
  {
    super.repaint();

    if (this.document.owner != null)
    {
      this.document.owner.updateVisibleTimes();
    }
  }

  public DocumentLayeredPane(DocumentPanel document) {
    this.document = document;

    setLayout(new TrackStackLayout(this.document));

    addMouseListener(this.document);
  }

  private DocumentPanel document;
}
