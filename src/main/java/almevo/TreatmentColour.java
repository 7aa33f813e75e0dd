/*
 * Ties a treatment name to a one-bit mask, 1 shifted left by uniqueId, so ids up to 63 fit in a
 * long; a larger id ends the process.
 */
package almevo;

import java.io.Serializable;

public class TreatmentColour implements Serializable {
	private String Name;
	private long Id;
	
	public TreatmentColour(String name, int uniqueId) {
		Name=name;
		
		if (uniqueId>63) {
			System.err.println("Fatal: Maximum number of colours (63) exceeded: "+uniqueId+" for "+name);
			System.exit(-1);
		}
		
		// A uniqueId of 3 gives mask 8.
		Id=(1L<<uniqueId);
	}
	
	public long getId() { return Id; }
	
	public String getName() { return Name; }
}
