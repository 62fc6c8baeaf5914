// Stands in for BEAM's ParamGroup: the parameters of a user interface, with listeners to all their changes.
package org.esa.beam.framework.param;

import java.util.ArrayList;
import java.util.List;

public class ParamGroup {

    private final List<Parameter> _parameters = new ArrayList<Parameter>();
    private final List<ParamChangeListener> _listeners = new ArrayList<ParamChangeListener>();

    public void addParameter(Parameter parameter) {
        _parameters.add(parameter);
        parameter.setParamGroup(this);
    }

    public Parameter getParameter(String name) {
        for (Parameter parameter : _parameters) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    public void addParamChangeListener(ParamChangeListener listener) {
        _listeners.add(listener);
    }

    void fireParameterValueChanged(ParamChangeEvent event) {
        for (ParamChangeListener listener : _listeners) {
            listener.parameterValueChanged(event);
        }
    }
}
