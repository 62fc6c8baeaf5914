// Stands in for BEAM's ProductIO: reads and writes products in the plainest BEAM-DIMAP layout, float32 only.
// X.dim is an XML header with the raster size and the band names; X.data/<band>.img holds a band as raw
// big-endian float32, row after row, with an ENVI header <band>.hdr beside it.
package org.esa.beam.framework.dataio;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.esa.beam.framework.datamodel.Band;
import org.esa.beam.framework.datamodel.Product;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class ProductIO {

    public static final String DEFAULT_FORMAT_NAME = "BEAM-DIMAP";

    /**
     * Reads a product, or gives null where the file is no BEAM-DIMAP header.
     */
    public static Product readProduct(File file, ProductSubsetDef subsetDef) throws IOException {
        // subsetDef is never used here, so the whole product is read. BEAM's ProductIO would apply
        // a subset if one were given.
        Document document;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            document = builder.parse(file);
        } catch (Exception e) {
            return null;
        }
        NodeList columns = document.getElementsByTagName("NCOLS");
        NodeList rows = document.getElementsByTagName("NROWS");
        if (columns.getLength() == 0 || rows.getLength() == 0) {
            return null;
        }
        Product product = new Product(getBaseName(file), Integer.parseInt(columns.item(0).getTextContent().trim()),
                Integer.parseInt(rows.item(0).getTextContent().trim()));
        NodeList bandNames = document.getElementsByTagName("BAND_NAME");
        for (int i = 0; i < bandNames.getLength(); i++) {
            Band band = product.addBand(bandNames.item(i).getTextContent().trim());
            byte[] bytes = Files.readAllBytes(new File(getDataDir(file), band.getName() + ".img").toPath());
            if (bytes.length != 4 * band.getPixels().length) {
                throw new IOException("Band '" + band.getName() + "' of " + file + " does not hold "
                        + band.getPixels().length + " float32 pixels");
            }
            ByteBuffer.wrap(bytes).asFloatBuffer().get(band.getPixels());
        }
        return product;
    }

    public static void writeProduct(Product product, File file, String formatName) throws IOException {
        if (!DEFAULT_FORMAT_NAME.equals(formatName)) {
            throw new IOException("Unknown output format '" + formatName + "'");
        }
        int width = product.getSceneRasterWidth();
        int height = product.getSceneRasterHeight();
        StringBuilder header = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Dimap_Document>\n"
                + "  <Raster_Dimensions>\n    <NCOLS>" + width + "</NCOLS>\n    <NROWS>" + height + "</NROWS>\n"
                + "    <NBANDS>" + product.getNumBands() + "</NBANDS>\n  </Raster_Dimensions>\n"
                + "  <Image_Interpretation>\n");
        File dataDir = getDataDir(file);
        dataDir.mkdirs();
        for (int i = 0; i < product.getNumBands(); i++) {
            Band band = product.getBandAt(i);
            header.append("    <Spectral_Band_Info>\n      <BAND_INDEX>" + i + "</BAND_INDEX>\n      <BAND_NAME>"
                    + band.getName() + "</BAND_NAME>\n      <DATA_TYPE>float32</DATA_TYPE>\n    </Spectral_Band_Info>\n");
            ByteBuffer bytes = ByteBuffer.allocate(4 * band.getPixels().length);
            bytes.asFloatBuffer().put(band.getPixels());
            Files.write(new File(dataDir, band.getName() + ".img").toPath(), bytes.array());
            String enviHeader = "ENVI\nsamples = " + width + "\nlines = " + height + "\nbands = 1\nheader offset = 0\n"
                    + "file type = ENVI Standard\ndata type = 4\ninterleave = bsq\nbyte order = 1\n"
                    + "band names = { " + band.getName() + " }\n";
            Files.write(new File(dataDir, band.getName() + ".hdr").toPath(), enviHeader.getBytes(StandardCharsets.UTF_8));
        }
        header.append("  </Image_Interpretation>\n</Dimap_Document>\n");
        Files.write(file.toPath(), header.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String getBaseName(File file) {
        return file.getName().replaceFirst("\\.dim$", "");
    }

    private static File getDataDir(File file) {
        return new File(file.getAbsoluteFile().getParentFile(), getBaseName(file) + ".data");
    }
}
