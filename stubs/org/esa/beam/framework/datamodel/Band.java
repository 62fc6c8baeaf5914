// Stands in for BEAM's Band: one float32 raster of a product, held in memory row after row.
package org.esa.beam.framework.datamodel;

public class Band {

    private final String _name;
    private final float[] _pixels;

    Band(String name, int width, int height) {
        _name = name;
        _pixels = new float[width * height];
    }

    public String getName() {
        return _name;
    }

    /**
     * Gives the band's pixels themselves, row after row: what is written to them is the band's data.
     */
    public float[] getPixels() {
        return _pixels;
    }
}
