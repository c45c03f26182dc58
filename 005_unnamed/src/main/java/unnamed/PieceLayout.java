/*
 * Places each marker of a PieceBoard as a 12x12 square centred on the pixel x of its value, using
 * the board's offset and a scale chosen by zoomMode, and asks for a fixed 18-pixel height.
 * PieceBoard reads zoomMode to turn mouse x back into values, so both sides must use the same
 * scale.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class PieceLayout
implements LayoutManager {

    private int offsetX, offsetY, contentWidth, contentHeight;
    /**
     * Set at construction and cleared by either size query; layoutContainer recomputes metrics
     * only while it is set.
     */
    private boolean dirty;
    /**
     * Package-private so PieceBoard can pick the matching scale; this class never changes it after
     * construction.
     */
    byte zoomMode;
    private PieceBoard board;

    public PieceLayout(PieceBoard board, byte initialZoomMode) {
        this.board = board;
        offsetX = 0;
        offsetY = 0;
        contentWidth = 0;
        contentHeight = 0;
        dirty = true;
        zoomMode = initialZoomMode;
    }

    public final void addLayoutComponent(String name, Component comp) {
    }

    public final void removeLayoutComponent(Component comp) {
    }

    private void updateMetrics(Container parent) {
        Insets insets = parent.getInsets();
        contentWidth = parent.getWidth() - (insets.left + insets.right);
        // Height is fixed at 18 pixels overall: with the board's 1-pixel bottom border the content
        // height is 17, and preferredLayoutSize gives 18 again.
        contentHeight = 18 - (insets.top + insets.bottom);
        offsetX = 0;
        offsetY = 0;
    }

    public final Dimension preferredLayoutSize(Container parent) {
        Dimension d = new Dimension(0, 0);
        updateMetrics(parent);
        Insets insets = parent.getInsets();
        // Width follows the parent's current width, so the preferred width is whatever the strip
        // already has.
        d.width = contentWidth + insets.left + insets.right;
        d.height = contentHeight + insets.top + insets.bottom;
        dirty = false;
        return d;
    }

    /**
     * Only the insets count here; the markers play no part.
     */
    public final Dimension minimumLayoutSize(Container parent) {
        Dimension d = new Dimension(0, 0);
        Insets insets = parent.getInsets();
        d.width = d.width + insets.left + insets.right;
        d.height = d.height + insets.top + insets.bottom;
        dirty = false;
        return d;
    }

    public final void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        Component c = null;
        int widgetsLeft = parent.getComponentCount();
        int beginX = insets.top;
        if (dirty) {
            updateMetrics(parent);
        }
        // zoomMode 3, 1 and 2 use horizontalZoom, pixelsPerSecond and 30; any other value uses zoom,
        // as PieceBoard does.
        if (zoomMode == 3) {
            for (int i = 0; i < widgetsLeft; i++) {
                c = parent.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                // Subtracting 6 centres the 12-pixel marker: value 5, offset 2 and scale 30 give x
                // 84, spanning 84 to 96 around pixel 90. Each child is cast to LabelledMarker, and
                // invisible ones keep their old bounds.
                c.setBounds((int) ((((LabelledMarker)c).value - ((PieceBoard)parent).offset) * Metrics.horizontalZoom) - 6, beginX, 12, 12);
            }
        } else if (zoomMode == 1) {
            for (int i = 0; i < widgetsLeft; i++) {
                c = parent.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                c.setBounds((int) ((((LabelledMarker)c).value - ((PieceBoard)parent).offset) * Metrics.pixelsPerSecond) - 6, beginX, 12, 12);
            }
        } else if (zoomMode == 2) {
            for (int i = 0; i < widgetsLeft; i++) {
                c = parent.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                c.setBounds((int) ((((LabelledMarker)c).value - ((PieceBoard)parent).offset) * 30.0) - 6, beginX, 12, 12);
            }
        } else {
            for (int i = 0; i < widgetsLeft; i++) {
                c = parent.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                c.setBounds((int) ((((LabelledMarker)c).value - ((PieceBoard)parent).offset) * Metrics.zoom) - 6, beginX, 12, 12);
            }
        }
    }
}
