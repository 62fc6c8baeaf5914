// Stands in for VISAT, BEAM's desktop application: a window with a menu bar into which it registers the SEBS
// processor plug-in, whose menu item opens the processor's window. It sits in the plug-in's package, whose
// methods are protected.
package org.n52.beam.visat;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.esa.beam.framework.processor.ProcessorException;
import org.esa.beam.framework.processor.ui.ProcessorApp;

public class VisatApp {

    public static void main(String[] args) {
        JFrame frame = new JFrame("VISAT");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setJMenuBar(new JMenuBar());
        registerPlugIn(frame, new SebsProcessorVPI());
        frame.setSize(640, 400);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Adds the plug-in's item to the menu that its getParent() names, after or before the items that it names where
     * the menu holds them.
     */
    private static void registerPlugIn(final JFrame frame, final SebsProcessorVPI plugIn) {
        JMenuBar menuBar = frame.getJMenuBar();
        JMenu menu = null;
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (plugIn.getParent().equals(menuBar.getMenu(i).getName())) {
                menu = menuBar.getMenu(i);
            }
        }
        if (menu == null) {
            menu = new JMenu(plugIn.getParent().substring(0, 1).toUpperCase() + plugIn.getParent().substring(1));
            menu.setName(plugIn.getParent());
            menuBar.add(menu);
        }
        JMenuItem item = new JMenuItem(plugIn.getMenuText());
        item.setMnemonic(plugIn.getMnemonic());
        item.setToolTipText(plugIn.getMenuDescription());
        item.setActionCommand(plugIn.getCommandName());
        item.addActionListener(e -> {
            try {
                new ProcessorApp(plugIn.createProcessor(), plugIn.getHelpsetPath(), plugIn.getHelpId())
                        .startUp(new Vector());
            } catch (ProcessorException ex) {
                JOptionPane.showMessageDialog(frame, ex.getMessage(), "VISAT", JOptionPane.ERROR_MESSAGE);
            }
        });
        int index = menu.getItemCount();
        for (int i = 0; i < menu.getItemCount(); i++) {
            String command = menu.getItem(i).getActionCommand();
            if (command.equals(plugIn.getPlaceBefore()) && index == menu.getItemCount()) {
                index = i;
            }
            if (command.equals(plugIn.getPlaceAfter())) {
                index = i + 1;
            }
        }
        menu.insert(item, index);
    }
}
