// Stands in for BEAM's Guardian: argument checks.
package org.esa.beam.util;

public class Guardian {

    public static void assertNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " is null");
        }
    }
}
