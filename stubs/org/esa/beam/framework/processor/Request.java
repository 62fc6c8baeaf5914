// Stands in for BEAM's Request: one job for a processor, its parameters and its input and output products.
package org.esa.beam.framework.processor;

import java.io.File;
import java.util.Vector;

import org.esa.beam.framework.param.Parameter;

public class Request {

    private String _type;
    private File _file;
    private final Vector<Parameter> _parameters = new Vector<Parameter>();
    private final Vector<ProductRef> _inputProducts = new Vector<ProductRef>();
    private final Vector<ProductRef> _outputProducts = new Vector<ProductRef>();

    public void setType(String type) {
        _type = type;
    }

    public File getFile() {
        return _file;
    }

    public void setFile(File file) {
        _file = file;
    }

    public void addParameter(Parameter parameter) {
        _parameters.add(parameter);
    }

    public Parameter getParameter(String name) {
        for (Parameter parameter : _parameters) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    public void addInputProduct(ProductRef product) {
        _inputProducts.add(product);
    }

    public ProductRef getInputProductAt(int index) {
        return _inputProducts.elementAt(index);
    }

    public void addOutputProduct(ProductRef product) {
        _outputProducts.add(product);
    }

    public ProductRef getOutputProductAt(int index) {
        return _outputProducts.elementAt(index);
    }
}
