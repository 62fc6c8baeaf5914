// Stands in for BEAM's SystemUtils: where BEAM is installed.
package org.esa.beam.util;

import java.io.File;

public class SystemUtils {

    /**
     * Gives the directory named by the system property beam.home, else the working directory.
     */
    public static File getBeamHomeDir() {
        return new File(System.getProperty("beam.home", "."));
    }
}
