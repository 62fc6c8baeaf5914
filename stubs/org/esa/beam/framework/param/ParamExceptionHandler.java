// Stands in for BEAM's ParamExceptionHandler: takes the error of a value that a parameter refused.
package org.esa.beam.framework.param;

public interface ParamExceptionHandler {

    void handleParamException(ParamValidateException e);
}
