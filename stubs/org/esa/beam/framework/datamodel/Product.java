// Stands in for BEAM's Product: named bands of one raster size.
package org.esa.beam.framework.datamodel;

import java.util.ArrayList;
import java.util.List;

public class Product {

    private final String _name;
    private final int _sceneRasterWidth;
    private final int _sceneRasterHeight;
    private final List<Band> _bands = new ArrayList<Band>();

    public Product(String name, int sceneRasterWidth, int sceneRasterHeight) {
        _name = name;
        _sceneRasterWidth = sceneRasterWidth;
        _sceneRasterHeight = sceneRasterHeight;
    }

    public String getName() {
        return _name;
    }

    public int getSceneRasterWidth() {
        return _sceneRasterWidth;
    }

    public int getSceneRasterHeight() {
        return _sceneRasterHeight;
    }

    /**
     * This stub makes every band with no data type, as its Band holds only float pixels, unlike
     * BEAM, whose Product.addBand also takes the new band's data type.
     */
    public Band addBand(String name) {
        Band band = new Band(name, _sceneRasterWidth, _sceneRasterHeight);
        _bands.add(band);
        return band;
    }

    public int getNumBands() {
        return _bands.size();
    }

    public Band getBandAt(int index) {
        return _bands.get(index);
    }

    public Band getBand(String name) {
        for (Band band : _bands) {
            if (band.getName().equals(name)) {
                return band;
            }
        }
        return null;
    }
}
