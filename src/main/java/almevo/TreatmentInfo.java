/*
 * Describes a treatment, or a combination of treatments, as a 64-bit mask in which each single
 * treatment owns one bit, with a name and an optional colour. Instances compare, hash and test
 * equality by mask alone. Combinations are looked up by mask in a map shared with the caller. The
 * class also serves as its own drag-and-drop payload under a single data flavour.
 */
package almevo;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TreatmentInfo implements Comparable<TreatmentInfo>, Serializable, Transferable {
	    public long Id;
	    public String Name;
	    private Color RGB;
	    /**
	     * The shared mask map comes from the public constructors. The private constructor leaves
	     * it null, so Add, CommonNames and toVector need an instance built with a map.
	     */
	    private HashMap<Long, TreatmentInfo> TreatmentColours=null;
	    
	    private static final DataFlavor Flavour = new DataFlavor(TreatmentInfo.class, "TreatmentInfo");
	    private Object Selection = null;
	    
	    public DataFlavor[] getTransferDataFlavors()
	    {
	      return new DataFlavor[] { Flavour };
	    }

	    public boolean isDataFlavorSupported(DataFlavor flavor)
	    {
	      return (flavor.equals(Flavour));
	    }

	    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	    {
	      // Hands out the object itself rather than a copy.
	      if (flavor.equals(Flavour))
	        return this;
	      
	      throw new UnsupportedFlavorException(flavor);
	    }
	
	public int compareTo(TreatmentInfo right) {
		// The sign of the Id difference decides the result.
		long diff = Id-right.Id;
		
		if (diff==0) 
			return 0;
		
		if (diff>0) {
			return 1;
		}
		else
			return -1;
	}
	
	public boolean equals(Object o) {
		return (o instanceof TreatmentInfo) && (compareTo((TreatmentInfo) o)==0);
	}
	
	public int hashCode() {
		// Keeps the low 32 bits, so equal masks always hash alike.
		return (int) Id;
	}
	
	public boolean isSubsetOf(TreatmentInfo right) {
		// True when the masks share a bit, every bit of this Id is in the other, and they differ.
		return ((Id & right.Id)!=0) && ((Id & ~right.Id)==0) && Id!=right.Id;
	}
	
	public TreatmentInfo(HashMap<Long, TreatmentInfo> treatmentColours, long id, String name, Color rgb) {
		Id=id;
		Name=name;
		RGB=rgb;
		
		TreatmentColours = treatmentColours;
	}
	
	private TreatmentInfo(long id, String name, Color rgb) {
		Id=id;
		Name=name;
		RGB=rgb;
	}
	
	/**
	 * Unions the two masks and looks up the combination; for example, masks 1 and 2 give 3.
	 * Returns null when the map has no such entry.
	 */
	public TreatmentInfo Add(TreatmentInfo right) {
		long id = Id | right.Id;
		
		return TreatmentColours.get(id);
	}
	
	public String getColour() {
		if (RGB==null)
			return null;
		
		return RGB.getRed()+","+RGB.getGreen()+","+RGB.getBlue();
	}
	
	public boolean isSingleton() {
		return (Long.bitCount(Id)==1);
	}
	
	public boolean isEmpty() {
		return (Id==0);
	}
	
	
	 /**
	  * Pairs controls[i] with treatments[i], so treatments needs at least as many entries. A pair
	  * adds its control bit to the first result when only that bit is in this mask, and its
	  * treatment bit to the second when only that one is. When both or neither are in this mask,
	  * the pair adds nothing.
	  */
	 public TreatmentInfo[] Modified(TreatmentInfo[] controls, TreatmentInfo[] treatments) throws Exception {
			int i;
		    
		    TreatmentInfo controlInfo = new TreatmentInfo(0, Name, RGB);
		    TreatmentInfo treatInfo = new TreatmentInfo(0, Name, RGB);
		    
		    for (i=0;i<controls.length;i++) {
		    	if ((Id & controls[i].Id)!=0 && (Id & treatments[i].Id)==0) {
		    		controlInfo.Id |= controls[i].Id;
		    	} else if ((Id & treatments[i].Id)!=0 && (Id & controls[i].Id)==0) {
		    		treatInfo.Id |= treatments[i].Id;
		    	}
		    }
		    
		    TreatmentInfo[] info = new TreatmentInfo[2];
		    info[0] = controlInfo;
		    info[1] = treatInfo;
		    
		    return info;
	 }
	
	public ArrayList<String> CommonNames(TreatmentInfo treatment) {
		ArrayList<String> names = new ArrayList<String>();
		
		if (treatment==null)
			return names;
		
		long match = (this.Id)&(treatment.Id);
		
		// Walks all 64 bits of the shared mask, e.g. 0b101 & 0b110 keeps only 0b100.
		for (long id=1; id!=0; id<<=1) {
			if ((id & match)!=0) {
				if (TreatmentColours.containsKey(id))
					names.add(TreatmentColours.get(id).Name);
			}
		}
		
		return names;
	}
	
	public Color getRGB() { return RGB; }
	public void setRGB(Color colour) { RGB=colour; }
	
	public static DataFlavor getDataFlavour() { return Flavour ; }
	public void ClearColour() { RGB=null; }
	
	public long getId() {return Id;}
	
	/**
	 * Clears the map, then records, keyed by name, whether this mask contains each single-bit
	 * entry; returns the colour.
	 */
	public Color toVector(HashMap<String, Boolean> vector) {
		vector.clear();
		
		for (TreatmentInfo tInfo : TreatmentColours.values()) {
			if (tInfo.isSingleton()) {
				vector.put(tInfo.Name, ((tInfo.Id & Id)!=0));
			}
		}
		
		return RGB;
	}

	/**
	 * The list must hold at least one entry. Names A and B with masks 1 and 2 give the name "A,B"
	 * and mask 3.
	 */
	public TreatmentInfo(HashMap<Long, TreatmentInfo> treatmentColours, ArrayList<TreatmentInfo> treatments,
			Color colour) {
		int i = 0;
		
		TreatmentInfo tInfo = treatments.get(i);
		Name = tInfo.Name;
		Id = tInfo.Id;
		for (i=1; i<treatments.size(); i++) {
			Id |= treatments.get(i).Id;
			Name = Name.concat(","+treatments.get(i).Name);
		}

		RGB=colour;
		TreatmentColours = treatmentColours;
	}
}
