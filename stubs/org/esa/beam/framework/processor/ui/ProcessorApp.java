// Stands in for BEAM's ProcessorApp: the application window of a processor.
package org.esa.beam.framework.processor.ui;

public class ProcessorApp {
}
