// Stands in for BEAM's ParamChangeEvent: names the parameter whose value changed.
package org.esa.beam.framework.param;

public class ParamChangeEvent {

    private final Parameter _parameter;

    ParamChangeEvent(Parameter parameter) {
        _parameter = parameter;
    }

    public Parameter getParameter() {
        return _parameter;
    }
}
