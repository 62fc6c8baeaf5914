// Stands in for BEAM's ProductRef: a product file named in a request, with its format.
package org.esa.beam.framework.processor;

import java.io.File;

public class ProductRef {

    private final File _file;
    private final String _fileFormat;

    public ProductRef(File file, String fileFormat, String typeId) {
        _file = file;
        _fileFormat = fileFormat;
    }

    public String getFilePath() {
        return _file.getPath();
    }

    public String getFileFormat() {
        return _fileFormat;
    }
}
