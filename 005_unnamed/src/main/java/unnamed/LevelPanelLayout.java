/*
 * Lays out a LevelPanel at hard-coded pixel positions. The preferred size is a fixed 185 wide. The
 * minimum size is the largest visible child minimum. The first four children are placed by index
 * in a two-by-two grid. Both size queries call measureChildren and clear dirty, while
 * layoutContainer measures only when dirty is still set.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class LevelPanelLayout implements LayoutManager {
  private int maxMinWidth;
  private int maxMinHeight;
  private int preferredWidth;
  private int preferredHeight;
  private boolean dirty;
  private LevelPanel owner;

  public LevelPanelLayout(LevelPanel owner) {
    this.owner = owner;
    maxMinWidth = 0;
    maxMinHeight = 0;
    preferredWidth = 0;
    preferredHeight = 0;
    dirty = true;
  }

  // Layout APIs
  @Override
  public final void addLayoutComponent(String name, Component comp) {
    // Children are read from the container by index, so nothing needs to be registered here.
    return;
  }

  @Override
  public final void removeLayoutComponent(Component comp) {
    return;
  }

  private void measureChildren(Container parent) {

    Component child;
    int numberOfStompers = parent.getComponentCount();

    // Fixed preferred size; the minimum size is the largest child minimum
    preferredWidth = 185;
    preferredHeight = Metrics.rowHeight + Metrics.rowGap;

    maxMinWidth = 0;
    maxMinHeight = 0;

    for (int counter = 0; counter < numberOfStompers; counter++) {
      child = parent.getComponent(counter);

      if (child.isVisible()) {
        // Width and height maxima are taken separately, before insets. For example, child minimums
        // of 50x16 and 18x15 give 50x16.
        maxMinWidth = Math.max(child.getMinimumSize().width, maxMinWidth);
        maxMinHeight = Math.max(child.getMinimumSize().height, maxMinHeight);
      }
    }
  }

  @Override
  public final Dimension preferredLayoutSize(Container parent) {
    Dimension dim = new Dimension(0, 0);
    measureChildren(parent);
    Insets insets = parent.getInsets();

    dim.width = preferredWidth + insets.left + insets.right;
    dim.height = preferredHeight + insets.top + insets.bottom;

    dirty = false;
    return dim;
  }

  @Override
  public final Dimension minimumLayoutSize(Container parent) {
    Dimension dim = new Dimension(0, 0);
    measureChildren(parent);
    Insets insets = parent.getInsets();

    dim.width = maxMinWidth + insets.left + insets.right;
    dim.height = maxMinHeight + insets.top + insets.bottom;

    dirty = false;
    return dim;
  }

  @Override
  public final void layoutContainer(Container parent) {
    if (dirty) {
      measureChildren(parent);
    }

    // The container needs at least four children, or getComponent throws
    // ArrayIndexOutOfBoundsException. Children 0 and 1 stack in the left column at y 5 and y 23;
    // children 2 and 3 form the right column at x 72.
    Component child1 = parent.getComponent(0);
    child1.setBounds(5, 5, 65, 16);

    Component child2 = parent.getComponent(1);
    child2.setBounds(5, 23, 65, 16);

    Component child3 = parent.getComponent(2);
    child3.setBounds(72, 5, 40, 16);

    Component child4 = parent.getComponent(3);
    Dimension prefKidSize = child4.getPreferredSize();
    // Only the fourth child is sized by its own preferred size; the other three get fixed sizes.
    child4.setBounds(72, 23, prefKidSize.width, prefKidSize.height);

    return;
  }

}
