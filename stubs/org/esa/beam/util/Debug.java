// Stands in for BEAM's Debug: traces an error that the program goes on after.
package org.esa.beam.util;

public class Debug {

    public static void trace(Throwable throwable) {
        // Always prints here, unlike BEAM's Debug, which traces only while debugging is enabled.
        throwable.printStackTrace();
    }
}
