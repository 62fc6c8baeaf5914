// Stands in for BEAM's GridBagUtils: GridBagLayout panels and constraints set from attribute strings
// such as "insets.top=7,anchor=SOUTHWEST, weighty=1".
package org.esa.beam.framework.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GridBagUtils {

    public static JPanel createDefaultEmptyBorderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        return panel;
    }

    public static GridBagConstraints createConstraints(String attributes) {
        GridBagConstraints gbc = new GridBagConstraints();
        if (attributes != null) {
            setAttributes(gbc, attributes);
        }
        return gbc;
    }

    /**
     * Sets the constraints' fields named in a comma separated list of name=value pairs; a value is a number or
     * the name of a GridBagConstraints constant.
     */
    public static void setAttributes(GridBagConstraints gbc, String attributes) {
        for (String attribute : attributes.split(",")) {
            String[] pair = attribute.split("=");
            String name = pair[0].trim();
            String value = pair[1].trim();
            try {
                Object target = gbc;
                Field field;
                if (name.startsWith("insets.")) {
                    target = gbc.insets = (Insets) gbc.insets.clone();
                    field = Insets.class.getField(name.substring("insets.".length()));
                } else {
                    field = GridBagConstraints.class.getField(name);
                }
                if (field.getType() == double.class) {
                    field.setDouble(target, Double.parseDouble(value));
                } else if (Character.isLetter(value.charAt(0))) {
                    field.setInt(target, GridBagConstraints.class.getField(value).getInt(null));
                } else {
                    field.setInt(target, Integer.parseInt(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Unknown grid bag attribute '" + attribute.trim() + "'", e);
            }
        }
    }

    public static void addToPanel(JPanel panel, Component component, GridBagConstraints gbc) {
        panel.add(component, gbc);
    }
}
