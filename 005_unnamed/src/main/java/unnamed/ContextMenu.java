/*
 * Builds the popup's twenty items and seven separators in one pass of the constructor, keeping
 * each item in a public field so outside code can attach actions to it, enable it or hide it. Menu
 * position follows the order of the add calls, not the numbers in the field names. Four separators
 * depend on the skin setting, while the three kept in fields are always tinted JSeparators.
 * offsetX and offsetY are plain public ints that start at zero.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Popup of twenty items in two groups. Each label is a shared prefix and a per-item suffix, both
 * looked up with Messages.lookupPath and joined by a space.
 */
public final class ContextMenu extends JPopupMenu {

  /**
   * No listener is attached to any item in this class, so choosing an item does nothing until code
   * elsewhere registers one.
   */
  public JMenuItem firstItem;
  public JMenuItem secondItem;
  public JMenuItem thirdItem;
  public JMenuItem fourthItem;
  public JMenuItem fifthItem;
  public JMenuItem sixthItem;
  public JMenuItem seventhItem;
  public JMenuItem eighthItem;
  public JMenuItem ninthItem;
  public JMenuItem tenthItem;
  public JMenuItem eleventhItem;
  /**
   * Sits between eleventhItem and twelfthItem, where the label prefix changes from the first
   * shared key to the second.
   */
  JSeparator firstSeparator;
  public JMenuItem twelfthItem;
  /**
   * Sits after thirteenthItem and before fifteenthItem, closing the three-item block that begins
   * with twelfthItem.
   */
  JSeparator secondSeparator;
  public JMenuItem thirteenthItem;
  public JMenuItem fourteenthItem;
  public JMenuItem fifteenthItem;
  public JMenuItem sixteenthItem;
  public JMenuItem seventeenthItem;
  public JMenuItem eighteenthItem;
  public JMenuItem nineteenthItem;
  /**
   * Sits after nineteenthItem, leaving twentiethItem alone at the bottom of the menu.
   */
  JSeparator thirdSeparator;
  public JMenuItem twentiethItem;
  /**
   * Nothing in this class reads or updates either offset after the constructor zeroes them.
   */
  public int offsetX;
  public int offsetY;
  
  public ContextMenu() {
    // add(String) makes a JMenuItem with that text, appends it and returns it. Each label is
    // joined once here, so it stays fixed for the life of the menu, and a later change in what the
    // lookup returns does not relabel an item.
    firstItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {677435341953366672L, 4306765863389241078L, -8784621860505593119L}).toString()));
    secondItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-3357388189270511963L, -4733597077340925708L}).toString()));
    // With a skin on, a separator is a JSeparator tinted with Palette.separatorColor. Otherwise
    // the menu's own separator is used.
    if (Fonts.useSkin()) {
      // A new JSeparator is made for each gap because a Swing component can have only one parent,
      // so one instance cannot fill several gaps.
      JSeparator separator = new JSeparator();
      separator.setBackground(Palette.separatorColor);
      add(separator);
    } else {
      addSeparator();
    }
    // Items three to seven form one unbroken group between the first and second separators.
    thirdItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-1207697125242651305L, 4509878254434758064L}).toString()));
    fourthItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {3887776031351787007L, -5453495290057111298L}).toString()));
    fifthItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-6754075804150355784L, 4496566518674459449L, 7126414785577138765L}).toString()));
    sixthItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-7023110247312495040L, -1563558543113868074L, -8151718683979964192L, -7848079909202047564L}).toString()));
    seventhItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-721593922105640908L, -5054044649775496599L, -5567913059282875400L, 1183373772028667857L}).toString()));
    // Each of the four skin-dependent separators calls Fonts.useSkin() on its own, so they all
    // match only while that call keeps giving the same answer.
    if (Fonts.useSkin()) {
      JSeparator separator = new JSeparator();
      separator.setBackground(Palette.separatorColor);
      add(separator);
    } else {
      addSeparator();
    }
    // eighthItem stands alone between two separators.
    eighthItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {727529861822795640L, 6207199931135742777L, 2448973280543739509L}).toString()));
    if (Fonts.useSkin()) {
      JSeparator separator = new JSeparator();
      separator.setBackground(Palette.separatorColor);
      add(separator);
    } else {
      addSeparator();
    }
    // The ninth and tenth items share a group, and eleventhItem follows alone after the next
    // separator.
    ninthItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-9172799589923707641L, 8970856882216507899L, -5291849911260481880L}).toString()));
    tenthItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-2920982195658023275L, -5792316357105634460L, 6018245739055523893L, 860313312351875183L}).toString()));
    if (Fonts.useSkin()) {
      JSeparator separator = new JSeparator();
      separator.setBackground(Palette.separatorColor);
      add(separator);
    } else {
      addSeparator();
    }
    eleventhItem = add(Messages.lookupPath(new EncodedText(new long[] {-7706981057615622814L, -7268661700980426348L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {2552009563747746934L, 3316188472795287201L, -6980042699193132908L, -5405127210953193150L}).toString()));
    // These three separators are held in fields reachable from the package. They are tinted
    // whatever the skin.
    firstSeparator = new JSeparator();
    firstSeparator.setBackground(Palette.separatorColor);
    add(firstSeparator);
    // From twelfthItem on, every label starts with the second shared prefix key instead of the
    // first.
    twelfthItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-3594228971285734415L, 3444115374307190160L, 7483136627945581646L, 5841677650576992458L}).toString()));
    // fourteenthItem is added before thirteenthItem, so on screen it is the second entry of this
    // block and thirteenthItem is the third. Code that uses component indexes must follow this add
    // order, not the field numbers.
    fourteenthItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-2342495352176747713L, -665321529806289247L, -3992867419149256586L, -2593046076758013856L}).toString()));
    thirteenthItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-2821364663887071473L, -5217043224531586804L, -98794096188649880L}).toString()));
    secondSeparator = new JSeparator();
    secondSeparator.setBackground(Palette.separatorColor);
    add(secondSeparator);
    // Items fifteen to nineteen form one unbroken block.
    fifteenthItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {6433580948443836825L, 7181771793546200452L}).toString()));
    sixteenthItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-7175118305407068560L, -5953631567440805791L, -7183477049858454405L}).toString()));
    seventeenthItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-1277647235599261856L, 1675329683785518339L, -4437997374288766904L}).toString()));
    eighteenthItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-6110028437945812371L, 3072176777988640720L, 8024738411407635422L}).toString()));
    nineteenthItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-3620382060656021249L, -922871645898969280L, 8558780037957826377L}).toString()));
    thirdSeparator = new JSeparator();
    thirdSeparator.setBackground(Palette.separatorColor);
    add(thirdSeparator);
    // twentiethItem is the last component added, so it is the bottom entry.
    twentiethItem = add(Messages.lookupPath(new EncodedText(new long[] {2332446526228334814L, 2488782837674330111L}).toString()) + " "  + Messages.lookupPath(new EncodedText(new long[] {-5049786702100702902L, 3064252100371125523L, -2013988088552631088L}).toString()));
    // Every new menu starts with both offsets at zero.
    offsetX = 0;
    offsetY = 0;
  }
}
