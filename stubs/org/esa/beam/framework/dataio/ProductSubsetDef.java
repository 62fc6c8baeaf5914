// Stands in for BEAM's ProductSubsetDef: the part of a product to read; the stand-in reads products whole.
package org.esa.beam.framework.dataio;

public class ProductSubsetDef {
}
