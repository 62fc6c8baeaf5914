package org.n52.beam.processor.sebs;

import org.esa.beam.framework.processor.ProcessorRunner;

public class SebsProcessorMain {

    /**
     * Runs the SEBS processor from the command line.
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Argument handling and execution are left to ProcessorRunner, which gets a fresh
        // SebsProcessor.
        ProcessorRunner.runProcessor(args, new SebsProcessor());
    }
}
