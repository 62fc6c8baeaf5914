// Stands in for BEAM's ProcessorRunner: starts a processor on the requests of a request file.
package org.esa.beam.framework.processor;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.esa.beam.framework.processor.ui.ProcessorApp;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProcessorRunner {

    public static boolean runProcessor(String[] args, Processor processor) {
        if (args.length == 0) {
            System.out.println("Usage: " + processor.getName() + " <request file>\n"
                    + "       " + processor.getName() + " -i [<request file>]   (opens the processor's window)");
            return false;
        }
        boolean interactive = "-i".equals(args[0]);
        try {
            Vector<Request> requests = new Vector<Request>();
            if (args.length > (interactive ? 1 : 0)) {
                requests = loadRequests(new File(args[interactive ? 1 : 0]), processor.getRequestElementFactory());
            }
            if (interactive) {
                new ProcessorApp(processor).startUp(requests);
                return true;
            }
            for (Request request : requests) {
                processor.setRequest(request);
                processor.process();
            }
            return true;
        } catch (Exception e) {
            System.err.println(processor.getName() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Reads a request list: a RequestList of Request elements, each holding Parameter, InputProduct and
     * OutputProduct elements.
     */
    private static Vector<Request> loadRequests(File file, RequestElementFactory factory) throws Exception {
        Vector<Request> requests = new Vector<Request>();
        NodeList requestElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("Request");
        for (int i = 0; i < requestElements.getLength(); i++) {
            Element requestElement = (Element) requestElements.item(i);
            Request request = new Request();
            request.setType(requestElement.getAttribute("type"));
            request.setFile(file);
            NodeList children = requestElement.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                if (children.item(j).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element element = (Element) children.item(j);
                File productFile = new File(element.getAttribute("file"));
                String format = element.hasAttribute("format") ? element.getAttribute("format") : null;
                if ("Parameter".equals(element.getTagName())) {
                    request.addParameter(factory.createParameter(element.getAttribute("name"),
                            element.getAttribute("value")));
                } else if ("InputProduct".equals(element.getTagName())) {
                    request.addInputProduct(factory.createInputProductRef(productFile, format, null));
                } else if ("OutputProduct".equals(element.getTagName())) {
                    request.addOutputProduct(factory.createOutputProductRef(productFile, format, null));
                }
            }
            requests.add(request);
        }
        return requests;
    }
}
