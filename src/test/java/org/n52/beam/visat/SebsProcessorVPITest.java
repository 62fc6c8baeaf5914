/*
 * Loads the help set from SebsProcessorVPI.HELPSET_PATH through the plug-in's class loader. It
 * checks that the plug-in's help ID is mapped there, and that the page it maps to mentions the
 * evap_fr band.
 */
package org.n52.beam.visat;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.help.HelpSet;
import javax.help.Map;

import org.junit.Test;

public class SebsProcessorVPITest {

    @Test
    public void helpSetMapsThePlugInsHelpIdToItsPage() throws Exception {
        ClassLoader loader = SebsProcessorVPI.class.getClassLoader();
        HelpSet helpSet = new HelpSet(loader, HelpSet.findHelpSet(loader, SebsProcessorVPI.HELPSET_PATH));
        String helpId = new SebsProcessorVPI().getHelpId();
        assertTrue(helpSet.getCombinedMap().isValidID(helpId, helpSet));
        URL page = helpSet.getCombinedMap().getURLFromID(Map.ID.create(helpId, helpSet));
        try (InputStream in = page.openStream()) {
            // The "\\A" delimiter makes the whole stream one token, so next() returns the entire
            // page.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("evap_fr"));
        }
    }
}
