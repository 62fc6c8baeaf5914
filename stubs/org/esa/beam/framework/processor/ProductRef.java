// Stands in for BEAM's ProductRef: a product file named in a request; the stand-in reads products by their file alone.
package org.esa.beam.framework.processor;

import java.io.File;

public class ProductRef {

    private final File _file;

    public ProductRef(File file, String fileFormat, String typeId) {
        // fileFormat and typeId are dropped here, unlike BEAM's ProductRef, which keeps them for
        // getFileFormat and getTypeId.
        _file = file;
    }

    public String getFilePath() {
        return _file.getPath();
    }
}
