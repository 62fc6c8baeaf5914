// Stands in for BEAM's ProcessorException: a request could not be processed.
package org.esa.beam.framework.processor;

public class ProcessorException extends Exception {

    public ProcessorException(String message) {
        super(message);
    }

    public ProcessorException(String message, Throwable cause) {
        super(message, cause);
    }
}
