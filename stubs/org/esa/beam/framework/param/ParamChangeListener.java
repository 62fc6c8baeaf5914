// Stands in for BEAM's ParamChangeListener: is told when a parameter's value changes.
package org.esa.beam.framework.param;

public interface ParamChangeListener {

    void parameterValueChanged(ParamChangeEvent event);
}
