// Stands in for BEAM's AbstractProcessorUI: the user interface of a processor, which turns its values into requests.
package org.esa.beam.framework.processor.ui;

import java.util.Vector;

import javax.swing.JComponent;

import org.esa.beam.framework.processor.ProcessorException;

public abstract class AbstractProcessorUI {

    public abstract JComponent getGuiComponent();

    public abstract Vector getRequests() throws ProcessorException;

    public abstract void setRequests(Vector requests) throws ProcessorException;

    public abstract void setDefaultRequests() throws ProcessorException;

    public abstract void setApp(ProcessorApp app);
}
