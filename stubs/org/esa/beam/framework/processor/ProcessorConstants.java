// Stands in for BEAM's ProcessorConstants: the constants that a processor shares.
package org.esa.beam.framework.processor;

public interface ProcessorConstants {
}
