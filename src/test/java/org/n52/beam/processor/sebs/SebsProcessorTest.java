/*
 * Runs SebsProcessor as a batch job on a one-row, two-pixel scene. Before each test, small
 * BEAM-DIMAP inputs are written to a temporary folder. Each run then builds an XML request file
 * from default parameters plus per-test overrides, hands it to ProcessorRunner and reads the
 * output product back. The SMAC reflectances give pixel 0 an NDVI of 0.26 / 0.40 = 0.65 and pixel
 * 1 an NDVI of 0.06 / 0.46 ≈ 0.13, so the tests compare bands pixel against pixel.
 */
package org.n52.beam.processor.sebs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.esa.beam.framework.dataio.ProductIO;
import org.esa.beam.framework.datamodel.Product;
import org.esa.beam.framework.processor.ProcessorRunner;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch job: requests read from a file and processed as SebsProcessorMain runs them. Pixel 0 is cool and
 * green, pixel 1 hot and bare.
 */
public class SebsProcessorTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so products and output
     * names never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File aatsr;
    private File smac;

    @Before
    public void writeInputs() throws IOException {
        aatsr = writeAatsr(folder.getRoot());
        smac = writeSmac(folder.getRoot());
    }

    /**
     * Split-window differences t11 − t12 are 1 K for pixel 0 and 2.5 K for pixel 1. The sun
     * elevation of 50° is read only when USE_Sdwn is false.
     */
    static File writeAatsr(File dir) throws IOException {
        return writeProduct(dir, "aatsr", new String[]{"btemp_nadir_1100", "btemp_nadir_1200", "sun_elev_nadir"},
                new float[][]{{295f, 320f}, {294f, 317.5f}, {50f, 50f}});
    }

    static File writeSmac(File dir) throws IOException {
        return writeProduct(dir, "smac", new String[]{"reflec_nadir_0670", "reflec_nadir_0870"},
                new float[][]{{0.07f, 0.20f}, {0.33f, 0.26f}});
    }

    /**
     * The raster is one row, as wide as the first band's pixel array. Each band array must have
     * that length, or arraycopy throws.
     */
    static File writeProduct(File dir, String name, String[] bandNames, float[][] pixels) throws IOException {
        Product product = new Product(name, pixels[0].length, 1);
        for (int b = 0; b < bandNames.length; b++) {
            // The values are copied into the array that getPixels returns, which is the array the
            // writer later reads.
            System.arraycopy(pixels[b], 0, product.addBand(bandNames[b]).getPixels(), 0, pixels[b].length);
        }
        File file = new File(dir, name + ".dim");
        ProductIO.writeProduct(product, file, ProductIO.DEFAULT_FORMAT_NAME);
        return file;
    }

    /**
     * Writes a request file with the window's default parameters, changed by the "name=value" settings, and the
     * input products in the given order.
     */
    private File writeRequest(File output, File[] inputs, String... settings) throws IOException {
        // A LinkedHashMap keeps the defaults' order in the XML. A later put under the same name
        // replaces the value in place, so overrides win without moving the entry.
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        String[] defaults = {"Z_ref=2", "hi=1000", "Q_ref=0.006", "U_ref=2", "T_ref=25", "P_ref=100000",
                "P_sur=100100", "S_dwn=1025", "USE_Sdwn=false", "Visi=39.2", "USE_LUM=false", "USE_LAI=false",
                "output_format=BEAM-DIMAP"};
        for (String setting : defaults) {
            // Only the text between the first and second "=" is kept as the value, so a value that
            // itself contains "=" would be cut short.
            parameters.put(setting.split("=")[0], setting.split("=")[1]);
        }
        // LUC_1 to LUC_25 all default to a 0.25 m canopy height.
        for (int i = 1; i < 26; i++) {
            parameters.put("LUC_" + i, "0.25");
        }
        for (String setting : settings) {
            parameters.put(setting.split("=")[0], setting.split("=")[1]);
        }
        StringBuilder xml = new StringBuilder("<RequestList>\n<Request type=\"SEBS\">\n");
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            xml.append("<Parameter name=\"" + entry.getKey() + "\" value=\"" + entry.getValue() + "\"/>\n");
        }
        // The order of the inputs decides their role in SebsProcessor: AATSR, SMAC, then land use
        // if USE_LUM is set, then LAI.
        for (File input : inputs) {
            xml.append("<InputProduct file=\"" + input.getPath() + "\"/>\n");
        }
        xml.append("<OutputProduct file=\"" + output.getPath() + "\" format=\"BEAM-DIMAP\"/>\n</Request>\n</RequestList>\n");
        File requestFile = folder.newFile();
        Files.write(requestFile.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        return requestFile;
    }

    /**
     * Runs a request as SebsProcessorMain does and reads its output product.
     */
    private Product run(File[] inputs, String... settings) throws IOException {
        // The name comes from the folder's current entry count, so successive runs in one test
        // never share an output. For example, after setup the folder holds aatsr.dim, aatsr.data,
        // smac.dim and smac.data, so the first run writes out4.dim.
        File output = new File(folder.getRoot(), "out" + folder.getRoot().list().length + ".dim");
        File requestFile = writeRequest(output, inputs, settings);
        // runProcessor returns false when processing fails; this test requires success before the
        // output is read.
        assertTrue(ProcessorRunner.runProcessor(new String[]{requestFile.getPath()}, new SebsProcessor()));
        return ProductIO.readProduct(output, null);
    }

    private static float[] band(Product product, String name) {
        return product.getBand(name).getPixels();
    }

    /**
     * With all defaults, every output band must be free of NaN. The green pixel must also keep a
     * larger evaporative fraction than the bare one.
     */
    @Test
    public void batchRequestWritesTheEnergyBalance() throws IOException {
        Product output = run(new File[]{aatsr, smac});
        assertEquals(2, output.getSceneRasterWidth());
        for (String name : SebsProcessor.OUTPUT_BAND_NAMES) {
            for (float value : band(output, name)) {
                assertFalse(name, Float.isNaN(value));
            }
        }
        float[] evapFr = band(output, "evap_fr");
        assertTrue(evapFr[0] > evapFr[1]);
    }

    /**
     * With USE_Sdwn false, S_dwn=400 is ignored and the clear-sky value holds: 1367 · sin 50° ·
     * exp(−(0.0968 + 3.912/39.2) / sin 50°) ≈ 810 W/m². Raising a used S_dwn by 500 must raise Rn
     * at pixel 0 by (1 − 0.179) · 500 ≈ 410.
     */
    @Test
    public void sdwnReplacesTheClearSkyRadiationOnlyWhereUsed() throws IOException {
        float[] clearSky = band(run(new File[]{aatsr, smac}, "S_dwn=400"), "Rn");
        float[] low = band(run(new File[]{aatsr, smac}, "USE_Sdwn=true", "S_dwn=400"), "Rn");
        float[] high = band(run(new File[]{aatsr, smac}, "USE_Sdwn=true", "S_dwn=900"), "Rn");
        double albedo = 0.545 * 0.07 + 0.32 * 0.33 + 0.035;
        assertEquals((1 - albedo) * 500, high[0] - low[0], 0.01);
        assertTrue(clearSky[0] > low[0] + 100);
    }

    /**
     * Pixel 0 is class 1, so it takes LUC_1. Pixel 1 is class 14, so it takes LUC_14 = 0.25 in
     * both runs. Only pixel 0's friction velocity may change.
     */
    @Test
    public void landUseClassGivesTheCanopyHeight() throws IOException {
        File landuse = writeProduct(folder.getRoot(), "landuse", new String[]{"class"}, new float[][]{{1f, 14f}});
        float[] grass = band(run(new File[]{aatsr, smac, landuse}, "USE_LUM=true", "LUC_1=0.25"), "ustar");
        float[] crop = band(run(new File[]{aatsr, smac, landuse}, "USE_LUM=true", "LUC_1=1.5"), "ustar");
        assertTrue(crop[0] > grass[0]);
        assertEquals(grass[1], crop[1], 0);

        // class 0, no data: the canopy height comes from the NDVI, as without a land-use product
        File noData = writeProduct(folder.getRoot(), "nodata", new String[]{"class"}, new float[][]{{1f, 0f}});
        // In the first run, pixel 1 (class 0) falls back to the NDVI-derived height. Its ustar
        // must match a run with no land-use product at all.
        float[] gap = band(run(new File[]{aatsr, smac, noData}, "USE_LUM=true"), "ustar");
        assertEquals(band(run(new File[]{aatsr, smac}), "ustar")[1], gap[1], 0);
    }

    /**
     * With both flags set, the LAI product is the fourth input. Both pixels are class 1, so the
     * canopy height is 0.25 m and only LAI differs between the runs (0.5 versus 5).
     */
    @Test
    public void laiProductFollowsTheLandUseProductAndRaisesEvaporation() throws IOException {
        File landuse = writeProduct(folder.getRoot(), "landuse", new String[]{"class"}, new float[][]{{1f, 1f}});
        File sparse = writeProduct(folder.getRoot(), "sparse", new String[]{"lai"}, new float[][]{{0.5f, 0.5f}});
        File dense = writeProduct(folder.getRoot(), "dense", new String[]{"lai"}, new float[][]{{5f, 5f}});
        float[] sparseLE = band(run(new File[]{aatsr, smac, landuse, sparse}, "USE_LUM=true", "USE_LAI=true"), "LE");
        float[] denseLE = band(run(new File[]{aatsr, smac, landuse, dense}, "USE_LUM=true", "USE_LAI=true"), "LE");
        assertTrue(denseLE[0] > sparseLE[0]);
    }

    /**
     * The second input does not exist, so reading it fails before any output is made. The runner
     * must report failure on System.err, with the processor's name and the missing path.
     */
    @Test
    public void missingInputProductIsNamed() throws IOException {
        File output = new File(folder.getRoot(), "never.dim");
        File requestFile = writeRequest(output, new File[]{aatsr, new File(folder.getRoot(), "nosuch.dim")});
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.err is captured so its text can be checked, and the finally block restores it
        // even if the assertion fails.
        System.setErr(new PrintStream(buffer, true));
        try {
            assertFalse(ProcessorRunner.runProcessor(new String[]{requestFile.getPath()}, new SebsProcessor()));
        } finally {
            System.setErr(err);
        }
        assertTrue(buffer.toString(), buffer.toString().contains("SEBS Processor: Cannot open input product"));
        assertTrue(buffer.toString().contains("nosuch.dim"));
        // The exception is raised before writeProduct, so no output file may appear.
        assertFalse(output.exists());
    }
}
