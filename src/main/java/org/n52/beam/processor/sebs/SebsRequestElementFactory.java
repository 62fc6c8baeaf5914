/*
 * Builds the elements of SEBS requests through one lazily created instance that getInstance hands
 * out. The typed factory methods give each Parameter its default value together with its label,
 * description and unit. Product references only wrap the given file, format and type. The
 * output-format parameter has a value set that holds only the default format name.
 */
package org.n52.beam.processor.sebs;

import java.io.File;

import org.esa.beam.framework.dataio.ProductIO;
import org.esa.beam.framework.param.Parameter;
import org.esa.beam.framework.processor.ProductRef;
import org.esa.beam.framework.processor.RequestElementFactory;

/**
 * Makes the elements of SEBS requests: those that the request loader reads from a file, and the parameters of
 * the SEBS processor's user interface.
 */
public class SebsRequestElementFactory implements RequestElementFactory {

    /**
     * Null until the first getInstance call; every later call returns this same object.
     */
    private static SebsRequestElementFactory _instance;

    private SebsRequestElementFactory() {
    }

    public static SebsRequestElementFactory getInstance() {
        if (_instance == null) {
            _instance = new SebsRequestElementFactory();
        }
        return _instance;
    }

    public ProductRef createInputProductRef(File file, String fileFormat, String typeId) {
        return new ProductRef(file, fileFormat, typeId);
    }

    public ProductRef createOutputProductRef(File file, String fileFormat, String typeId) {
        return new ProductRef(file, fileFormat, typeId);
    }

    public Parameter createParameter(String name, String value) {
        return new Parameter(name, value);
    }

    /**
     * The arguments reach Parameter in a different order from this signature: name, default value,
     * label, description, unit.
     */
    public Parameter createDoubleParameter(String name, String label, String description, double defaultValue,
                                           String unit) {
        return new Parameter(name, defaultValue, label, description, unit);
    }

    public Parameter createBooleanParameter(String name, String label, String description, boolean defaultValue) {
        // A flag has no unit, so null goes where createDoubleParameter passes its unit.
        return new Parameter(name, defaultValue, label, description, null);
    }

    public Parameter createCustomInputParameter(String name, String label, String description) {
        // An empty File as the default, so a custom input field starts with no path until the user
        // picks one.
        return new Parameter(name, new File(""), label, description, null);
    }

    public Parameter createDefaultOutputProductParameter() {
        return new Parameter("output_product", new File("sebs_output.dim"), "Output product file",
                "Output product file path.", null);
    }

    public Parameter createOutputFormatParameter() {
        Parameter parameter = new Parameter("output_format", ProductIO.DEFAULT_FORMAT_NAME, "Output product format",
                "Format of the output product.", null);
        // Limiting the value set to the single default format leaves the user nothing else to
        // choose.
        parameter.setValueSet(new String[]{ProductIO.DEFAULT_FORMAT_NAME});
        return parameter;
    }
}
