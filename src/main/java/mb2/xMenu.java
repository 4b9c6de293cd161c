package mb2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * A menu whose items are numbered by position, starting from 1, with
 * separators counted.  A subclass adds its items in create(), which the
 * constructor calls, and handles them in doCommand(), which is called
 * with the number of the item that the user chose.
 */
public abstract class xMenu extends JMenu {

    /**
     * Calls doCommand() with the position of the chosen item.
     */
    private ActionListener itemListener = new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
              doCommand(getPopupMenu().getComponentIndex((Component)evt.getSource()) + 1);
           }
        };

    public xMenu(String title) {
        super(title);
        create();
    }

    /**
     * Adds the items of the menu.
     */
    protected abstract void create();

    /**
     * Carries out the command of item number which.
     */
    protected abstract void doCommand(int which);

    /**
     * Carries out item number itemNumber of the submenu at position which.
     */
    protected void doSubmenuCommand(int which, int itemNumber) {
    }

    public JMenuItem add(String name) {
        JMenuItem item = new JMenuItem(name);
        item.addActionListener(itemListener);
        return add(item);
    }

    /**
     * Adds a command with an accelerator given as a KeyStroke string, such as "control S".
     */
    public JMenuItem add(String name, String accelerator) {
        JMenuItem item = add(name);
        item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
        return item;
    }

    /**
     * Adds one radio item for each name, in one group, with item number selected
     * (counting from 0) turned on.
     */
    public void addRadioGroup(String[] names, int selected) {
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < names.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(names[i], i == selected);
            item.addActionListener(itemListener);
            group.add(item);
            add(item);
        }
    }

    /**
     * Adds a submenu whose k-th item (counting from 1) calls doSubmenuCommand(n,k),
     * where n is the position of the submenu in this menu.
     */
    public void addSubmenu(String title, String[] names) {
        final JMenu submenu = new JMenu(title);
        ActionListener listener = new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                 doSubmenuCommand(getPopupMenu().getComponentIndex(submenu) + 1,
                       submenu.getPopupMenu().getComponentIndex((Component)evt.getSource()) + 1);
              }
           };
        for (int i = 0; i < names.length; i++)
            submenu.add(names[i]).addActionListener(listener);
        add(submenu);
    }

    public void enableItem(int which) {
        getMenuComponent(which-1).setEnabled(true);
    }

    public void disableItem(int which) {
        getMenuComponent(which-1).setEnabled(false);
    }

    public void selectRadioItem(int which) {
        ((JMenuItem)getMenuComponent(which-1)).setSelected(true);
    }

    public void setItemName(int which, String name) {
        ((JMenuItem)getMenuComponent(which-1)).setText(name);
    }

}
