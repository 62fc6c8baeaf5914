// Stands in for BEAM's ParamValidateException: a value that a parameter does not take.
package org.esa.beam.framework.param;

public class ParamValidateException extends Exception {

    public ParamValidateException(String message) {
        super(message);
    }
}
