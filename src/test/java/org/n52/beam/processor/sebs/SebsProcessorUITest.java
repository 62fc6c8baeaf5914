/*
 * Drives SebsProcessorUI without showing a window. Setup builds the GUI component and sets its
 * default requests. Tests then change parameters through getParameter, turn the window's requests
 * into processor runs, or load requests into the window. They check which field each input product
 * and parameter lands in, and that ticking USE_LUM enables the land-use file field.
 */
package org.n52.beam.processor.sebs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;

import org.esa.beam.framework.dataio.ProductIO;
import org.esa.beam.framework.datamodel.Product;
import org.esa.beam.framework.param.Parameter;
import org.esa.beam.framework.processor.ProcessorUtils;
import org.esa.beam.framework.processor.ProductRef;
import org.esa.beam.framework.processor.Request;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window's job, headless: SebsProcessorUI as the processor's window joins it.
 */
public class SebsProcessorUITest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SebsProcessor processor;
    private SebsProcessorUI ui;

    /**
     * getGuiComponent is called before setDefaultRequests, so each test starts from the window's
     * default parameters.
     */
    @Before
    public void openUI() throws Exception {
        processor = new SebsProcessor();
        ui = (SebsProcessorUI) processor.createUI();
        ui.getGuiComponent();
        ui.setDefaultRequests();
    }

    @Test
    public void windowRequestIsProcessedIntoTheOutputProduct() throws Exception {
        File output = new File(folder.getRoot(), "window.dim");
        ui.getParameter("input_aatsr_product").setValue(SebsProcessorTest.writeAatsr(folder.getRoot()));
        ui.getParameter("input_smac_product").setValue(SebsProcessorTest.writeSmac(folder.getRoot()));
        ui.getParameter("output_product").setValue(output);
        ui.getParameter("U_ref").setValue(3.0);

        Vector requests = ui.getRequests();
        // U_ref is a double parameter, so the value set as 3.0 reads back as the text "3.0".
        assertEquals("3.0", ((Request) requests.get(0)).getParameter("U_ref").getValueAsText());
        // Each request is run on the same processor by setRequest followed by process, without
        // ProcessorRunner.
        for (Object request : requests) {
            processor.setRequest((Request) request);
            processor.process();
        }
        Product product = ProductIO.readProduct(output, null);
        float[] evapFr = product.getBand("evap_fr").getPixels();
        assertTrue(evapFr[0] > evapFr[1]);
    }

    /**
     * Every request built here sets USE_LAI; USE_LUM decides whether the third input is read as
     * land use or as LAI.
     */
    private static Request request(boolean useLum, String... inputs) {
        Request request = new Request();
        request.addParameter(new Parameter("USE_LUM", String.valueOf(useLum)));
        request.addParameter(new Parameter("USE_LAI", "true"));
        request.addParameter(new Parameter("output_format", ProductIO.DEFAULT_FORMAT_NAME));
        for (String input : inputs) {
            request.addInputProduct(new ProductRef(new File(input), null, null));
        }
        request.addOutputProduct(ProcessorUtils.createProductRef("out.dim", ProductIO.DEFAULT_FORMAT_NAME));
        return request;
    }

    @Test
    public void requestFilesGoToTheirOwnFields() throws Exception {
        Vector<Request> requests = new Vector<Request>();
        requests.add(request(true, "a.dim", "s.dim", "landuse.dim", "lai.dim"));
        requests.get(0).addParameter(new Parameter("hi", "500"));
        requests.get(0).addParameter(new Parameter("LUC_2", "1.5"));
        ui.setRequests(requests);
        // "500" given as text comes back as "500.0" once held by a double parameter.
        assertEquals("500.0", ui.getParameter("hi").getValueAsText());
        assertEquals("1.5", ui.getParameter("LUC_2").getValueAsText());
        assertEquals("true", ui.getParameter("USE_LUM").getValueAsText());
        assertEquals("a.dim", ui.getParameter("input_aatsr_product").getValueAsText());
        assertEquals("s.dim", ui.getParameter("input_smac_product").getValueAsText());
        assertEquals("landuse.dim", ui.getParameter("input_landuse_product").getValueAsText());
        assertEquals("lai.dim", ui.getParameter("input_LAI_product").getValueAsText());

        // With USE_LUM false, the third input goes to the LAI field. The land-use field keeps
        // "landuse.dim" from the previous request.
        requests.set(0, request(false, "a.dim", "s.dim", "lai2.dim"));
        ui.setRequests(requests);
        assertEquals("false", ui.getParameter("USE_LUM").getValueAsText());
        assertEquals("landuse.dim", ui.getParameter("input_landuse_product").getValueAsText());
        assertEquals("lai2.dim", ui.getParameter("input_LAI_product").getValueAsText());
    }

    @Test
    public void tickingUseLumEnablesTheLandUseFile() {
        assertFalse(ui.getParameter("input_landuse_product").getEditor().getComponent().isEnabled());
        ((JCheckBox) ui.getParameter("USE_LUM").getEditor().getComponent()).doClick();
        // doClick toggles the box as a user click would, so the window's reaction to USE_LUM is
        // what enables the field.
        assertTrue(ui.getParameter("input_landuse_product").getEditor().getComponent().isEnabled());
    }
}
