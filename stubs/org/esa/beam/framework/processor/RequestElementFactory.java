// Stands in for BEAM's RequestElementFactory: makes the elements of a request that is read from a file.
package org.esa.beam.framework.processor;

import java.io.File;

import org.esa.beam.framework.param.Parameter;

public interface RequestElementFactory {

    ProductRef createInputProductRef(File file, String fileFormat, String typeId) throws RequestElementFactoryException;

    ProductRef createOutputProductRef(File file, String fileFormat, String typeId) throws RequestElementFactoryException;

    Parameter createParameter(String name, String value) throws RequestElementFactoryException;
}
