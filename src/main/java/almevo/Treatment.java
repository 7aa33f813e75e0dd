/*
 * Holds the treatment lookups of a session: read name to single-treatment colour, bit-mask id to
 * TreatmentInfo, and name to TreatmentInfo. The maps are filled by the colour dialog or by its
 * loader. GetTreatmentInfo turns a read into its info through the mask. The view and the dialog
 * are transient, so a deserialized instance has null for both.
 */
package almevo;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;

public class Treatment  implements Serializable
{ 
	private transient AlmeVoView Parent;
	private transient ColourDialog ColourDialogBox;
	
	private HashMap<String, TreatmentColour> TreatmentsByRead;
	private HashMap<Long, TreatmentInfo> TreatmentColours;
	private HashMap<String, TreatmentInfo> TreatmentsByName;
	
	private ArrayList<TreatmentInfo> TreatmentList;
	private ArrayList<TreatmentInfo> ControlList;
	
	public Treatment(AlmeVoView parent, JButton button) throws IOException
	{
		Parent = null;
		TreatmentList = null;
		ControlList = null;
		TreatmentsByRead=null;
		TreatmentsByName=null;
		TreatmentColours=null;
		
		ColourDialogBox = new ColourDialog(parent.getFrame());
		ColourDialogBox.setVisible(false);
		
		Parent = parent;
		
		TreatmentsByRead=new HashMap<String, TreatmentColour>();
		TreatmentsByName = new HashMap<String, TreatmentInfo>();
		TreatmentColours = new HashMap<Long, TreatmentInfo>();
	}
	
	public void InitColours(String fileName) throws IOException
	{	
		// Init Treatment Dialog Box
		ColourDialogBox.Show(fileName, TreatmentsByRead, TreatmentColours, TreatmentsByName);
	}
	
	// Modal dialog
	public ControlDialog ControlColours(AlmeVoView parent, ControlDialog controlDialogBox) 
	{
		// A null dialog is built over the mask map; returning the dialog lets the caller pass it
		// back for reuse next time.
		Parent = parent;
		if (controlDialogBox == null) 
			controlDialogBox = new ControlDialog(parent, TreatmentColours);
		
		controlDialogBox.setVisible(true);
		return controlDialogBox;
	}
	
	// Load Treatment Data
	public void Load(String fileName) throws IOException
	{
	  // If Treatment data has not been loaded
	  if (TreatmentColours.size()==0) 
	  {	  
		// Runs only while the mask map is empty, so any earlier load or dialog fill skips this
		// one.
		ColourDialog.LoadTreatment.Load(fileName,TreatmentsByRead, TreatmentColours, TreatmentsByName);
	  }
	}
	
	/**
	 * Returns null when the read is unknown or when its mask has no entry.
	 */
	public TreatmentInfo GetTreatmentInfo(String read) {
		TreatmentColour tr = TreatmentsByRead.get(read);
		
		if (tr==null) 
			return null;
		
		long id = tr.getId();
		return TreatmentColours.get(id);
	}
	
	public Object[][] getvVisibleTreatments() {
		int i;
		// Rows are sized for every entry but filled only for coloured ones, packed at the front,
		// so the remaining rows stay null.
		Object[][] data = new Object[TreatmentColours.size()][2];
		
		i=0;
		for (TreatmentInfo tInfo : TreatmentColours.values()) {
			if (tInfo.getRGB()!=null) {
				data[i][0] = tInfo.Name;
				data[i][1] = tInfo.getRGB();
				
				i++;
			}
		}
		
		return data;
	}
}
