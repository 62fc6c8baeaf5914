// Stands in for BEAM's Processor: the base of a processor that works through the requests handed to it.
package org.esa.beam.framework.processor;

import org.esa.beam.framework.processor.ui.AbstractProcessorUI;

public abstract class Processor {

    private Request _request;

    public Request getRequest() {
        return _request;
    }

    public void setRequest(Request request) {
        _request = request;
    }

    public abstract String getName();

    public abstract RequestElementFactory getRequestElementFactory();

    public abstract AbstractProcessorUI createUI() throws ProcessorException;

    public abstract void process() throws ProcessorException;
}
