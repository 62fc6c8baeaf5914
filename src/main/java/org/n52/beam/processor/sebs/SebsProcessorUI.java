/*
 * Builds the Swing editor for the SEBS processor and converts between its parameter values and
 * processor requests. The first call to getGuiComponent runs createUI, which fills one ParamGroup
 * with the scalar values, flags, 25 land-use heights and file parameters, attaches change
 * listeners, and then lays the editors out on two tabs. getRequests turns the group into a single
 * "SEBS" Request, and setRequests copies the first request back into the group or falls back to
 * defaults. Input products sit at fixed positions (AATSR 0, SMAC 1, then land-use and LAI only
 * when their flags are set), and createRequest and the update methods both depend on that order.
 */
package org.n52.beam.processor.sebs;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.esa.beam.framework.dataio.ProductIO;
import org.esa.beam.framework.datamodel.Product;
import org.esa.beam.framework.param.ParamChangeEvent;
import org.esa.beam.framework.param.ParamChangeListener;
import org.esa.beam.framework.param.ParamGroup;
import org.esa.beam.framework.param.ParamValidateException;
import org.esa.beam.framework.param.Parameter;
import org.esa.beam.framework.processor.ProcessorException;
import org.esa.beam.framework.processor.ProcessorUtils;
import org.esa.beam.framework.processor.ProductRef;
import org.esa.beam.framework.processor.Request;
import org.esa.beam.framework.processor.RequestElementFactoryException;
import org.esa.beam.framework.processor.ui.AbstractProcessorUI;
import org.esa.beam.framework.processor.ui.ProcessorApp;
import org.esa.beam.framework.ui.GridBagUtils;
import org.esa.beam.util.Debug;
import org.esa.beam.util.Guardian;
import org.esa.beam.util.SystemUtils;

/**
 * All state lives in the parameter group and the tab pane. Any method that touches _paramGroup
 * needs getGuiComponent to have run first, because that is the only path shown that builds the
 * group.
 */
public class SebsProcessorUI extends AbstractProcessorUI {
	
	/**
	 * Stays null until createUI has assigned it, so getGuiComponent also uses it as the "already
	 * built" marker.
	 */
	private JTabbedPane _tabbedPane;
	/**
	 * Shared by every editor, listener, request builder and update method, which all look
	 * parameters up in it by name.
	 */
	private ParamGroup _paramGroup;
	/**
	 * Taken from the request passed to setRequests so that createRequest writes the same file
	 * reference back; it stays null until a request has been set.
	 */
	private File _requestFile;
	private Logger _logger;
	private SebsRequestElementFactory _factory;

	/**
	 * These names are the lookup keys in both the group and the request, so createRequest and the
	 * update methods must use exactly the same strings.
	 */
	private final String INPUT_AATSR_PARAM_NAME = "input_aatsr_product";
	private final String INPUT_AATSR_LABELTEXT = "Input AATSR file";
	private final String INPUT_AATSR_DESCRIPTION = "Input AATSR file path.";
	
    private final String INPUT_SMAC_PARAM_NAME = "input_smac_product";
    private final String INPUT_SMAC_LABELTEXT = "Input SMAC file";
    private final String INPUT_SMAC_DESCRIPTION = "Input SMAC file path.";
    
    private final String INPUT_Landuse_PARAM_NAME = "input_landuse_product";
    private final String INPUT_Landuse_LABELTEXT = "Input land-use file";
    private final String INPUT_Landuse_DESCRIPTION = "Input land-use file path.";
	
    private final String INPUT_LAI_PARAM_NAME = "input_LAI_product";
    private final String INPUT_LAI_LABELTEXT = "Input leaf area index file";
    private final String INPUT_LAI_DESCRIPTION = "Input leaf area index file path.";
    
	public SebsProcessorUI() {
		// One factory instance creates all parameters in initParamGroup.
		_factory = SebsRequestElementFactory.getInstance();
	}

	/**
	 * Builds the UI lazily on the first call. If initParamGroup throws, the trace is printed and
	 * _tabbedPane is still null, so null is returned and the next call tries again.
	 */
	public JComponent getGuiComponent() {
		if (_tabbedPane == null) {
			try {
				createUI();
			} catch (RequestElementFactoryException e) {
				e.printStackTrace();
			}
		}
		return _tabbedPane;
	}

	private boolean scanLanduseClassFile() {
	    // Looks for a fixed file name inside the "extensions" folder under the BEAM home
	    // directory.
	    File lucDir = new File(SystemUtils.getBeamHomeDir(), "extensions");
	    File lucFile = new File(lucDir, "Land_use_classes.txt");
	    
	    if (lucFile.exists() && lucFile.isFile())
	    {
	        return true;
	    }
	    else
	    {
	        // A missing file or a directory under that name produces an error dialog and a false
	        // result; the dialog is parented to the editor, which this call builds if needed.
	        JOptionPane.showMessageDialog(getGuiComponent(),
	                "No land use class file found '" + lucFile.getAbsolutePath() + "'",
	                "SEBS Processor",
	                JOptionPane.ERROR_MESSAGE);
	    }
	    return false;
	}
	
	/**
	 * Always yields exactly one request, built from whatever values the editors currently hold.
	 */
	public Vector getRequests() throws ProcessorException {
		final Vector requests = new Vector();
		requests.add(createRequest());
		return requests;
	}

	public void setRequests(Vector requests) throws ProcessorException {
		// A null vector is rejected here, while an empty one falls through to the defaults.
		Guardian.assertNotNull("requests", requests);
		if (requests.size() > 0) {
			// Only the first request is read; any further elements are ignored.
			Request request = (Request) requests.elementAt(0);
			_requestFile = request.getFile();
			// Scalar values and flags are copied first. The file updates that follow read the
			// flags from the request itself, and their product indices rely on the flag values.
			updateParamValues(request);
			updateParamInputAATSRFile(request);
			updateParamInputSMACFile(request);
			updateParamInputLAIFile(request);
			updateParamInputLanduseFile(request);
			updateParamOutputFile(request);
			updateParamOutputFormat(request);
		} else {
			// setDefaultRequests calls back into this method with a one-element vector, so the
			// recursion stops after a single round.
			setDefaultRequests();
		}
	}

	/**
	 * Needs the parameter group to exist, so getGuiComponent must have been called beforehand.
	 */
	public void setDefaultRequests() throws ProcessorException {
		SebsRequestElementFactory.getInstance();
		final Vector requests = new Vector();
		requests.add(createDefaultRequest());
		setRequests(requests);
	}

	public void setApp(ProcessorApp app) {
	}

	/**
	 * Creates a default request, i.e. with default parameter values and empty
	 * product references.
	 * 
	 * @return the default request
	 */
	private Request createDefaultRequest() {
		// Resets every parameter that createRequest reads back to its factory default, so the
		// request built at the end holds only defaults.
		_paramGroup.getParameter("Z_ref").setDefaultValue();
		_paramGroup.getParameter("hi").setDefaultValue();
		_paramGroup.getParameter("Q_ref").setDefaultValue();
		_paramGroup.getParameter("U_ref").setDefaultValue();
		_paramGroup.getParameter("T_ref").setDefaultValue();
		_paramGroup.getParameter("P_ref").setDefaultValue();
		_paramGroup.getParameter("P_sur").setDefaultValue();
        _paramGroup.getParameter("S_dwn").setDefaultValue();
		_paramGroup.getParameter("USE_Sdwn").setDefaultValue();
		_paramGroup.getParameter("Visi").setDefaultValue();
        _paramGroup.getParameter("USE_LUM").setDefaultValue();
        _paramGroup.getParameter("USE_LAI").setDefaultValue();
		
		_paramGroup.getParameter(INPUT_AATSR_PARAM_NAME).setDefaultValue();
		_paramGroup.getParameter(INPUT_SMAC_PARAM_NAME).setDefaultValue();
		_paramGroup.getParameter(INPUT_Landuse_PARAM_NAME).setDefaultValue();
		_paramGroup.getParameter(INPUT_LAI_PARAM_NAME).setDefaultValue();
		_paramGroup.getParameter("output_product").setDefaultValue();
		_paramGroup.getParameter("output_format").setDefaultValue();
		// The bound i<26 covers LUC_1 to LUC_25, matching the 25 class parameters registered in
		// initParamGroup and the loops in createLanduseTab, createRequest and updateParamValues.
		for(int i=1;i<26;i++)
		{
		  
		   String luc = "LUC_"+i;		  
		  _paramGroup.getParameter(luc).setDefaultValue();
		  
		}
		return createRequest();
	}

	private void createUI() throws RequestElementFactoryException {
		// The group must be complete before the tabs are built, because both tab builders fetch
		// editors from it by name.
		initParamGroup();
		_tabbedPane = new JTabbedPane();
		_tabbedPane.add("I/O Parameters", createPathTab());
		_tabbedPane.add("Landuse Parameters", createLanduseTab());
	}

	/**
	 * Registers every parameter in one fresh group and then wires three kinds of listeners: file
	 * validation on AATSR and SMAC, a console print on AATSR, and a group-wide listener that
	 * enables or disables the optional inputs when their flags change.
	 */
	private void initParamGroup() throws RequestElementFactoryException {
		_paramGroup = new ParamGroup();

	    // Each double parameter gets a name, label, description, default and unit text; for
	    // example Z_ref starts at 2 with unit "(m)", and P_sur at 100100 Pa sits 100 Pa above
	    // P_ref.
	    _paramGroup.addParameter(_factory.createDoubleParameter("Z_ref",
	    			"Reference height", "Reference height (m)", 2d, "(m)"));
	    _paramGroup.addParameter(_factory.createDoubleParameter("hi",
	    			"PBL height", "Height of the PBL (m)", 1000d, "(m)"));
	    _paramGroup.addParameter(_factory.createDoubleParameter("Q_ref",
	    			"Humidity", "Specific humidity at reference height (kg/kg)", 0.006d, "(kg/kg)"));
	    _paramGroup.addParameter(_factory.createDoubleParameter("U_ref",
	    			"Wind speed", "Wind speed at reference height (m/s)", 2d, "(m/s)"));
	    _paramGroup.addParameter(_factory.createDoubleParameter("T_ref",
	                "Temperature", "Air temperature at reference height (C)", 25d, "(C)"));
	    _paramGroup.addParameter(_factory.createDoubleParameter("P_ref",
	                "Pressure", "Pressure at reference height (Pa)", 100000d, "(Pa)"));
	    _paramGroup.addParameter(_factory.createDoubleParameter("P_sur",
                "Pressure at surface", "Pressure at surface (Pa)", 100100d, "(Pa)"));
	    _paramGroup.addParameter(_factory.createDoubleParameter("S_dwn",
                "Downward solar radiation", "Downward solar radiation", 1025d, ""));
	    // USE_Sdwn, USE_LUM and USE_LAI all default to false, so downward radiation, land-use and
	    // LAI inputs start out unused and their editors disabled.
	    _paramGroup.addParameter(_factory.createBooleanParameter("USE_Sdwn",
                "Solar radiation",
                "Solar radiation data",
                false));
	    
	    _paramGroup.addParameter(_factory.createDoubleParameter("Visi",
                "Horizontal visibility", "Horizontal visibility (km)", 39.2d, "(km)"));
	    _paramGroup.addParameter(_factory.createBooleanParameter("USE_LUM",
                "Land use file",
                "Land use file",
                false));
	    _paramGroup.addParameter(_factory.createBooleanParameter("USE_LAI",
                "Leaf area index file",
                "Canopy total leaf area index (-)",
                false));
	   
	    
	    //land_use parameters
	            
	    _paramGroup.addParameter(_factory.createParameter(SebsConstants.CLASSES_PARAM_NAME,
                "Land-use classes and associated vegetation height values (m)"));
        
	     // Class heights LUC_1 to LUC_25 are numbered without gaps because every later loop builds
	     // the name as "LUC_" plus a counter from 1 to 25.
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_1",
                 "Class 1:  Grass",
                 "Height of grass (m)", 0.25d, "(m)"));
	     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_2",
                 "Class 2:  Maize",
                 "Height of maize (m)", 0.9559d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_3",
                 "Class 3:  Potatoes",
                 "Height of potatoes (m)", 0.4699d, "(m)"));	     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_4",
                 "Class 4:  Beets",
                 "Height of Beets (m)", 0.4639d, "(m)"));	     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_5",
                 "Class 5:  Cereals",
                 "Height of Cereals (m)", 0.9559d, "(m)"));	      
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_6",
                 "Class 6:  Other crops",
                 "Height of other crops (m)", 0.4699d, "(m)"));	     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_7",
                 "Class 7:  Greenhouses",
                 "Height of greenhouses (m)", 2.9897d, "(m)"));	 	     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_8",
                 "Class 8:  Orchards",
                 "Height of Orchards (m)", 4.4596d, "(m)"));	       
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_9",
                 "Class 9:  Bulbs",
                 "Height of Bulbs (m)", 0.4699d, "(m)"));	     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_10",
                 "Class 10: Deciduous forest",
                 "Height of coniferous forest (m)", 8.9809d, "(m)"));	    
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_11",
                 "Class 11: Coniferous forest",
                 "Grass height (m)", 8.9809d, "(m)"));		     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_12",
                 "Class 12: Heather",
                 "Height of heather (m)", 0.3d, "(m)"));		     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_13",
                 "Class 13: Other open spaces in natual areas",
                 "Height of other open spaces in natual areas (m)", 0.3d, "(m)"));	     
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_14",
                 "Class 14: Bare soil in natural area",
                 "Height of bare soil in natural area (m)", 0.0088d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_15",
                 "Class 15: Fresh water",
                 "Height of fresh water (m)", 0.0015d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_16",
                 "Class 16: Salt water",
                 "Height of salt water (m)", 0.0015d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_17",
                 "Class 17: Continuous urban area",
                 "Height of continuous urban area (m)", 8.1265d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_18",
                 "Class 18: Build-up area in rural area",
                 "Height of build-up area in rural area (m)", 4.0353d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_19",
                 "Class 19: Deciduous forest in urban area",
                 "Height of deciduous forest in urban area (m)", 8.9809d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_20",
                 "Class 20: Confiferous forest in urban area",
                 "Height of confiferous forest in urban area (m)", 8.9809d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_21",
                 "Class 21: Build-up area with dense forest",
                 "Height of build-up area with dense forest (m)", 8.9809d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_22",
                 "Class 22: Grass in build up area",
                 "Height of Grass in build up area (m)", 0.2456d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_23",
                 "Class 23: Bare soil in build up area",
                 "Height of bare soil in build up area (m)", 0.0088d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_24",
                 "Class 24: Main roads and railways",
                 "Height of main roads and railways (m)", 0.0257d, "(m)"));
	     _paramGroup.addParameter(_factory.createDoubleParameter("LUC_25",
                 "Class 25: Buildings in rural areas",
                 "Height of buildings in rural areas (m)", 4.0353d, "(m)"));
	     
	        
		// File-path parameters are created by the factory's custom input method; their values are
		// read back as text in the create…ProductRef methods.
		Parameter inputAATSRFileParameter = _factory.createCustomInputParameter(
				INPUT_AATSR_PARAM_NAME,
				INPUT_AATSR_LABELTEXT,
				INPUT_AATSR_DESCRIPTION);

		_paramGroup.addParameter(inputAATSRFileParameter);

		Parameter inputSMACFileParameter = _factory.createCustomInputParameter(
                INPUT_SMAC_PARAM_NAME,
                INPUT_SMAC_LABELTEXT,
                INPUT_SMAC_DESCRIPTION);
		
		// Each change to the AATSR path triggers a product read and a band check, and any problem
		// is reported in a dialog.
		inputAATSRFileParameter
        	.addParamChangeListener(new ParamChangeListener() {

	            public void parameterValueChanged(ParamChangeEvent e) {
	                checkForValidAATSRFile(e.getParameter());
	            }
        });
		_paramGroup.addParameter(inputSMACFileParameter);
		
		Parameter inputLanduseFileParameter = _factory.createCustomInputParameter(
                INPUT_Landuse_PARAM_NAME,
                INPUT_Landuse_LABELTEXT,
                INPUT_Landuse_DESCRIPTION);	
		_paramGroup.addParameter(inputLanduseFileParameter);
		
		Parameter inputLAIFileParameter = _factory.createCustomInputParameter(
                INPUT_LAI_PARAM_NAME,
                INPUT_LAI_LABELTEXT,
                INPUT_LAI_DESCRIPTION);
		
		// The SMAC path gets the same kind of check, looking for two reflectance bands.
		inputSMACFileParameter
        	.addParamChangeListener(new ParamChangeListener() {

	            public void parameterValueChanged(ParamChangeEvent e) {
	                checkForValidSMACFile(e.getParameter());
	            }
        });
		
		// A second listener on the AATSR parameter runs on each change as well, alongside the
		// validation listener.
		inputAATSRFileParameter
    	.addParamChangeListener(new ParamChangeListener() {

            public void parameterValueChanged(ParamChangeEvent e) {
                System.out.println("parameterValueChanged()");
            }
        });
		_paramGroup.addParameter(inputLAIFileParameter);

		_paramGroup.addParameter(_factory.createDefaultOutputProductParameter());
		_paramGroup.addParameter(_factory.createOutputFormatParameter());

		 // This group-level listener routes every value change to parameterChanged, which acts
		 // only on the three flag names.
		 _paramGroup.addParamChangeListener(createParamChangeListener());
	}

	private void addParameter(Parameter parameter) {
		// Creates the group on demand, so a parameter can be added before initParamGroup has run.
		if (_paramGroup == null) {
			_paramGroup = new ParamGroup();
		}
		_paramGroup.addParameter(parameter);
	}

	/**
	 * Gets a parameter by its name.
	 */
	public Parameter getParameter(String name) {
		// Lookup by name; the group must already exist, otherwise this dereferences null.
		return _paramGroup.getParameter(name);
	}

	private ParamChangeListener createParamChangeListener() {
		// Inner listener that forwards to the outer instance, keeping the dispatch logic in one
		// private method.
		return new ParamChangeListener() {
			public void parameterValueChanged(ParamChangeEvent e) {
			    SebsProcessorUI.this.parameterChanged(e);
			}
		};
	}

	private void parameterChanged(ParamChangeEvent e) {
		// Dispatches on the parameter name. The cast assumes each of the three flags holds a
		// Boolean value.
		Parameter param = e.getParameter();
		String paramName = param.getName();
		if ("USE_LAI".equals(paramName)) {
			boolean enabled = ((Boolean) param.getValue()).booleanValue();
			enableLAIParameters(enabled);
		}
		else if ("USE_LUM".equals(paramName)) {
            boolean enabled = ((Boolean) param.getValue()).booleanValue();
            enableLanduseParameters(enabled);
        }
		else if ("USE_Sdwn".equals(paramName)) {
            boolean enabled = ((Boolean) param.getValue()).booleanValue();
            enableSdwnParameters(enabled);
        }
	}

	private void enableSdwnParameters(boolean enabled) {
		// Writes the flag value back, then enables or disables the S_dwn editor to match.
		// createPathTab calls this with false so the field starts disabled, in line with the
		// flag's default.
		Parameter toUpdate = _paramGroup.getParameter("USE_Sdwn");
		try {
			toUpdate.setValue(new Boolean(enabled));
		} catch (ParamValidateException e) {
			_logger
					.severe("Unable to validate parameter 'USE_Sdwn'");
			Debug.trace(e);
		}

		toUpdate = _paramGroup.getParameter("S_dwn");
		// Only the editor is enabled or disabled; the S_dwn value itself is left unchanged.
		toUpdate.getEditor().setEnabled(enabled);
	}
	
	private void enableLAIParameters(boolean enabled) {
		// Same pattern as enableSdwnParameters, here for the LAI flag and the LAI file editor.
		Parameter toUpdate = _paramGroup.getParameter("USE_LAI");
		try {
			toUpdate.setValue(new Boolean(enabled));
		} catch (ParamValidateException e) {
			_logger
					.severe("Unable to validate parameter 'USE_LAI'");
			Debug.trace(e);
		}

		toUpdate = _paramGroup.getParameter(INPUT_LAI_PARAM_NAME);
		toUpdate.getEditor().setEnabled(enabled);
	}
	private void enableLanduseParameters(boolean enabled) {
        // Same pattern, for the land-use flag and the land-use file editor.
        Parameter toUpdate = _paramGroup.getParameter("USE_LUM");
        try {
            toUpdate.setValue(new Boolean(enabled));
        } catch (ParamValidateException e) {
            _logger
                    .severe("Unable to validate parameter 'USE_LUM'");
            Debug.trace(e);
        }

        toUpdate = _paramGroup.getParameter(INPUT_Landuse_PARAM_NAME);
        toUpdate.getEditor().setEnabled(enabled);
    }

	private void addValueParam(String name, JPanel panel, int gridy) {
		Parameter param = _paramGroup.getParameter(name);
		// Label, value field and unit label share row gridy; anchor WEST is set before the label
		// and gridwidth=1 before the field and unit, so those two each take one column.
		GridBagConstraints gbc = createLineConstraint(gridy);
		GridBagUtils.setAttributes(gbc, "anchor=WEST");
		GridBagUtils.addToPanel(panel, param.getEditor().getLabelComponent(),
				gbc);
		GridBagUtils.setAttributes(gbc, "gridwidth=1");
		GridBagUtils.addToPanel(panel, getComponent(param), gbc);
		GridBagUtils.addToPanel(panel, getPhysUnit(param), gbc);
	}

	private void addInputFileParam(String name, JPanel panel, int gridy) {
		Parameter param = _paramGroup.getParameter(name);
		// Uses two rows: the label goes at gridy, and the field goes at gridy+1, spanning four
		// columns and filling the cell.
		GridBagConstraints gbc = GridBagUtils.createConstraints(null);
		gbc.gridx = 0;
		gbc.gridy = gridy;
		GridBagUtils
				.setAttributes(gbc, "insets.top=7,anchor=SOUTHWEST, weighty=1");
		GridBagUtils.addToPanel(panel, param.getEditor().getLabelComponent(),
				gbc);
		gbc.gridy++;
		GridBagUtils
				.setAttributes(
						gbc,
						"insets.top=0,anchor=NORTHWEST, fill=BOTH, weightx=1.5, weighty=1, gridwidth=4");
		GridBagUtils.addToPanel(panel, getComponent(param), gbc);
	}

	private static JLabel getPhysUnit(Parameter parameter) {
		// Returns the editor's unit label, which shows the unit text passed to the factory, such
		// as "(m)".
		return parameter.getEditor().getPhysUnitLabelComponent();
	}

	private void addBooleanParam(String name, JPanel panel, int gridy) {
		Parameter param = _paramGroup.getParameter(name);
		// Places only the editor component on the row, with no separate label and no unit.
		GridBagConstraints gbc = createLineConstraint(gridy);
		GridBagUtils.setAttributes(gbc, "anchor=NORTHWEST, weightx=1, weighty=1");
		GridBagUtils.addToPanel(panel, getComponent(param), gbc);
	}

	private void addCheckFileParam(String name, JPanel panel, int gridy) {
		Parameter param = _paramGroup.getParameter(name);
		// Places the file field on a single row with the same span as addInputFileParam but
		// without a label row.
		GridBagConstraints gbc = createLineConstraint(gridy);
		GridBagUtils
				.setAttributes(
						gbc,
						"insets.top=0,anchor=NORTHWEST, fill=BOTH, weightx=1.5, weighty=1, gridwidth=4");
		GridBagUtils.addToPanel(panel, getComponent(param), gbc);
		

		// The editor starts disabled, and only a flag change through enableLanduseParameters or
		// enableLAIParameters turns it on.
		param.getEditor().setEnabled(false);
	}

	private static GridBagConstraints createLineConstraint(int gridy) {
		// Builds constraints from the attribute string "gridy=<n>", so only the row is fixed and
		// the other settings keep their defaults.
		return GridBagUtils.createConstraints("gridy=" + String.valueOf(gridy));
	}

	private static JComponent getComponent(Parameter parameter) {
		// Returns the editing widget that the parameter's editor supplies.
		return parameter.getEditor().getComponent();
	}

	private JPanel createPathTab() {
		JPanel panel = GridBagUtils.createDefaultEmptyBorderPanel();
		GridBagConstraints gbc = GridBagUtils.createConstraints(null);
		// Rows are handed out from this counter. Worked trace: the eight value rows take 0 to 7,
		// USE_Sdwn takes 8 and S_dwn takes 9, then AATSR uses rows 10 and 11, SMAC 13 and 14,
		// USE_LUM 16 with the land-use field 17, USE_LAI 20 with the LAI field 21, and
		// output_product 24 and 25.
		int line = 0;
		addValueParam("Z_ref", panel, line++);
		addValueParam("Q_ref", panel, line++);
		addValueParam("U_ref", panel, line++);
		addValueParam("T_ref", panel, line++);
		addValueParam("P_ref", panel, line++);
		addValueParam("P_sur", panel, line++);
		addValueParam("hi", panel, line++);
        addValueParam("Visi", panel, line++);
        addBooleanParam("USE_Sdwn", panel, line++);
        addValueParam("S_dwn", panel, line++);        
        enableSdwnParameters(false);
        
        addInputFileParam(INPUT_AATSR_PARAM_NAME, panel, line++);
        // Each input-file parameter fills two rows but the counter advances by only one, so these
        // extra two steps skip one spare row; for AATSR, line goes 10 → 11 → 13.
        line+=2;
		addInputFileParam(INPUT_SMAC_PARAM_NAME, panel, line++);
        line+=2;
        addBooleanParam("USE_LUM", panel, line++);
        addCheckFileParam(INPUT_Landuse_PARAM_NAME, panel, line++);
        line+=2;
        addBooleanParam("USE_LAI", panel, line++);
        addCheckFileParam(INPUT_LAI_PARAM_NAME, panel, line++);
        line+=2;
        
		addInputFileParam("output_product", panel, line++);

		gbc.gridx = 0;
		// The output format is placed by hand rather than with a helper, so that it can use its
		// own weights and no fill.
		Parameter param = _paramGroup.getParameter("output_format");
		// With line at 25 after output_product, the format label lands on row 27 and its editor on
		// row 28, leaving row 26 empty.
		gbc.gridy = line + 2;
		GridBagUtils
				.setAttributes(gbc,
						"insets.top=7, anchor=SOUTHWEST, fill=NONE, weightx = 0, weighty=0.5");
		GridBagUtils.addToPanel(panel, param.getEditor().getLabelComponent(),
				gbc);
		gbc.gridy++;
		GridBagUtils.setAttributes(gbc,
				"insets.top=0, anchor=NORTHWEST, weighty=0.5");
		GridBagUtils.addToPanel(panel, getComponent(param), gbc);

		
		return panel;
	}

	/**
	 * Puts one header row at 0, then LUC_1 to LUC_25 on rows 1 to 25 using the same three-column
	 * layout as the value rows.
	 */
	private JPanel createLanduseTab() {
        JLabel label = new JLabel("Land-use classes and associated vegetation height values (m)");
        JPanel panel = GridBagUtils.createDefaultEmptyBorderPanel();
        GridBagConstraints gbc = GridBagUtils.createConstraints(null);
        int line = 0;
        gbc.gridx = 0;
        gbc.gridy = line;
        GridBagUtils.setAttributes(gbc,"insets.top=4, anchor=WEST, weighty=0.5");
        GridBagUtils.addToPanel(panel, label, gbc);
        line++;
        for(int i=1;i<26;i++)
        {
         
          String luc = "LUC_"+i; 
         
         addValueParam(luc, panel, line++);
         
        }
       
        return panel;
    }
    
	/**
	 * Creates a request object based on the current dialog values.
	 * 
	 * @return the current dialog values encapsulated in a request.
	 */
	private Request createRequest() {
		// Builds a request from the current editor values. Order matters: input products are added
		// in the order AATSR, SMAC, land-use, LAI, and the update methods read them back by those
		// positions.
		final Request request = new Request();

		// define the type of the request
		request.setType("SEBS");

		// This may be null when no request has ever been passed to setRequests.
		request.setFile(_requestFile);
		
		request.addParameter(_paramGroup.getParameter("Z_ref"));
        request.addParameter(_paramGroup.getParameter("hi"));
		request.addParameter(_paramGroup.getParameter("Q_ref"));
		request.addParameter(_paramGroup.getParameter("U_ref"));
		request.addParameter(_paramGroup.getParameter("T_ref"));
		request.addParameter(_paramGroup.getParameter("P_ref"));
		request.addParameter(_paramGroup.getParameter("P_sur"));
        request.addParameter(_paramGroup.getParameter("S_dwn"));
		request.addParameter(_paramGroup.getParameter("USE_Sdwn"));
		request.addParameter(_paramGroup.getParameter("Visi"));
        
		// AATSR is always input product 0 and SMAC always product 1, whatever the flags say.
		request.addInputProduct(createInputAATSRProductRef());
        request.addInputProduct(createInputSMACProductRef());
		request.addParameter(_paramGroup.getParameter("USE_LAI"));
        request.addParameter(_paramGroup.getParameter("USE_LUM"));        
		Parameter param = _paramGroup.getParameter("USE_LUM");
		// The land-use product is added only when USE_LUM is true, taking index 2; LAI then takes
		// index 3, or index 2 when land use is off.
		if ((Boolean) param.getValue()) {
		    request.addInputProduct(createInputLanduseProductRef());
        }
        param = _paramGroup.getParameter("USE_LAI");
		if ((Boolean) param.getValue()) {
			request.addInputProduct(createInputLAIProductRef());
        }
		
		for(int i=1;i<26;i++)
		{
		   String luc = "LUC_"+i;
		   // All 25 class heights go into the request whatever USE_LUM is set to.
		   request.addParameter(_paramGroup.getParameter(luc));
		}       
		// The output product is built from two parameters at once, the file name and the format.
		request.addOutputProduct(createOutputProductRef());
		// A separate output_format parameter carries the format text in the request;
		// updateParamOutputFormat reads this one back.
		request.addParameter(createOutputFormatParamForRequest());

		return request;
	}

	private ProductRef createInputAATSRProductRef() {
		// Reads the path as text and wraps it in a ProductRef with no format or type name. A new
		// File is never null, so a reference is returned in every case.
		final String filePath = _paramGroup.getParameter(INPUT_AATSR_PARAM_NAME).getValueAsText();
		File file = new File(filePath);
		if (file != null) {
			return new ProductRef(file, null, null);
		}
		return null;
	}
	
	private ProductRef createInputSMACProductRef() {
        // Same conversion for the SMAC path.
        final String filePath = _paramGroup.getParameter(INPUT_SMAC_PARAM_NAME).getValueAsText();
        File file = new File(filePath);
        if (file != null) {
            return new ProductRef(file, null, null);
        }
        return null;
    }
	
	private ProductRef createInputLanduseProductRef() {
        // Same conversion for the land-use path; createRequest calls it only when USE_LUM is set.
        final String filePath = _paramGroup.getParameter(INPUT_Landuse_PARAM_NAME).getValueAsText();
        File file = new File(filePath);
        if (file != null) {
            return new ProductRef(file, null, null);
        }
        return null;
    }
	
	private ProductRef createInputLAIProductRef() {
        // Same conversion for the LAI path; createRequest calls it only when USE_LAI is set.
        final String filePath = _paramGroup.getParameter(INPUT_LAI_PARAM_NAME).getValueAsText();
        File file = new File(filePath);
        if (file != null) {
            return new ProductRef(file, null, null);
        }
        return null;
    }

	
	private ProductRef createOutputProductRef() {
		final String fileName = _paramGroup.getParameter("output_product")
				.getValueAsText();
		final String fileFormat = _paramGroup.getParameter("output_format")
				.getValueAsText();
		// Both values are read as text and combined into one product reference by the library
		// helper.
		return ProcessorUtils.createProductRef(fileName, fileFormat);
	}

	private Parameter createOutputFormatParamForRequest() {
		final String outputFormat = _paramGroup.getParameter("output_format")
				.getValueAsText();
		// A new Parameter holding only the text, separate from the editor's own parameter object.
		return new Parameter("output_format", outputFormat);
	}

	/**
	 * Updates the output format parameter in the dialog with the values from
	 * the request.
	 * 
	 * @param request
	 *            the request containing the values to be set
	 */
	private void updateParamOutputFormat(Request request) {
		// Requires the request to carry output_format; the format is read as text and set without
		// an exception handler.
		String format = request.getParameter("output_format")
				.getValueAsText();
		_paramGroup.getParameter("output_format").setValue(format, null);
	}

	/**
	 * Updates the output product parameter in the dialog with the values from
	 * the request.
	 * 
	 * @param request
	 *            the request containing the values to be set
	 */
	private void updateParamOutputFile(Request request) {
		// The request's first output product supplies the path, matching the single output added
		// in createRequest.
		File file = new File(request.getOutputProductAt(0).getFilePath());
		_paramGroup.getParameter("output_product").setValue(file, null);
	}

	/**
	 * Updates the value and flag parameters in the dialog with the values
	 * that the request holds.
	 * 
	 * @param request
	 *            the request containing the values to be set
	 */
	private void updateParamValues(Request request) throws ProcessorException {
		// Covers the 12 scalar and flag parameters; LUC_1 to LUC_25 follow in the second loop.
		String[] names = {"Z_ref", "hi", "Q_ref", "U_ref", "T_ref", "P_ref", "P_sur", "S_dwn", "USE_Sdwn",
				"Visi", "USE_LUM", "USE_LAI"};
		for (int i = 0; i < names.length; i++) {
			updateParamValue(request, names[i]);
		}
		for (int i = 1; i < 26; i++) {
			updateParamValue(request, "LUC_" + i);
		}
	}

	private void updateParamValue(Request request, String name) throws ProcessorException {
		// A name missing from the request is skipped, so the group keeps its current value for it.
		Parameter param = request.getParameter(name);
		if (param != null) {
			try {
				_paramGroup.getParameter(name).setValueAsText(param.getValueAsText());
			} catch (ParamValidateException e) {
				// A value that fails validation aborts the update with a ProcessorException, and
				// any names after it in the list are not applied.
				throw new ProcessorException(e.getMessage(), e);
			}
		}
	}

	private void updateParamInputAATSRFile(Request request) {
		// Position 0 holds the AATSR product, as createRequest adds it first.
		File file = new File(request.getInputProductAt(0).getFilePath());
		_paramGroup.getParameter(INPUT_AATSR_PARAM_NAME).setValue(file, null);
	}
	
	private void updateParamInputSMACFile(Request request) {
        // Position 1 holds the SMAC product.
        File file = new File(request.getInputProductAt(1).getFilePath());
        _paramGroup.getParameter(INPUT_SMAC_PARAM_NAME).setValue(file, null);
    }
	
	private void updateParamInputLAIFile(Request request) {
        if (isFlagSet(request, "USE_LAI")) {
            // The LAI product's position depends on the land-use flag: with USE_LUM true it is at
            // 3 (after AATSR, SMAC, land-use), otherwise at 2.
            File file = new File(request.getInputProductAt(isFlagSet(request, "USE_LUM") ? 3 : 2).getFilePath());
            _paramGroup.getParameter(INPUT_LAI_PARAM_NAME).setValue(file, null);
        }
    }
	private void updateParamInputLanduseFile(Request request) {
        if (isFlagSet(request, "USE_LUM")) {
            // When present, the land-use product always sits at position 2, directly after SMAC.
            File file = new File(request.getInputProductAt(2).getFilePath());
            _paramGroup.getParameter(INPUT_Landuse_PARAM_NAME).setValue(file, null);
        }
    }

	private static boolean isFlagSet(Request request, String name) {
		// Reads the flag from the request rather than from the group. parseBoolean gives true only
		// for the text "true" in any case, and the request must contain the parameter.
		return Boolean.parseBoolean(request.getParameter(name).getValueAsText());
	}

	private void checkForValidAATSRFile(Parameter parameter) {
		// The parameter value may arrive as a File or as a String path; both are turned into a
		// File.
		Object value = parameter.getValue();
		File file = null;
		if (value instanceof File) {
			file = (File) value;
		}
		if (value instanceof String) {
			file = new File((String) value);
		}
		// A path that does not exist is skipped without any message, so only existing files are
		// opened and checked.
		if (file != null && file.exists()) {
			String msg = null;

			try {
				// A null product counts as an unknown format, and an IOException's message is
				// shown as the error text.
				Product product = ProductIO.readProduct(file, null);
				if (product != null) {
					String Band1Name = "btemp_nadir_1200";
					String Band2Name = "btemp_nadir_1100";
					// The file is rejected when either brightness-temperature band is missing, and
					// the message names both bands.
					if ((product.getBand(Band2Name ) == null)
							|| (product.getBand(Band1Name ) == null)) {
						msg = "The SEBS Processor only works with AATSR files which contain\n"
								+ "at least the bands '"
								+ Band1Name + "' and '"+Band2Name+"'.";
					}
				} else {
					msg = "Unknown file format.";
				}
			} catch (IOException e) {
				msg = e.getMessage();
			}

			// One dialog reports whichever problem was found; nothing is shown when the file
			// passes.
			if (msg != null) {
				JOptionPane.showMessageDialog(getGuiComponent(),
						"Invalid input file:\n" + msg, "SEBS Processor",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Same flow as checkForValidAATSRFile, but the required bands are the two nadir reflectance
	 * bands.
	 */
	private void checkForValidSMACFile(Parameter parameter) {
        Object value = parameter.getValue();
        File file = null;
        if (value instanceof File) {
            file = (File) value;
        }
        if (value instanceof String) {
            file = new File((String) value);
        }
        if (file != null && file.exists()) {
            String msg = null;

            try {
                Product product = ProductIO.readProduct(file, null);
                if (product != null) {
                    String Band5Name = "reflec_nadir_0870";
                    String Band6Name = "reflec_nadir_0670";
                    if ((product.getBand(Band5Name ) == null) 
                            || (product.getBand(Band6Name ) == null)) {
                        msg = "The SEBS Processor only works with SMAC files which contain\n"
                                +"at least the bands '"
                            + Band5Name + "' and '"+Band6Name+"'.";
                    }
                } else {
                    msg = "Unknown file format.";
                }
            } catch (IOException e) {
                msg = e.getMessage();
            }

            if (msg != null) {
                JOptionPane.showMessageDialog(getGuiComponent(),
                        "Invalid input file:\n" + msg, "SEBS Processor",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
