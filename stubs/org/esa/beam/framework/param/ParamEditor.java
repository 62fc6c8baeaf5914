// Stands in for BEAM's ParamEditor: the Swing editor of a parameter, chosen by its value type, whose edits set the value.
package org.esa.beam.framework.param;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ParamEditor {

    private final Parameter _parameter;
    private final JLabel _labelComponent;
    private final JLabel _physUnitLabelComponent;
    private final JComponent _component;
    private JTextField _textField;
    private JCheckBox _checkBox;
    private JComboBox<String> _comboBox;

    ParamEditor(final Parameter parameter) {
        _parameter = parameter;
        _labelComponent = new JLabel(parameter.getLabel() + ":");
        _physUnitLabelComponent = new JLabel(parameter.getPhysicalUnit() == null ? "" : parameter.getPhysicalUnit());
        if (parameter.getValue() instanceof Boolean) {
            _checkBox = new JCheckBox(parameter.getLabel());
            _checkBox.addActionListener(e -> parameter.setValue(_checkBox.isSelected(), null));
            _component = _checkBox;
        } else if (parameter.getValueSet() != null) {
            _comboBox = new JComboBox<String>(parameter.getValueSet());
            _comboBox.addActionListener(e -> parameter.setValue(_comboBox.getSelectedItem(), null));
            _component = _comboBox;
        } else {
            _textField = new JTextField(10);
            _textField.addActionListener(e -> commitText());
            _textField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    commitText();
                }
            });
            if (parameter.getValue() instanceof File) {
                JButton button = new JButton("...");
                button.addActionListener(e -> chooseFile());
                _component = new JPanel(new BorderLayout());
                _component.add(_textField, BorderLayout.CENTER);
                _component.add(button, BorderLayout.EAST);
            } else {
                _component = _textField;
            }
        }
        _component.setToolTipText(parameter.getDescription());
        updateUI();
    }

    public JLabel getLabelComponent() {
        return _labelComponent;
    }

    public JLabel getPhysUnitLabelComponent() {
        return _physUnitLabelComponent;
    }

    public JComponent getComponent() {
        return _component;
    }

    public void setEnabled(boolean enabled) {
        _labelComponent.setEnabled(enabled);
        _component.setEnabled(enabled);
        for (Component child : _component.getComponents()) {
            child.setEnabled(enabled);
        }
    }

    void updateUI() {
        if (_checkBox != null) {
            _checkBox.setSelected(Boolean.TRUE.equals(_parameter.getValue()));
        } else if (_comboBox != null) {
            _comboBox.setSelectedItem(_parameter.getValue());
        } else {
            _textField.setText(_parameter.getValueAsText());
        }
    }

    private void commitText() {
        try {
            _parameter.setValueAsText(_textField.getText());
        } catch (ParamValidateException e) {
            updateUI();
        }
    }

    private void chooseFile() {
        JFileChooser chooser = new JFileChooser(_textField.getText());
        if (chooser.showDialog(_component, "Select") == JFileChooser.APPROVE_OPTION) {
            _parameter.setValue(chooser.getSelectedFile(), null);
        }
    }
}
