/*
 * Builds and runs the main window, which has two tabs: one turns a PSL file into a BED file and an
 * HNS file, and the other reads an HNS file back for a BED rewrite or for annotation. On the PSL
 * tab, Start builds a ReadWorker. The worker copies the path fields on the event thread and
 * replaces ReadInfo with a new Reads. It then loads the PSL and map files in the background,
 * writes the BED file and serializes the Reads object to the HNS path. On the HNS tab, HNSReader
 * deserializes a Reads object through the HNS_CLASSES filter and stores it in ReadInfo. Analyze
 * does this load on a SwingWorker and opens a control dialog, and StartAnnotation then hands
 * ReadInfo, the progress bar and the shared SerialAnnotations list to an AnnotationWorker. A
 * single document listener watches every path field and enables each action button only when the
 * fields that action needs are non-blank.
 */
package almevo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * The application's main frame.
 */
public class AlmeVoView extends FrameView {

    private String TreatmentMapFile = null;
    /**
     * A single instance is registered on the document of every file-path field in initComponents,
     * so any edit in those fields rechecks which buttons are enabled. The constructor creates it
     * before calling initComponents, because initComponents registers it as each field is built.
     */
    private FileOpenDocListener TextFieldListener = null;
    /**
     * Built on the first "Edit Treatment Colours" click and reused after that. Start passes it to
     * Reads unchanged, so it is still null if the colour button was never clicked.
     */
    private Treatment Treatments = null;
    /**
     * Holds the current read data. ReadWorker's constructor replaces it on each Start, and every
     * successful HNSReader.Load replaces it with the deserialized object. ShowInfo, the control
     * dialog and the annotation worker all use whichever object was stored last.
     */
    private Reads ReadInfo = null;
    /**
     * Holds the latest annotation worker; each StartAnnotation call replaces it.
     */
    private AnnotationWorker Annotation = null;
    
    /**
     * Created once in the constructor and never reassigned. The AnnotationWorker built in
     * StartAnnotation and the dialog built in DisplayAnnotation therefore both receive this same
     * list object.
     */
    private ArrayList<HashMap<GeneAnnotation.TableCols, Object>> SerialAnnotations = null;
    /**
     * Rebuilt on every DisplayAnnotation call; only the newest dialog is kept.
     */
    private AnnotationDialog AnnotationTableDialog = null;
    /**
     * Passed back into Reads.ControlColours and replaced by its return value, so a dialog from one
     * Analyze run is offered to the next run rather than always being built again.
     */
    private ControlDialog ControlDialogBox = null;

    // The classes an HNS file holds; any other class in the file is refused before it is made.
    private static final ObjectInputFilter HNS_CLASSES = ObjectInputFilter.Config.createFilter(
        "almevo.*;java.util.HashMap;java.util.Map$Entry;java.util.HashSet;java.util.TreeMap;java.util.ArrayList;"
        + "java.lang.Number;java.lang.Long;java.awt.Color;!*");
    
    /**
     * Turns the Analyze button back on. It is public so the objects this view is handed to, such
     * as the workers given AlmeVoView.this, can re-enable it.
     */
    public void FinishAnalyze()
    {
        jButtonAnalyze.setEnabled(true);
    }
    
    /**
     * Delegates to the current Reads with the main frame as owner. ReadInfo must already have been
     * set by a Start run or an HNS load, or this call dereferences null.
     */
    public void ShowInfo()
    {
        ReadInfo.ShowInfo(getFrame());
    }
    
    /**
     * Wraps the shared SerialAnnotations list in a new dialog on each call, so the dialog shows
     * whatever rows the list holds at that moment.
     */
    public void DisplayAnnotation()
    {
         AnnotationTableDialog = new AnnotationDialog(this, SerialAnnotations);
         AnnotationTableDialog.Show();        
    }

    /**
     * The order of the steps matters. The document listener must exist before initComponents
     * registers it. The status labels and the progress bar exist only after initComponents, so the
     * status-bar setup has to follow it. The final setText and setValue calls come last so that
     * the listeners already attached react to them.
     */
    public AlmeVoView(SingleFrameApplication app) {
        super(app);
        TextFieldListener = new FileOpenDocListener();
        
        SerialAnnotations = new ArrayList<>();
        
        initComponents();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // Reads the delay, in milliseconds, after which a status message is cleared, from the
        // application's resource map for this view.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        // This is a one-shot timer, and every "message" event restarts it. The label is therefore
        // blanked messageTimeout milliseconds after the latest message, not the first one.
        messageTimer = new Timer(messageTimeout, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        // Without this the timer would fire every period and keep blanking the label after the
        // first timeout.
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Fills every slot of the 15-entry array from the keys "StatusBar.busyIcons[0]" to
        // "StatusBar.busyIcons[14]". The array comes from a field initializer, which Java runs
        // before the constructor body, so it already exists here.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Steps through the icons in a cycle. For example, index 14 becomes (14 + 1) % 15
                // = 0, so the animation wraps back to the first icon.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        progressBar.setVisible(false);

        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // Mirrors the framework Task events reported by the application context onto the status
        // bar. The SwingWorkers in this class are not framework Tasks, so they set the progress
        // bar themselves.
        taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                // A "started" event while the animation is already running leaves the icon index
                // alone. The bar stays indeterminate until a "progress" event brings a real value.
                if ("started".equals(propertyName)) {
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    // Stops the animation, restores the idle icon and hides the bar. It resets the
                    // value to 0 so that the next task does not briefly show the old percentage.
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setVisible(false);
                    progressBar.setValue(0);
                } else if ("message".equals(propertyName)) {
                    String text = (String) (evt.getNewValue());
                    // A null message is shown as an empty label. The restart extends the clearing
                    // delay for every new message.
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    // Task progress arrives as an Integer percentage from 0 to 100 and switches
                    // the bar to determinate mode.
                    int value = (Integer) (evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });
        
        // Clears every path field so that, through the shared listener, all the action buttons
        // begin in the disabled state that their fields call for.
        jTextFieldMapFile.setText("");
        jTextFieldPSLFile.setText("");
        jTextFieldBedFile.setText("");
        jTextFieldHNSFile.setText("");
        jTextFieldBedTitle.setText("");
        
        // Moves both sliders from JSlider's default of 50 to 90. The SliderListeners attached in
        // initComponents fire here, so each value label changes from "50%" to "90%".
        jSliderCoverage.setValue(90);
        jSliderIdentity.setValue(90);
    }
    
    // Made on the event thread, which alone reads the fields and sets the progress bar; the
    // worker thread hands its steps on through publish.
    private class ReadWorker extends SwingWorker<Void, String>
    {        
        /**
         * Field initializers run when the worker is built on the event thread. The background
         * thread works only on these copied strings, so editing a path field during a run does not
         * change which files that run uses.
         */
        private final String PSLFile = jTextFieldPSLFile.getText(), MapFile = jTextFieldMapFile.getText();
        private final String BedFile = jTextFieldBedFile.getText(), HNSFile = jTextFieldHNSFile.getText();

        /**
         * Runs on the event thread, before execute. It replaces the outer ReadInfo with a fresh
         * Reads built from the given settings. It also puts the progress bar into an
         * indeterminate, text-painted state that process() and done() later update.
         */
        public ReadWorker(String title, int window, int coverage, int identity, Treatment treatments)
        {
            ReadInfo = new Reads(title, window, coverage, identity, treatments);
            progressBar.setEnabled(true);
            progressBar.setVisible(true);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            progressBar.setIndeterminate(true);
            progressBar.setString("Processing...");
        }

        // Any error reaches done(), which reports it.
        @Override
        protected Void doInBackground() throws Exception {
            // Reads the PSL and map files into ReadInfo and passes this view along. If this
            // throws, neither output file is written and done() reports the error.
            ReadInfo.LoadPSL(PSLFile, MapFile, AlmeVoView.this);

            // Write the Bed file
            publish("Writing Bed file...");
            // The BED file is written before the HNS file, so a failure here leaves no new HNS
            // file behind.
            ReadInfo.WriteBed(BedFile);

            // Write the serialized HNS file
            publish("Writing HNS file...");
            // The file stream is declared outside the try so that finally can still close it when
            // the ObjectOutputStream constructor or writeObject throws before HNSOut.close runs.
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(HNSFile);
                ObjectOutputStream HNSOut = new ObjectOutputStream(fos);
                // Serializes the whole Reads object graph. HNSReader can read it back only if
                // every class in that graph passes HNS_CLASSES.
                HNSOut.writeObject(ReadInfo);
                // Closing the object stream flushes it and closes fos. The later fos.close in
                // finally then does nothing on the already closed stream.
                HNSOut.close();
            }
            catch (InvalidClassException e)
            {
                // Logs the problem and rethrows it, so get() in done() receives it and the user
                // sees the message.
                System.err.println("Fatal: InvalidClass: " + e);
                e.printStackTrace();                                                    
                throw e;
            }
            catch (NotSerializableException e)
            {
                System.err.println("Fatal: NotSerializable: " + e);
                e.printStackTrace();
                throw e;
            }                
            finally
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            // A Void worker has nothing to return; the results are ReadInfo and the two files.
            return null;
        }

        /**
         * SwingWorker may combine several publish calls into one list. Only the newest step is
         * shown: if "Writing Bed file..." and "Writing HNS file..." arrive together, the bar shows
         * the second one.
         */
        @Override
        protected void process(List<String> steps)
        {
            progressBar.setString(steps.get(steps.size() - 1));
        }
        
        // Only a run that wrote its files fills the HNS input and moves to the HNS tab.
        @Override
        protected void done()
        {
            // get() rethrows a failure from doInBackground as an ExecutionException that wraps it,
            // so the dialog shows the wrapped cause's message. An exception without a cause, such
            // as a cancellation, shows its own message.
            try {
                get();
                // Copies the freshly written HNS path into the HNS tab's input field, which may
                // enable its buttons through the listener. It then selects tab index 1, the HNS
                // tab, because that tab was added second in initComponents.
                jTextFieldHNSInputFile.setText(jTextFieldHNSFile.getText());
                jTabbedPaneMain.setSelectedIndex(1);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, (e.getCause() != null ? e.getCause() : e).getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
            finally
            {
                // Runs whether the run succeeded or failed. It hides the bar and re-enables Start,
                // which the click disabled so that two runs cannot overlap.
                progressBar.setString("Done.");
                progressBar.setEnabled(false);
                progressBar.setVisible(false);
                jButtonStart.setEnabled(true);        
            }
        }        
    }
    
    /**
     * Reads one HNS file into ReadInfo and can also write a BED file from it. Analyze builds one
     * without a BED path; WriteBed builds one with a BED path.
     */
    private class HNSReader
    {
        /**
         * A null value means Load writes no BED file.
         */
        String BedFileName = null;
        String HNSFileName = null;
        /**
         * Stored with the other settings; Load's message dialogs are given a null parent.
         */
        Component Owner;
        
        public HNSReader(String hnsFile, String bedFile, Component owner)
        {             
            BedFileName = bedFile;
            HNSFileName = hnsFile;           
            Owner = owner;
        }
               
        /**
         * Returns true only when deserialization produced a non-null Reads and any requested BED
         * write returned normally. Each failure branch shows a dialog first and returns false. If
         * readObject throws, ReadInfo keeps the object it held before.
         */
        protected boolean Load()
        {
            try {
                // Read in the HNS file; both streams close however the read ends, and only the
                // classes an HNS file holds are read.
                try (FileInputStream fis = new FileInputStream(HNSFileName);
                     ObjectInputStream HNSIn = new ObjectInputStream (fis))
                {
                    // The filter must be set before the first readObject. Any class in the stream
                    // that the filter rejects makes readObject throw InvalidClassException, which
                    // is handled in the IOException branch below.
                    HNSIn.setObjectInputFilter(HNS_CLASSES);
                    // The cast throws ClassCastException if the file's root object is not a Reads,
                    // and in that case the assignment never happens.
                    ReadInfo = (Reads) HNSIn.readObject();
                }
                // readObject returns null only when null was the object written to the file. That
                // case is reported as unreadable.
                if (ReadInfo != null)
                {
                    // check for bed file output
                    if (BedFileName != null)
                    {
                        // Writes the BED file only after a successful load, from the object just
                        // read.
                        ReadInfo.WriteBed(BedFileName);
                    }         
                }
                else
                {
                    JOptionPane.showMessageDialog(null, "Unreadable data!", "Error: Corrupt HNS File", JOptionPane.ERROR_MESSAGE);  
                    return false;
                }
            }
            catch (ClassNotFoundException | ClassCastException e)
            {
                // ClassNotFoundException means the stream names a class that cannot be found;
                // ClassCastException means the wrong root type. Both are reported under the same
                // title.
                JOptionPane.showMessageDialog(null, e.getMessage(), "Error: Corrupt HNS File", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            catch (IOException e)
            {
                // Catches file-not-found, stream-header, filter-rejection and other read errors,
                // showing the exception's message to the user.
                JOptionPane.showMessageDialog(null, e.getMessage(), "Error: Corrupt HNS File", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
    }

    @Action
    public void showAboutBox() {
        // The about box is built once, centred on the main frame, and reused on every later call.
        if (aboutBox == null) {
            JFrame mainFrame = AlmeVoApp.getApplication().getMainFrame();
            aboutBox = new AlmeVoAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        AlmeVoApp.getApplication().show(aboutBox);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        jTabbedPaneMain = new javax.swing.JTabbedPane();
        jPanelPSL = new javax.swing.JPanel();
        jLabelMapFile = new javax.swing.JLabel();
        jTextFieldMapFile = new javax.swing.JTextField();
        // Each path field's document gets the shared listener right after the field is created,
        // before the constructor's setText calls, so button states follow those calls too.
        jTextFieldMapFile.getDocument().addDocumentListener(TextFieldListener);
        jButtonMapFileOpen = new javax.swing.JButton();
        jLabelPSLFile = new javax.swing.JLabel();
        jTextFieldPSLFile = new javax.swing.JTextField();
        jTextFieldPSLFile.getDocument().addDocumentListener(TextFieldListener);
        jButtonPSLFileOpen = new javax.swing.JButton();
        jLabelBedFile = new javax.swing.JLabel();
        jTextFieldBedFile = new javax.swing.JTextField();
        jTextFieldBedFile.getDocument().addDocumentListener(TextFieldListener);
        jButtonBedFile = new javax.swing.JButton();
        jLabelHNSFile = new javax.swing.JLabel();
        jTextFieldHNSFile = new javax.swing.JTextField();
        jTextFieldHNSFile.getDocument().addDocumentListener(TextFieldListener);
        jButtonHNSFile = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jSliderCoverage = new javax.swing.JSlider();
        jLabelCoverage = new javax.swing.JLabel();
        jLabelIdentity = new javax.swing.JLabel();
        jSliderIdentity = new javax.swing.JSlider();
        jSeparator2 = new javax.swing.JSeparator();
        jButtonEditColours = new javax.swing.JButton();
        jButtonStart = new javax.swing.JButton();
        jLabelCoverageValue = new javax.swing.JLabel();
        jLabelIdentityValue = new javax.swing.JLabel();
        jLabelWindow = new javax.swing.JLabel();
        jSpinnerWindow = new javax.swing.JSpinner();
        jLabelBP = new javax.swing.JLabel();
        jLabelBedTitle = new javax.swing.JLabel();
        jTextFieldBedTitle = new javax.swing.JTextField();
        jPanelHNS = new javax.swing.JPanel();
        jLabelHNSInputFile = new javax.swing.JLabel();
        jTextFieldHNSInputFile = new javax.swing.JTextField();
        jTextFieldHNSInputFile.getDocument().addDocumentListener(TextFieldListener);
        jButtonHNSFileOpen = new javax.swing.JButton();
        jTextFieldGeneAnnotationFile = new javax.swing.JTextField();
        jTextFieldGeneAnnotationFile.getDocument().addDocumentListener(TextFieldListener);
        jLabelGeneAnnotationFile = new javax.swing.JLabel();
        jButtonGeneAnnotationFileOpen = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jButtonAnalyze = new javax.swing.JButton();
        jButtonWriteBed = new javax.swing.JButton();
        jTextFieldHNSBedFile = new javax.swing.JTextField();
        jTextFieldHNSBedFile.getDocument().addDocumentListener(TextFieldListener);
        jButtonOutputBed = new javax.swing.JButton();
        jLabelHNSBedFile = new javax.swing.JLabel();
        jSeparator4 = new javax.swing.JSeparator();
        jSpinnerMinBlockLength = new javax.swing.JSpinner();
        jLabelMinBlockLength = new javax.swing.JLabel();
        jLabelMinBlockLengthBP = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        jFileChooserMain = new javax.swing.JFileChooser();

        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(570, 490));
        mainPanel.setVerifyInputWhenFocusTarget(false);

        jTabbedPaneMain.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        jTabbedPaneMain.setName("jTabbedPaneMain"); // NOI18N
        jTabbedPaneMain.setPreferredSize(new java.awt.Dimension(450, 410));

        // Looks up strings such as tooltips, the BED title and the menu names from this view's
        // resource map.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(almevo.AlmeVoApp.class).getContext().getResourceMap(AlmeVoView.class);
        jPanelPSL.setToolTipText(resourceMap.getString("jPanelPSL.toolTipText")); // NOI18N
        jPanelPSL.setName("jPanelPSL"); // NOI18N
        jPanelPSL.setPreferredSize(new java.awt.Dimension(500, 410));
        jPanelPSL.setRequestFocusEnabled(false);

        jLabelMapFile.setText("Read-Treatment Map File:");
        jLabelMapFile.setName("jLabelMapFile"); // NOI18N

        jTextFieldMapFile.setMaximumSize(new java.awt.Dimension(250, 28));
        jTextFieldMapFile.setName("jTextFieldMapFile"); // NOI18N
        jTextFieldMapFile.setPreferredSize(jTextFieldPSLFile.getPreferredSize());

        // The framework's action map holds an action for each @Action method of this view, looked
        // up by its method name.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(almevo.AlmeVoApp.class).getContext().getActionMap(AlmeVoView.class, this);
        // setAction replaces the button's text with the action's own text, so the setText("...")
        // call has to come after it to take effect.
        jButtonMapFileOpen.setAction(actionMap.get("MapFileOpen")); // NOI18N
        jButtonMapFileOpen.setText("...");
        jButtonMapFileOpen.setName("jButtonMapFileOpen"); // NOI18N

        jLabelPSLFile.setText("PSL File:");
        jLabelPSLFile.setName("jLabelPSLFile"); // NOI18N

        jTextFieldPSLFile.setMaximumSize(new java.awt.Dimension(250, 28));
        jTextFieldPSLFile.setName("jTextFieldPSLFile"); // NOI18N
        jTextFieldPSLFile.setPreferredSize(new java.awt.Dimension(175, 28));

        jButtonPSLFileOpen.setAction(actionMap.get("PSLFileOpen")); // NOI18N
        jButtonPSLFileOpen.setText("...");
        jButtonPSLFileOpen.setMaximumSize(jButtonMapFileOpen.getMaximumSize());
        jButtonPSLFileOpen.setMinimumSize(jButtonMapFileOpen.getMinimumSize());
        jButtonPSLFileOpen.setName("jButtonPSLFileOpen"); // NOI18N
        jButtonPSLFileOpen.setPreferredSize(jButtonMapFileOpen.getPreferredSize());

        jLabelBedFile.setText("Output BED File:");
        jLabelBedFile.setName("jLabelBedFile"); // NOI18N

        jTextFieldBedFile.setName("jTextFieldBedFile"); // NOI18N

        jButtonBedFile.setAction(actionMap.get("SelectOutputBedFile")); // NOI18N
        jButtonBedFile.setText("...");
        jButtonBedFile.setMaximumSize(jButtonMapFileOpen.getMaximumSize());
        jButtonBedFile.setMinimumSize(jButtonMapFileOpen.getMinimumSize());
        jButtonBedFile.setName("jButtonBedFile"); // NOI18N
        jButtonBedFile.setPreferredSize(jButtonMapFileOpen.getPreferredSize());

        jLabelHNSFile.setText("Output HNS File:");
        jLabelHNSFile.setName("jLabelHNSFile"); // NOI18N

        jTextFieldHNSFile.setName("jTextFieldHNSFile"); // NOI18N

        jButtonHNSFile.setAction(actionMap.get("SelectOutputHNSFile")); // NOI18N
        jButtonHNSFile.setText("...");
        jButtonHNSFile.setMaximumSize(jButtonMapFileOpen.getMaximumSize());
        jButtonHNSFile.setMinimumSize(jButtonMapFileOpen.getMinimumSize());
        jButtonHNSFile.setName("jButtonHNSFile"); // NOI18N
        jButtonHNSFile.setPreferredSize(jButtonHNSFile.getPreferredSize());

        jSeparator1.setName("jSeparator1"); // NOI18N

        jSliderCoverage.setMajorTickSpacing(20);
        jSliderCoverage.setPaintLabels(true);
        jSliderCoverage.setPaintTicks(true);
        jSliderCoverage.setToolTipText("Set coverage percentage threshold");
        jSliderCoverage.setName("jSliderCoverage"); // NOI18N

        jLabelCoverage.setText("Coverage %");
        jLabelCoverage.setName("jLabelCoverage"); // NOI18N

        jLabelIdentity.setText("Identity %");
        jLabelIdentity.setName("jLabelIdentity"); // NOI18N

        jSliderIdentity.setMajorTickSpacing(20);
        jSliderIdentity.setPaintLabels(true);
        jSliderIdentity.setPaintTicks(true);
        jSliderIdentity.setName("jSliderIdentity"); // NOI18N

        jSeparator2.setName("jSeparator2"); // NOI18N
        jSeparator2.setPreferredSize(new java.awt.Dimension(500, 6));

        jButtonEditColours.setText("Edit Treatment Colours...");
        // Starts disabled; CheckTextFields enables it once the map file field is non-blank.
        jButtonEditColours.setEnabled(false);
        jButtonEditColours.setName("jButtonEditColours"); // NOI18N
        jButtonEditColours.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEditColoursActionPerformed(evt);
            }
        });

        jButtonStart.setText("Start");
        // Starts disabled; CheckTextFields enables it only when the map, PSL, BED and HNS fields
        // are all non-blank.
        jButtonStart.setEnabled(false);
        jButtonStart.setName("jButtonStart"); // NOI18N
        jButtonStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStartActionPerformed(evt);
            }
        });

        // Uses the slider's default value of 50 at this point, giving "50%". The constructor later
        // sets 90 and the SliderListener relabels it.
        jLabelCoverageValue.setText(String.valueOf(jSliderCoverage.getValue())+"%");
        jLabelCoverageValue.setName("jLabelCoverageValue"); // NOI18N

        jLabelIdentityValue.setText(String.valueOf(jSliderIdentity.getValue())+"%");
        jLabelIdentityValue.setName("jLabelIdentityValue"); // NOI18N

        jLabelWindow.setText("Overlap Window");
        jLabelWindow.setName("jLabelWindow"); // NOI18N

        // The overlap window runs from 0 to 10000 bp in steps of 1 and starts at 0. Start adds 1
        // before passing it on, so Reads receives a value from 1 to 10001.
        jSpinnerWindow.setModel(new javax.swing.SpinnerNumberModel(0, 0, 10000, 1));
        jSpinnerWindow.setName("jSpinnerWindow"); // NOI18N

        jLabelBP.setText("bp");
        jLabelBP.setName("jLabelBP"); // NOI18N

        jLabelBedTitle.setText(resourceMap.getString("jLabelBedTitle.text")); // NOI18N
        jLabelBedTitle.setName("jLabelBedTitle"); // NOI18N

        jTextFieldBedTitle.setText(resourceMap.getString("jTextFieldBedTitle.text")); // NOI18N
        jTextFieldBedTitle.setName("jTextFieldBedTitle"); // NOI18N

        // The horizontal layout places one trailing-aligned column of labels, then the text
        // fields, then the "..." buttons for the four file rows, with the threshold controls,
        // action buttons and separators on their own rows. The numeric gaps are fixed pixel
        // widths.
        org.jdesktop.layout.GroupLayout jPanelPSLLayout = new org.jdesktop.layout.GroupLayout(jPanelPSL);
        jPanelPSL.setLayout(jPanelPSLLayout);
        jPanelPSLLayout.setHorizontalGroup(
            jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelPSLLayout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabelPSLFile)
                    .add(jLabelMapFile)
                    .add(jLabelBedFile)
                    .add(jLabelHNSFile))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                        .add(jTextFieldMapFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 225, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jTextFieldPSLFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 225, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jTextFieldHNSFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jTextFieldBedFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jButtonBedFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonMapFileOpen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonPSLFileOpen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonHNSFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(166, 166, 166))
            .add(jPanelPSLLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabelBedTitle)
                    .add(jLabelCoverage)
                    .add(jLabelIdentity)
                    .add(jLabelWindow))
                .add(18, 18, 18)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanelPSLLayout.createSequentialGroup()
                        .add(262, 262, 262)
                        .add(jLabelCoverageValue))
                    .add(jPanelPSLLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanelPSLLayout.createSequentialGroup()
                                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(jSliderIdentity, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 250, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(jSliderCoverage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 250, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(jTextFieldBedTitle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 250, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabelIdentityValue))
                            .add(jPanelPSLLayout.createSequentialGroup()
                                .add(jSpinnerWindow, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabelBP)))))
                .addContainerGap(165, Short.MAX_VALUE))
            .add(jPanelPSLLayout.createSequentialGroup()
                .add(56, 56, 56)
                .add(jButtonEditColours)
                .add(76, 76, 76)
                .add(jButtonStart, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 123, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(202, Short.MAX_VALUE))
            .add(jPanelPSLLayout.createSequentialGroup()
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The vertical layout stacks the four file rows, a separator, the coverage row, the
        // identity and window block with the BED title, a second separator and the Start and
        // colour buttons, aligning each row on its baseline.
        jPanelPSLLayout.setVerticalGroup(
            jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelPSLLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jTextFieldMapFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonMapFileOpen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelMapFile))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jTextFieldPSLFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonPSLFileOpen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelPSLFile))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jTextFieldBedFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonBedFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelBedFile))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jTextFieldHNSFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonHNSFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelHNSFile))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jLabelCoverageValue)
                    .add(jLabelCoverage)
                    .add(jSliderCoverage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelPSLLayout.createSequentialGroup()
                        .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanelPSLLayout.createSequentialGroup()
                                .add(jSliderIdentity, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                    .add(jSpinnerWindow, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(jLabelWindow)
                                    .add(jLabelBP)))
                            .add(jLabelIdentity))
                        .add(18, 18, 18)
                        .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabelBedTitle)
                            .add(jTextFieldBedTitle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(jLabelIdentityValue))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelPSLLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonStart)
                    .add(jButtonEditColours))
                .addContainerGap())
        );
        jButtonBedFile.getAccessibleContext().setAccessibleDescription("Choose file...");

        // Keeps each value label in step with its slider as "<value>%".
        jSliderCoverage.addChangeListener(new SliderListener(jLabelCoverageValue));

        jLabelIdentity.getAccessibleContext().setAccessibleName(resourceMap.getString("jLabelIdentity.AccessibleContext.accessibleName")); // NOI18N
        jSliderIdentity.addChangeListener(new SliderListener(jLabelIdentityValue));

        // The PSL tab is added first and so has index 0.
        jTabbedPaneMain.addTab("PSL", null, jPanelPSL, "Process PSL File"); // NOI18N

        jPanelHNS.setEnabled(false);
        jPanelHNS.setName("jPanelHNS"); // NOI18N
        jPanelHNS.setPreferredSize(new java.awt.Dimension(500, 410));

        jLabelHNSInputFile.setText("HNS File:");
        jLabelHNSInputFile.setName("jLabelHNSInputFile"); // NOI18N

        jTextFieldHNSInputFile.setText(resourceMap.getString("jTextFieldHNSInputFile.text")); // NOI18N
        jTextFieldHNSInputFile.setName("jTextFieldHNSInputFile"); // NOI18N

        jButtonHNSFileOpen.setAction(actionMap.get("HNSFileOpen")); // NOI18N
        jButtonHNSFileOpen.setText("...");
        jButtonHNSFileOpen.setName("jButtonHNSFileOpen"); // NOI18N
        jButtonHNSFileOpen.setPreferredSize(new java.awt.Dimension(75, 30));

        jTextFieldGeneAnnotationFile.setName("jTextFieldGeneAnnotationFile"); // NOI18N
        jTextFieldGeneAnnotationFile.setPreferredSize(jTextFieldHNSInputFile.getPreferredSize());

        jLabelGeneAnnotationFile.setText("Gene Annotation File:");
        jLabelGeneAnnotationFile.setName("jLabelGeneAnnotationFile"); // NOI18N

        jButtonGeneAnnotationFileOpen.setAction(actionMap.get("SelectGeneAnnotationFile")); // NOI18N
        jButtonGeneAnnotationFileOpen.setText("...");
        jButtonGeneAnnotationFileOpen.setName("jButtonGeneAnnotationFileOpen"); // NOI18N
        jButtonGeneAnnotationFileOpen.setPreferredSize(jButtonHNSFileOpen.getPreferredSize());

        jSeparator3.setName("jSeparator3"); // NOI18N

        jButtonAnalyze.setText("Analyze");
        jButtonAnalyze.setToolTipText("Analyze HNS data");
        // Starts disabled; CheckHNSTextFields enables it only when both the HNS input and gene
        // annotation fields are non-blank.
        jButtonAnalyze.setEnabled(false);
        jButtonAnalyze.setName("jButtonAnalyze"); // NOI18N
        jButtonAnalyze.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAnalyzeActionPerformed(evt);
            }
        });

        // Bound to the WriteBed action; CheckHNSTextFields enables it only when both the HNS input
        // and HNS BED fields are non-blank.
        jButtonWriteBed.setAction(actionMap.get("WriteBed")); // NOI18N
        jButtonWriteBed.setEnabled(false);
        jButtonWriteBed.setName("jButtonWriteBed"); // NOI18N
        jButtonWriteBed.setPreferredSize(new java.awt.Dimension(102, 25));

        jTextFieldHNSBedFile.setName("jTextFieldHNSBedFile"); // NOI18N
        jTextFieldHNSBedFile.setPreferredSize(jTextFieldHNSInputFile.getPreferredSize());

        jButtonOutputBed.setAction(actionMap.get("SelectHNSOutputBedFile")); // NOI18N
        jButtonOutputBed.setText("...");
        jButtonOutputBed.setMaximumSize(jButtonMapFileOpen.getMaximumSize());
        jButtonOutputBed.setMinimumSize(jButtonMapFileOpen.getMinimumSize());
        jButtonOutputBed.setName("jButtonOutputBed"); // NOI18N
        jButtonOutputBed.setPreferredSize(jButtonHNSFileOpen.getPreferredSize());

        jLabelHNSBedFile.setText("Output BED File:");
        jLabelHNSBedFile.setName("jLabelHNSBedFile"); // NOI18N

        jSeparator4.setName("jSeparator4"); // NOI18N

        // The minimum block length starts at 1, has no upper bound and steps by 1. StartAnnotation
        // reads it when the annotation worker is built.
        jSpinnerMinBlockLength.setModel(new javax.swing.SpinnerNumberModel(1, 1, null, 1));
        jSpinnerMinBlockLength.setToolTipText(resourceMap.getString("jSpinnerMinBlockLength.toolTipText")); // NOI18N
        jSpinnerMinBlockLength.setName("jSpinnerMinBlockLength"); // NOI18N

        jLabelMinBlockLength.setText("Minimum Block Length");
        jLabelMinBlockLength.setName("jLabelMinBlockLength"); // NOI18N

        jLabelMinBlockLengthBP.setText("bp");
        jLabelMinBlockLengthBP.setName("jLabelMinBlockLengthBP"); // NOI18N

        org.jdesktop.layout.GroupLayout jPanelHNSLayout = new org.jdesktop.layout.GroupLayout(jPanelHNS);
        jPanelHNS.setLayout(jPanelHNSLayout);
        // The horizontal layout puts the three file rows in label, field and button columns, the
        // block-length row and separators on their own rows, and the Write BED and Analyze buttons
        // side by side.
        jPanelHNSLayout.setHorizontalGroup(
            jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelHNSLayout.createSequentialGroup()
                .add(24, 24, 24)
                .add(jLabelMinBlockLength)
                .add(6, 6, 6)
                .add(jSpinnerMinBlockLength, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 66, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabelMinBlockLengthBP)
                .addContainerGap(233, Short.MAX_VALUE))
            .add(jPanelHNSLayout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 640, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(356, 356, 356))
            .add(jPanelHNSLayout.createSequentialGroup()
                .add(97, 97, 97)
                .add(jButtonWriteBed, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(112, 112, 112)
                .add(jButtonAnalyze, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(583, Short.MAX_VALUE))
            .add(jPanelHNSLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabelHNSInputFile)
                    .add(jLabelGeneAnnotationFile)
                    .add(jLabelHNSBedFile))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jTextFieldHNSBedFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jTextFieldGeneAnnotationFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
                    .add(jTextFieldHNSInputFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 233, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jButtonHNSFileOpen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jButtonGeneAnnotationFileOpen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jButtonOutputBed, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(507, 507, 507))
            .add(jPanelHNSLayout.createSequentialGroup()
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 497, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(499, Short.MAX_VALUE))
        );
        // The vertical layout stacks the HNS input, gene annotation and BED output rows with fixed
        // gaps, then the block-length row between two separators, then the two action buttons.
        jPanelHNSLayout.setVerticalGroup(
            jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelHNSLayout.createSequentialGroup()
                .add(38, 38, 38)
                .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jTextFieldHNSInputFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                        .add(jLabelHNSInputFile))
                    .add(jButtonHNSFileOpen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(37, 37, 37)
                .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonGeneAnnotationFileOpen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jTextFieldGeneAnnotationFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelGeneAnnotationFile))
                .add(36, 36, 36)
                .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jTextFieldHNSBedFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                        .add(jLabelHNSBedFile))
                    .add(jButtonOutputBed, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(29, 29, 29)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelHNSLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabelMinBlockLength, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabelMinBlockLengthBP, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(89, 89, 89))
                    .add(jPanelHNSLayout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(jSpinnerMinBlockLength, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelHNSLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jButtonAnalyze, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButtonWriteBed, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(29, 29, 29))
        );
        // The HNS tab is added second, giving it index 1, which ReadWorker.done selects after a
        // successful run.
        jTabbedPaneMain.addTab("HNS", null, jPanelHNS, "Process Hide 'N Seq File"); // NOI18N

        org.jdesktop.layout.GroupLayout mainPanelLayout = new org.jdesktop.layout.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .add(34, 34, 34)
                .add(jTabbedPaneMain, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 520, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jTabbedPaneMain, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE)
                .addContainerGap())
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // "quit" is one of the framework's own application actions, so Exit leaves through the
        // application's normal shutdown path.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        // Bound to showAboutBox in this view by its method name.
        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N
        statusPanel.setPreferredSize(new java.awt.Dimension(575, 30));

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        org.jdesktop.layout.GroupLayout statusPanelLayout = new org.jdesktop.layout.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(statusPanelSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
            .add(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(statusMessageLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 381, Short.MAX_VALUE)
                .add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusAnimationLabel)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(statusPanelLayout.createSequentialGroup()
                .add(statusPanelSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(statusMessageLabel)
                    .add(statusAnimationLabel)
                    .add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(3, 3, 3))
        );

        jFileChooserMain.setName("jFileChooserMain"); // NOI18N

        // FrameView places these three pieces into the main frame when the application shows the
        // view.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }

    /**
     * Reuses one Treatment for the life of the view and reloads its colours from the current map
     * file path on every click. A read failure is shown as an error dialog.
     */
    private void jButtonEditColoursActionPerformed(java.awt.event.ActionEvent evt) {
        // Display the colour chooser panel
        try 
        {
            if (Treatments == null)
            {
                Treatments = new Treatment(this, jButtonEditColours);
            }

            Treatments.InitColours(jTextFieldMapFile.getText());

        } 
        catch (IOException e) 
        {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    // Start button clicked event - main worker!
    private void jButtonStartActionPerformed(java.awt.event.ActionEvent evt) {
        // Disabled here and re-enabled in ReadWorker.done, so at most one PSL run is active from
        // this button.
        jButtonStart.setEnabled(false);
        // The spinner value is unboxed and then increased by one. A spinner at 0 gives a window of
        // 1, and a spinner at 250 gives 251. The sliders pass whole percentages from 0 to 100.
        ReadWorker Worker = new ReadWorker(jTextFieldBedTitle.getText(), ((int)jSpinnerWindow.getValue()) + 1, jSliderCoverage.getValue(), jSliderIdentity.getValue(), Treatments);
        Worker.execute();
    }

    // Load the HNS file and open the control dialog for annotation
    private void jButtonAnalyzeActionPerformed(java.awt.event.ActionEvent evt) {
        // Stays disabled while the worker is started, until Show returns below.
        jButtonAnalyze.setEnabled(false);
        HNSProgressDialog progressDialog = new HNSProgressDialog(getFrame());
        
        // The reader takes the file name here, on the event thread.
        HNSReader reader = new HNSReader(jTextFieldHNSInputFile.getText(), null, getFrame());
        SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
            public Boolean doInBackground() {
                // Runs on the worker thread. Load returns false after reporting its own error, and
                // on success it leaves the loaded object in ReadInfo.
                return reader.Load();
            }
            public void done() {
                // A load that failed, or threw, opens no control dialog.
                boolean result = false;
                try {
                    result = get();
                } catch (Exception exception){};
                // Closes the progress dialog before any control dialog opens.
                progressDialog.Done();
                // Both checks are needed. ReadInfo can still hold an object from an earlier run or
                // load after this load failed, so result alone decides whether the control dialog
                // opens.
                if (ReadInfo != null && result)
                     ControlDialogBox = ReadInfo.ControlColours(AlmeVoView.this, ControlDialogBox);
            }
       };   
       worker.execute();    
       // The worker is started before the progress dialog is shown. Its done() runs later on the
       // event thread and closes the dialog through Done.
       progressDialog.Show();
       jButtonAnalyze.setEnabled(true);   
    }
    
    /**
     * Reads the minimum block length and the gene annotation path at the time of the call. It
     * gives the new worker the current ReadInfo, the shared progress bar and the shared
     * SerialAnnotations list, which DisplayAnnotation later shows.
     */
    public void StartAnnotation(ControlDialog controlDialogBox)
    {
        Annotation = new AnnotationWorker((int) jSpinnerMinBlockLength.getValue(), jTextFieldGeneAnnotationFile.getText(), controlDialogBox, this, ReadInfo, progressBar, SerialAnnotations);
        Annotation.execute();
    }

    @Action
    public void MapFileOpen()
    {
        // The chooser is shared, so clearing its filters first stops filters from earlier dialogs
        // from piling up. With no filter added, any file may be picked.
        jFileChooserMain.resetChoosableFileFilters();
        int returnVal = jFileChooserMain.showOpenDialog(jButtonMapFileOpen);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            jTextFieldMapFile.setText(jFileChooserMain.getSelectedFile().getPath());
        }        
    }

    @Action
    public void PSLFileOpen()
    {
        jFileChooserMain.resetChoosableFileFilters();
        // Adds a filter for files whose extension is .psl.
        jFileChooserMain.addChoosableFileFilter(new FileNameExtensionFilter("PSL File", "psl"));

        int returnVal = jFileChooserMain.showOpenDialog(jButtonPSLFileOpen);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            jTextFieldPSLFile.setText(jFileChooserMain.getSelectedFile().getPath());
        }
    }
    
    @Action
    public void HNSFileOpen()
    {
        jFileChooserMain.resetChoosableFileFilters();
        // Offers a filter for .hns files, the type SelectOutputHNSFile saves and HNSReader reads.
        jFileChooserMain.addChoosableFileFilter(new FileNameExtensionFilter("HNS File", "hns"));
        
        int returnVal = jFileChooserMain.showOpenDialog(jButtonHNSFileOpen);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            jTextFieldHNSInputFile.setText(jFileChooserMain.getSelectedFile().getPath());
        }
    }    
    
    @Action
    public void SelectGeneAnnotationFile()
    {
        jFileChooserMain.resetChoosableFileFilters();
        // No extension filter is added, so any file type can be chosen as the gene annotation
        // file.
        int returnVal = jFileChooserMain.showOpenDialog(jButtonGeneAnnotationFileOpen);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            jTextFieldGeneAnnotationFile.setText(jFileChooserMain.getSelectedFile().getPath());
        }
    }     

    @Action
    public void SelectOutputBedFile()
    {
        jFileChooserMain.resetChoosableFileFilters();
        jFileChooserMain.addChoosableFileFilter(new FileNameExtensionFilter("Bed File", "bed"));
        
        // A save dialog, so the chosen path need not exist yet. The .bed filter only narrows what
        // is listed; it adds no extension to the name that was typed.
        int returnVal = jFileChooserMain.showSaveDialog(jButtonBedFile);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            jTextFieldBedFile.setText(jFileChooserMain.getSelectedFile().getPath());
        }
    }
    
    @Action
    public void SelectHNSOutputBedFile()
    {
        jFileChooserMain.resetChoosableFileFilters();
        jFileChooserMain.addChoosableFileFilter(new FileNameExtensionFilter("Bed File", "bed"));
        
        // Fills the HNS tab's BED output field. The dialog is placed relative to the Write BED
        // button.
        int returnVal = jFileChooserMain.showSaveDialog(jButtonWriteBed);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            jTextFieldHNSBedFile.setText(jFileChooserMain.getSelectedFile().getPath());
        }
    }
    
    @Action
    public void SelectOutputHNSFile()
    {
        jFileChooserMain.resetChoosableFileFilters();
        jFileChooserMain.addChoosableFileFilter(new FileNameExtensionFilter("HNS File", "hns"));

        // The path chosen here becomes the file ReadWorker serializes to, and after a successful
        // run it is copied into the HNS input field.
        int returnVal = jFileChooserMain.showSaveDialog(jButtonHNSFile);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            jTextFieldHNSFile.setText(jFileChooserMain.getSelectedFile().getPath());
        }
    }
    
    @Action
    public void WriteBed()
    {
        // Runs the load and the BED write directly on the event thread and ignores the result,
        // because Load shows its own errors. A successful call also replaces ReadInfo with the
        // object just read.
        new HNSReader(jTextFieldHNSInputFile.getText(), jTextFieldHNSBedFile.getText(), jButtonWriteBed).Load();
    } 
    
    /**
     * Keeps the PSL tab's Start and colour buttons and the HNS tab's Write BED and Analyze buttons
     * in step with the text in the path fields.
     */
    private class FileOpenDocListener implements DocumentListener
    {        
        /**
         * The two checks read only field text and set separate buttons, so the order they run in
         * does not change the result.
         */
        public void insertUpdate(DocumentEvent e) 
        {
            CheckTextFields();
            CheckHNSTextFields();
        }

        public void removeUpdate(DocumentEvent e) 
        {                
            CheckHNSTextFields();
            CheckTextFields();
        }

        /**
         * Plain text fields fire this only for attribute changes, not for text edits, so nothing
         * is rechecked.
         */
        public void changedUpdate(DocumentEvent e) 
        {
        }
        
        /**
         * The map file field gates both buttons. With map "a.map", PSL "x.psl", BED "" and HNS
         * "o.hns", the colour button is enabled but Start stays disabled. A blank map field
         * disables both buttons, whatever the other fields hold. Whitespace-only text counts as
         * blank because of trim.
         */
        private void CheckTextFields()
        {
            if (jTextFieldMapFile.getText().trim().length() > 0)
            {
                jButtonEditColours.setEnabled(true);               
                jButtonStart.setEnabled(jTextFieldHNSFile.getText().trim().length() > 0 && jTextFieldPSLFile.getText().trim().length() > 0 && jTextFieldBedFile.getText().trim().length() > 0);
            }
            else
            {
                jButtonEditColours.setEnabled(false);
                jButtonStart.setEnabled(false);
            }            
        }        
        
        /**
         * The HNS input field gates both buttons. With input "r.hns", BED "out.bed" and gene file
         * "", Write BED is enabled and Analyze is not. Clearing the input disables both buttons.
         */
        private void CheckHNSTextFields()
        {
            if (jTextFieldHNSInputFile.getText().trim().length() > 0)
            {
                jButtonWriteBed.setEnabled(jTextFieldHNSBedFile.getText().trim().length() > 0);               
                jButtonAnalyze.setEnabled(jTextFieldGeneAnnotationFile.getText().trim().length() > 0);
            }
            else
            {
                jButtonWriteBed.setEnabled(false);
                jButtonAnalyze.setEnabled(false);
            }            
        }           
    }
    
    /**
     * One instance per slider writes the slider's current value with a "%" suffix into the label
     * it was given.
     */
    private class SliderListener implements ChangeListener
    {
        private JLabel TargetLabel;

        @Override
        public void stateChanged(ChangeEvent event) {
            // The event source is the slider this listener was added to, so the cast holds.
            JSlider source = (JSlider)event.getSource();
            TargetLabel.setText(String.valueOf(source.getValue()) + "%");
        }
        
        public SliderListener(JLabel targetLabel)
        {
            TargetLabel = targetLabel;
        }
    }

    // Variables declaration
    private javax.swing.JButton jButtonAnalyze;
    private javax.swing.JButton jButtonBedFile;
    private javax.swing.JButton jButtonEditColours;
    private javax.swing.JButton jButtonGeneAnnotationFileOpen;
    private javax.swing.JButton jButtonHNSFile;
    private javax.swing.JButton jButtonHNSFileOpen;
    private javax.swing.JButton jButtonMapFileOpen;
    private javax.swing.JButton jButtonOutputBed;
    private javax.swing.JButton jButtonPSLFileOpen;
    private javax.swing.JButton jButtonStart;
    private javax.swing.JButton jButtonWriteBed;
    /**
     * A single chooser serves every file button, so each dialog opens in the directory the
     * previous one was left in.
     */
    private javax.swing.JFileChooser jFileChooserMain;
    private javax.swing.JLabel jLabelMinBlockLength;
    private javax.swing.JLabel jLabelMinBlockLengthBP;
    private javax.swing.JLabel jLabelBP;
    private javax.swing.JLabel jLabelBedFile;
    private javax.swing.JLabel jLabelHNSBedFile;
    private javax.swing.JLabel jLabelBedTitle;
    private javax.swing.JLabel jLabelCoverage;
    private javax.swing.JLabel jLabelCoverageValue;
    private javax.swing.JLabel jLabelGeneAnnotationFile;
    private javax.swing.JLabel jLabelHNSFile;
    private javax.swing.JLabel jLabelHNSInputFile;
    private javax.swing.JLabel jLabelIdentity;
    private javax.swing.JLabel jLabelIdentityValue;
    private javax.swing.JLabel jLabelMapFile;
    private javax.swing.JLabel jLabelPSLFile;
    private javax.swing.JLabel jLabelWindow;
    private javax.swing.JPanel jPanelHNS;
    private javax.swing.JPanel jPanelPSL;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSlider jSliderCoverage;
    private javax.swing.JSlider jSliderIdentity;
    private javax.swing.JSpinner jSpinnerMinBlockLength;
    private javax.swing.JSpinner jSpinnerWindow;
    /**
     * Tab index 0 is the PSL tab and index 1 is the HNS tab, in the order initComponents added
     * them.
     */
    private javax.swing.JTabbedPane jTabbedPaneMain;
    private javax.swing.JTextField jTextFieldBedFile;
    private javax.swing.JTextField jTextFieldBedTitle;
    private javax.swing.JTextField jTextFieldGeneAnnotationFile;
    private javax.swing.JTextField jTextFieldHNSBedFile;
    private javax.swing.JTextField jTextFieldHNSFile;
    private javax.swing.JTextField jTextFieldHNSInputFile;
    private javax.swing.JTextField jTextFieldMapFile;
    private javax.swing.JTextField jTextFieldPSLFile;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menuBar;
    /**
     * Shared by the TaskMonitor listener, ReadWorker and the AnnotationWorker; whichever runs sets
     * its state last.
     */
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    // End of variables declaration

    private final Timer messageTimer;
    /**
     * Cycles the busy icons during framework tasks. It starts on "started" and stops on "done".
     */
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fifteen slots, matching the resource keys "StatusBar.busyIcons[0]" to
     * "StatusBar.busyIcons[14]" that the constructor reads.
     */
    private final Icon[] busyIcons = new Icon[15];
    /**
     * Always kept between 0 and 14 by the modulo step in the busy timer.
     */
    private int busyIconIndex = 0;

    /**
     * Stays null until the first showAboutBox call, then holds the same dialog for later calls.
     */
    private JDialog aboutBox;
}
