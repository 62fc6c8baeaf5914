package org.n52.beam.processor.sebs;

import java.io.File;
import java.io.IOException;

import org.esa.beam.framework.dataio.ProductIO;
import org.esa.beam.framework.datamodel.Band;
import org.esa.beam.framework.datamodel.Product;
import org.esa.beam.framework.param.Parameter;
import org.esa.beam.framework.processor.Processor;
import org.esa.beam.framework.processor.ProcessorException;
import org.esa.beam.framework.processor.Request;
import org.esa.beam.framework.processor.RequestElementFactory;
import org.esa.beam.framework.processor.ui.AbstractProcessorUI;
import org.n52.operation.sebs.EnergyBalance;
import org.n52.operation.sebs.kb_1;

/**
 * Runs SEBS on every pixel of an AATSR and a SMAC product, optionally with a land-use and a leaf area index
 * product, and writes the surface energy balance to the output product.
 */
public class SebsProcessor extends Processor {

    public static final String PROCESSOR_NAME = "SEBS Processor";
    /**
     * The order here is the band order of the output product, and it must match the results array
     * filled for each pixel.
     */
    public static final String[] OUTPUT_BAND_NAMES = {
            "Rn", "G0", "H", "L", "ustar", "H_dry", "H_wet", "H_i", "evap_fr", "LE"};

    private static final double C_d = 0.2;          // drag coefficient of the foliage elements
    private static final double Ct = 0.15;          // heat transfer coefficient of the leaf, within kb_1's guess 1>Ct>0.1
    private static final double NDVI_SOIL = 0.2;    // NDVI of bare soil
    private static final double NDVI_VEG = 0.86;    // NDVI of full vegetation
    private static final double EMISSIVITY_SOIL = 0.97;
    private static final double EMISSIVITY_VEG = 0.99;
    private static final double SOLAR_CONSTANT = 1367.0;  // W/m2
    private static final double SIGMA = 5.678e-8;         // Stefan-Boltzmann constant, as in EnergyBalance

    public String getName() {
        return PROCESSOR_NAME;
    }

    public RequestElementFactory getRequestElementFactory() {
        return SebsRequestElementFactory.getInstance();
    }

    public AbstractProcessorUI createUI() {
        return new SebsProcessorUI();
    }

    /**
     * Input products go by position: 0 is AATSR, 1 is SMAC, then the land-use product if USE_LUM,
     * then the LAI product if USE_LAI. A missing parameter or input ends the run with a
     * ProcessorException.
     */
    public void process() throws ProcessorException {
        Request request = getRequest();
        double Z_ref = getDouble(request, "Z_ref");
        double hi = getDouble(request, "hi");
        double Q_ref = getDouble(request, "Q_ref");
        double U_ref = getDouble(request, "U_ref");
        double T_ref = getDouble(request, "T_ref");
        double P_ref = getDouble(request, "P_ref");
        double P_sur = getDouble(request, "P_sur");
        double S_dwn = getDouble(request, "S_dwn");
        double Visi = getDouble(request, "Visi");
        boolean useSdwn = getBoolean(request, "USE_Sdwn");
        boolean useLum = getBoolean(request, "USE_LUM");
        boolean useLai = getBoolean(request, "USE_LAI");
        // LUC_1 to LUC_25 hold the canopy heights of land-use classes 1 to 25, and all of them
        // must be present even when USE_LUM is false.
        double[] luc = new double[25];
        for (int i = 0; i < 25; i++) {
            luc[i] = getDouble(request, "LUC_" + (i + 1));
        }

        Product aatsr = readInputProduct(request, 0);
        Product smac = readInputProduct(request, 1);
        float[] t11 = getPixels(aatsr, "btemp_nadir_1100");
        float[] t12 = getPixels(aatsr, "btemp_nadir_1200");
        // This is read only for the clear-sky radiation and stays null when S_dwn is used.
        float[] sunElev = useSdwn ? null : getPixels(aatsr, "sun_elev_nadir");
        float[] red = getPixels(smac, "reflec_nadir_0670");
        float[] nir = getPixels(smac, "reflec_nadir_0870");
        // The LAI product sits at index 2 without a land-use product and at index 3 with one.
        int next = 2;
        // Band 0 is taken whatever its name.
        float[] landuse = useLum ? readInputProduct(request, next++).getBandAt(0).getPixels() : null;
        float[] lai = useLai ? readInputProduct(request, next).getBandAt(0).getPixels() : null;

        // longwave down from the air at reference height, with the clear-sky emissivity of Brutsaert (1975);
        // vapour pressure e = q p / (0.622 + 0.378 q), in hPa
        double Ta = T_ref + 273.15;
        // With Q_ref 0.006 and P_ref 100000 Pa, ea is about 9.61 hPa, and at T_ref 25 this gives
        // an LWd of about 341 W/m2, the same for every pixel.
        double ea = Q_ref * P_ref / (0.622 + 0.378 * Q_ref) / 100.0;
        double LWd = 1.24 * Math.pow(ea / Ta, 1.0 / 7.0) * SIGMA * Math.pow(Ta, 4);

        File outputFile = new File(request.getOutputProductAt(0).getFilePath());
        // The raster size comes from the AATSR product and the loop runs over its pixel count, so
        // a smaller SMAC, land-use or LAI band throws ArrayIndexOutOfBoundsException.
        Product output = new Product(outputFile.getName(), aatsr.getSceneRasterWidth(), aatsr.getSceneRasterHeight());
        float[][] out = new float[OUTPUT_BAND_NAMES.length][];
        for (int b = 0; b < OUTPUT_BAND_NAMES.length; b++) {
            // The loop fills these arrays and never sets them on the bands, so results reach the
            // file only through the bands' own pixel buffers.
            out[b] = output.addBand(OUTPUT_BAND_NAMES[b]).getPixels();
        }

        // One instance of each serves all pixels, and each pixel's results are read before the
        // next calculate call.
        kb_1 roughness = new kb_1(U_ref, Z_ref, C_d, Ct, T_ref, P_ref);
        EnergyBalance balance = new EnergyBalance();
        for (int i = 0; i < t11.length; i++) {
            // Red 0.07 and NIR 0.33 give NDVI 0.65. Red plus NIR of zero gives NaN, which makes
            // fc, emissivity and Tsk NaN as well.
            double ndvi = (nir[i] - red[i]) / (nir[i] + red[i]);
            // Negative NDVI is clamped so that the square root and the power of 2.5 below get no
            // negative base and give no NaN.
            double ndviPos = Math.max(ndvi, 0.0);
            // fractional vegetation cover from the scaled NDVI, squared (Carlson and Ripley 1997)
            double scaled = Math.min(1.0, Math.max(0.0, (ndvi - NDVI_SOIL) / (NDVI_VEG - NDVI_SOIL)));
            // NDVI 0.65 gives scaled 0.68 and fc 0.46, and with it LAI 1.75 and albedo 0.18. NDVI
            // at or below 0.2 gives fc 0, and at or above 0.86 gives fc 1.
            double fc = scaled * scaled;
            // emissivity by the NDVI threshold method (Sobrino et al. 2004)
            double emissivity = EMISSIVITY_SOIL * (1 - fc) + EMISSIVITY_VEG * fc;
            // split window of Coll and Caselles (1997), one emissivity for both channels
            double dT = t11[i] - t12[i];
            // T11 295 K, T12 294 K and emissivity 0.979 give 295 + 1.58 + 0.51 + 0.83 = 297.9 K.
            double Tsk = t11[i] + (1.0 + 0.58 * dT) * dT + 0.51 + 40.0 * (1 - emissivity);
            // broadband albedo from red and near infrared (Valiente et al. 1995)
            double albedo = 0.545 * red[i] + 0.32 * nir[i] + 0.035;
            // leaf area index from NDVI (Su 1996)
            double LAI = lai != null ? lai[i] : Math.sqrt(ndviPos * (1 + ndviPos) / (1 - ndviPos + 1.0e-6));
            // canopy height of the land-use class 1 to 25, else (no land use, or no-data class) from the roughness
            // of Moran and Jackson (1991), z0m = 0.005 + 0.5 (NDVI / NDVI_VEG)^2.5, and kb_1's z0m = 0.136 h
            int luClass = landuse != null ? (int) landuse[i] : 0;
            // The int cast truncates a fractional class and turns a NaN class into 0. Any class
            // outside 1 to 25 takes the NDVI height, so NDVI 0.65 gives 1.86 m and NDVI 0.13 gives
            // 0.07 m.
            double h = luClass >= 1 && luClass <= luc.length ? luc[luClass - 1]
                    : (0.005 + 0.5 * Math.pow(ndviPos / NDVI_VEG, 2.5)) / 0.136;
            // sunElev is non-null exactly when useSdwn is false.
            double SWd = useSdwn ? S_dwn : getClearSkySWd(sunElev[i], Visi);

            // Roughness must be calculated before the balance, which reads its d, z0 and z0h.
            roughness.calculate(fc, LAI, h);
            balance.calculate(Z_ref, hi, roughness.getD(), roughness.getZ0(), roughness.getZ0h(), fc, U_ref, T_ref,
                    P_ref, Q_ref, Tsk, P_sur, SWd, LWd, albedo, emissivity);
            double[] results = {balance.getRn(), balance.getG0(), balance.getH(), balance.getL(), balance.getUstar(),
                    balance.getH_dry(), balance.getH_wet(), balance.getH_i(), balance.getEvap_fr(), balance.getLE()};
            for (int b = 0; b < results.length; b++) {
                out[b][i] = (float) results[b];
            }
        }

        try {
            // The format comes from the output_format parameter, not from the output product
            // reference.
            ProductIO.writeProduct(output, outputFile, getText(request, "output_format"));
        } catch (IOException e) {
            throw new ProcessorException("Cannot write output product '" + outputFile + "': " + e.getMessage(), e);
        }
    }

    /**
     * Clear-sky shortwave down: the beam through Rayleigh optical depth 0.0968 and the aerosol optical depth
     * 3.912 / Visi that Koschmieder's relation gives for a 1 km aerosol layer (Beer-Lambert).
     */
    private static double getClearSkySWd(double sunElevation, double Visi) {
        // Sun elevation 50 and Visi 39.2 give 1367 × 0.766 × exp(−0.1966 / 0.766), about 810 W/m2.
        double sinElev = Math.sin(Math.toRadians(sunElevation));
        // A sun at or below the horizon gives no beam and would make the path divisor zero or
        // negative.
        if (sinElev <= 0) {
            return 0.0;
        }
        // A Visi of 0 makes the aerosol depth infinite and the result 0.
        return SOLAR_CONSTANT * sinElev * Math.exp(-(0.0968 + 3.912 / Visi) / sinElev);
    }

    private static Product readInputProduct(Request request, int index) throws ProcessorException {
        String path = request.getInputProductAt(index).getFilePath();
        try {
            Product product = ProductIO.readProduct(new File(path), null);
            // ProductIO gives null when it cannot read the file, and that and a read error both
            // become a ProcessorException naming the path.
            if (product != null) {
                return product;
            }
            throw new ProcessorException("Cannot open input product '" + path + "'");
        } catch (IOException e) {
            throw new ProcessorException("Cannot open input product '" + path + "': " + e.getMessage(), e);
        }
    }

    private static float[] getPixels(Product product, String bandName) throws ProcessorException {
        Band band = product.getBand(bandName);
        if (band == null) {
            throw new ProcessorException("Product '" + product.getName() + "' has no band '" + bandName + "'");
        }
        return band.getPixels();
    }

    private static String getText(Request request, String name) throws ProcessorException {
        Parameter parameter = request.getParameter(name);
        if (parameter == null) {
            throw new ProcessorException("Missing parameter '" + name + "'");
        }
        return parameter.getValueAsText();
    }

    private static double getDouble(Request request, String name) throws ProcessorException {
        // Text that is not a number throws NumberFormatException, which is not a
        // ProcessorException.
        return Double.parseDouble(getText(request, name));
    }

    private static boolean getBoolean(Request request, String name) throws ProcessorException {
        // Any text other than "true", in any letter case, gives false.
        return Boolean.parseBoolean(getText(request, name));
    }
}
