// Stands in for BEAM's Parameter: a named value of the type of its default, with the properties that its editor shows.
package org.esa.beam.framework.param;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Parameter {

    private final String _name;
    private final Object _defaultValue;
    private final String _label;
    private final String _description;
    private final String _physicalUnit;
    private String[] _valueSet;
    private Object _value;
    private ParamGroup _paramGroup;
    private ParamEditor _editor;
    private final List<ParamChangeListener> _listeners = new ArrayList<ParamChangeListener>();

    public Parameter(String name, Object value) {
        this(name, value, name, null, null);
    }

    public Parameter(String name, Object defaultValue, String label, String description, String physicalUnit) {
        _name = name;
        _defaultValue = defaultValue;
        _value = defaultValue;
        _label = label;
        _description = description;
        _physicalUnit = physicalUnit;
    }

    public String getName() {
        return _name;
    }

    public String getLabel() {
        return _label;
    }

    public String getDescription() {
        return _description;
    }

    public String getPhysicalUnit() {
        return _physicalUnit;
    }

    public String[] getValueSet() {
        return _valueSet;
    }

    public void setValueSet(String[] valueSet) {
        _valueSet = valueSet;
    }

    public Object getValue() {
        return _value;
    }

    public String getValueAsText() {
        return _value == null ? "" : _value.toString();
    }

    public void setDefaultValue() {
        setValue(_defaultValue, null);
    }

    /**
     * Sets the value and tells the listeners of the parameter and of its group, where the value changes.
     */
    public void setValue(Object value) throws ParamValidateException {
        if (value != null && !_defaultValue.getClass().isInstance(value)) {
            throw new ParamValidateException("Parameter '" + _name + "' takes no " + value.getClass().getSimpleName());
        }
        if (value == null ? _value == null : value.equals(_value)) {
            return;
        }
        _value = value;
        if (_editor != null) {
            _editor.updateUI();
        }
        ParamChangeEvent event = new ParamChangeEvent(this);
        for (ParamChangeListener listener : new ArrayList<ParamChangeListener>(_listeners)) {
            listener.parameterValueChanged(event);
        }
        if (_paramGroup != null) {
            _paramGroup.fireParameterValueChanged(event);
        }
    }

    public void setValue(Object value, ParamExceptionHandler handler) {
        try {
            setValue(value);
        } catch (ParamValidateException e) {
            if (handler == null) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
            handler.handleParamException(e);
        }
    }

    /**
     * Sets the value from a text, read as the type of the default value.
     */
    public void setValueAsText(String text) throws ParamValidateException {
        try {
            if (_defaultValue instanceof Double) {
                setValue(Double.valueOf(text));
            } else if (_defaultValue instanceof Boolean) {
                setValue(Boolean.valueOf(text));
            } else if (_defaultValue instanceof File) {
                setValue(new File(text));
            } else {
                setValue(text);
            }
        } catch (NumberFormatException e) {
            throw new ParamValidateException("Parameter '" + _name + "' takes no '" + text + "'");
        }
    }

    public void addParamChangeListener(ParamChangeListener listener) {
        _listeners.add(listener);
    }

    public ParamEditor getEditor() {
        if (_editor == null) {
            _editor = new ParamEditor(this);
        }
        return _editor;
    }

    void setParamGroup(ParamGroup paramGroup) {
        _paramGroup = paramGroup;
    }
}
