// Stands in for BEAM's ProcessorUtils: helpers for requests.
package org.esa.beam.framework.processor;

import java.io.File;

public class ProcessorUtils {

    public static ProductRef createProductRef(String fileName, String fileFormat) {
        return new ProductRef(new File(fileName), fileFormat, null);
    }
}
