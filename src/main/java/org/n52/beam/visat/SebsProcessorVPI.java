/*
 * Returns fixed menu and help metadata for launching the SEBS processor. The metadata covers
 * label, description, mnemonic E, parent "tools", command name, help ID and helpset path, plus a
 * placement after the entry named Binning with no before-entry. createProcessor builds a fresh
 * SebsProcessor on each call. The class holds no state, and the command name and help ID are the
 * same string.
 */
package org.n52.beam.visat;

import java.awt.event.KeyEvent;

import org.esa.beam.framework.processor.Processor;
import org.n52.beam.processor.sebs.SebsProcessor;

public class SebsProcessorVPI {

    public static final String HELP_ID = "SEBSProcessorPlugIn";
    public static final String HELPSET_PATH = "org/n52/beam/processor/sebs/help/SebsProcessor.hs";


    protected String getMenuDescription() {
        return "Invoke the SEBS Processor Plugin.";
    }

    protected int getMnemonic() {
        return KeyEvent.VK_E;
    }

    protected String getMenuText() {
        return "SEBS Processor...";
    }

    protected String getParent() {
        return "tools";
    }

    protected String getCommandName() {
        return "SEBSProcessorPlugIn";
    }

    protected String getHelpId() {
        return HELP_ID;
    }   

    protected Processor createProcessor() {
        return new SebsProcessor();
    }

    protected String getPlaceAfter() {
        return "Binning";
    }

    protected String getPlaceBefore() {
        return null;
    }

    protected String getHelpsetPath() {
        return HELPSET_PATH;
    }
}
