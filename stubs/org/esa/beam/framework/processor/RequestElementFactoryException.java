// Stands in for BEAM's RequestElementFactoryException: a request element could not be made.
package org.esa.beam.framework.processor;

public class RequestElementFactoryException extends Exception {

    public RequestElementFactoryException(String message) {
        super(message);
    }
}
