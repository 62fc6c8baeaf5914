/*
 * Holds the display label used as the parameter name for land-use classes with vegetation heights.
 */
package org.n52.beam.processor.sebs;

import org.esa.beam.framework.processor.ProcessorConstants;

public class SebsConstants implements ProcessorConstants {
    public static final String CLASSES_PARAM_NAME = "Land-use classes and associated vegetation height values (m)";
}
