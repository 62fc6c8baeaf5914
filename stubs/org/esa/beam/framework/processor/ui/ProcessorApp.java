// Stands in for BEAM's ProcessorApp: the window of a processor, holding its UI with Run and Close buttons, and a Help
// button where it is given a JavaHelp help set and help id.
package org.esa.beam.framework.processor.ui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.esa.beam.framework.processor.Processor;
import org.esa.beam.framework.processor.ProcessorException;
import org.esa.beam.framework.processor.Request;

public class ProcessorApp {

    private final Processor _processor;
    private final String _helpsetPath;
    private final String _helpId;
    private AbstractProcessorUI _ui;
    private JFrame _frame;

    public ProcessorApp(Processor processor) {
        this(processor, null, null);
    }

    public ProcessorApp(Processor processor, String helpsetPath, String helpId) {
        _processor = processor;
        _helpsetPath = helpsetPath;
        _helpId = helpId;
    }

    /**
     * Opens the window with the given requests, or with the UI's default requests where there are none.
     */
    public void startUp(Vector requests) throws ProcessorException {
        _ui = _processor.createUI();
        _ui.setApp(this);
        _frame = new JFrame(_processor.getName());
        _frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        _frame.add(_ui.getGuiComponent(), BorderLayout.CENTER);
        if (requests.isEmpty()) {
            _ui.setDefaultRequests();
        } else {
            _ui.setRequests(requests);
        }
        JButton runButton = new JButton("Run");
        runButton.addActionListener(e -> run());
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> _frame.dispose());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(runButton);
        buttonPanel.add(closeButton);
        if (_helpsetPath != null && _helpId != null) {
            JButton helpButton = new JButton("Help");
            helpButton.addActionListener(e -> showHelp());
            buttonPanel.add(helpButton);
        }
        _frame.add(buttonPanel, BorderLayout.SOUTH);
        _frame.pack();
        _frame.setLocationRelativeTo(null);
        _frame.setVisible(true);
    }

    private void run() {
        try {
            StringBuilder message = new StringBuilder();
            for (Object request : _ui.getRequests()) {
                _processor.setRequest((Request) request);
                _processor.process();
                message.append("Output product written to ")
                        .append(((Request) request).getOutputProductAt(0).getFilePath()).append('\n');
            }
            JOptionPane.showMessageDialog(_frame, message, _processor.getName(), JOptionPane.INFORMATION_MESSAGE);
        } catch (ProcessorException e) {
            JOptionPane.showMessageDialog(_frame, e.getMessage(), _processor.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showHelp() {
        try {
            ClassLoader loader = _processor.getClass().getClassLoader();
            HelpBroker helpBroker = new HelpSet(loader, HelpSet.findHelpSet(loader, _helpsetPath)).createHelpBroker();
            helpBroker.setCurrentID(_helpId);
            helpBroker.setDisplayed(true);
        } catch (HelpSetException e) {
            JOptionPane.showMessageDialog(_frame, e.getMessage(), _processor.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
