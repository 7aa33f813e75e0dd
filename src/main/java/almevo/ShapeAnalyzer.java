/*
 * Classifies a gene's profile as a shape label. It keeps one int slot per exon and per gap between
 * exons (2n-1 slots), plus a flag per slot saying whether the slot was ever set. setExtrons, the
 * subclass and the two Merge methods fill slots with 0, 1, -1 or the conflict value 2. getShape
 * then flips the arrays for the minus strand, splits the set nonzero slots into runs, and picks a
 * Type label from the run count and from position tests. For a single run, a Brent minimization
 * fits a logistic step to the vector, and its position feeds the thresholds and PVALUE; the label
 * is cached in Shape, so slots must be filled before the first getShape call.
 */
package almevo;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.math.ConvergenceException;
import org.apache.commons.math.FunctionEvaluationException;
import org.apache.commons.math.analysis.UnivariateRealFunction;
import org.apache.commons.math.optimization.GoalType;
import org.apache.commons.math.optimization.UnivariateRealOptimizer;
import org.apache.commons.math.optimization.univariate.BrentOptimizer;

public class ShapeAnalyzer implements Serializable {
    String Shape;
    
    /**
     * Even slots are exons and odd slots are the gaps after them; under the merge rules, set
     * values stay within -1, 0, 1 and 2.
     */
    int[] ExtronVector;
    boolean[] ExtronVectorFlag;
    /**
     * Set for the minus strand; getShape reverses both arrays once and then clears it.
     */
    boolean DoReverse;
    /**
     * Stays -1 unless a single-run classification stores its fit statistic here.
     */
    double PVALUE = -1;
    
    final double GAIN_FLAT_SLOPE_THRESHOLD = 0.7;
    final double LOSS_FLAT_SLOPE_THRESHOLD = 0.7;

    /**
     * The minimum share of nonzero slots that hasEnoughExtrons needs, alongside a count of at
     * least two.
     */
    final double MIN_EXTRON_FRACTION = 0.1;
    
    
    /**
     * getShape stores the title text, not the constant, so callers compare against toString
     * values.
     */
    public static enum Type {
    	AllUp	 ("All Up"),
    	AllUpIntronRetention ("All Up IR"),
    	AllDown	 ("All Down"),
    	Seven	 ("7"),
    	L	 	 ("L"),
    	Z 	 ("Z"),
    	IntronRetention ("IR"),
    	Mixture ("Mixture"),
    	UnknownUp ("Other Up"),
    	UnknownDown ("Other Down"),
    	UnknownZ ("Other Z"),
    	Intergenic ("Intergenic"),
    	Unknown ("Other");
    			 
    	private final String Title;
    	Type(String title) { this.Title = title; }
    	public String toString() { return this.Title; }
    }
    
    /**
     * Three exons give five slots: exon 0, gap, exon 1, gap, exon 2. An exonCount of 0 gives
     * length -1, and the allocation throws.
     */
    public ShapeAnalyzer(int exonCount) {
        ExtronVector = new int[exonCount*2-1];
        ExtronVectorFlag = new boolean[exonCount*2-1];
        DoReverse=false;
        Shape = "";
        
        for (int i=0;i<ExtronVector.length; i++) {
            ExtronVectorFlag[i]= false;
        }
    }
    
    /**
     * Leaves both arrays null; the public Merge then adopts the arrays of its argument.
     */
    public ShapeAnalyzer() {
    	Shape = "";
    	ExtronVector = null;
    	ExtronVectorFlag = null;
    }
    
    /**
     * Marks every slot from the one holding Start to the one holding End with score 0, so the
     * range counts as set but adds nothing to gain or loss runs.
     */
    public void setExtrons(GeneAnnotation annotations) {
        int i,score,startIndex,endIndex;
        
        startIndex=-1;
        endIndex=-1;
        score=0;
        
        DoReverse = (annotations.Strand=='-');
        // The last exon is left out so that ExonStarts[i+1] exists. With exons [100,200) and
        // [300,400), Start 250 falls in the gap and gives slot 1.
        for (i=0; i<annotations.ExonStarts.length-1; i++) {
            if (annotations.Start>=annotations.ExonStarts[i] && annotations.Start<annotations.ExonEnds[i]) {
                startIndex=2*i; 
            
                break;
            } else if (annotations.Start>=annotations.ExonEnds[i] && annotations.Start<annotations.ExonStarts[i+1]) {
                startIndex=2*i+1;
                
                break;
            }
        }
        
        // Reached with i on the last exon when no earlier slot matched; a Start inside that exon
        // flags only its slot.
        if (startIndex<0 && annotations.Start>=annotations.ExonStarts[i] && annotations.Start<annotations.ExonEnds[i]) {
        	ExtronVectorFlag[2*i]=true;
            ExtronVector[2*i]=score;
            
            return;
        }
        // Continues from the slot where Start was found, so End is never searched before it. An
        // End inside exon i takes its slot; one past it, before the next exon, takes the intron's.
        for (; i<annotations.ExonStarts.length-1; i++) {
            if (annotations.End<annotations.ExonEnds[i]) {
                endIndex=2*i;

                break;
            } else if (annotations.End<annotations.ExonStarts[i+1]) {
                endIndex=2*i+1;

                break;
            }
        }
        
        // An End past every gap before the last exon maps to the last slot.
        if (i>=annotations.ExonStarts.length-1) {
        	endIndex=ExtronVector.length-1;
        }
        // startIndex stays -1 when Start lies before the first exon or at or past the end of the
        // last one, and then nothing is flagged.
        if (startIndex>=0 && endIndex<ExtronVector.length) {
          for (i=startIndex;i<=endIndex;i++) {
            ExtronVectorFlag[i]=true;
            ExtronVector[i]=score;
          }
        }
    }
    
    /**
     * Folds a splice-variant vector into this one slot by slot. An unset slot takes the other
     * value; opposite signs or an existing 2 give 2; a zero beside a nonzero keeps the nonzero. So
     * 1 with -1 gives 2, and 0 with -1 gives -1.
     */
    private void Merge(ShapeAnalyzerExtron right) {
    	// Mismatched lengths end the process instead of merging.
    	if (ExtronVectorFlag.length != right.ExtronVectorFlag.length) {
    		System.err.println("Flaw in your logic, extron vector lengths do not match");
    		
    		new Exception("Logic error").printStackTrace();
    		System.exit(-1);
    	}
    
    	// Intergenic vectors leave this one and DoReverse untouched.
    	if (right.isIntergenic()) {
    		return;
    	}
    	
    	DoReverse = right.DoReverse;
    	for (int i=0;i<ExtronVectorFlag.length; i++) {
        	if (right.ExtronVectorFlag[i] && !ExtronVectorFlag[i]) {
        		ExtronVectorFlag[i] = true;
        		ExtronVector[i] = right.ExtronVector[i];
        	} else if (right.ExtronVectorFlag[i]) {
                if (ExtronVector[i]*right.ExtronVector[i]<0 || ExtronVector[i]>1 || right.ExtronVector[i]>1) {
                    ExtronVector[i]=2;
                } else if (ExtronVector[i]!= right.ExtronVector[i]) {
                	ExtronVector[i]+= right.ExtronVector[i];
                }
    		}
        }
    }

    
    /**
     * Each sub-annotation's analyzer is first folded into right with the conflict rules above.
     * Then right's set slots are copied over this one, and right's value replaces any earlier
     * value without a conflict check.
     */
    public void Merge(ShapeAnalyzer right, ArrayList<ExonIntronAnnotation> SubAnnotations) {
    	// Merge splice variants
    	for (ExonIntronAnnotation subAnnotation : SubAnnotations) {
    		right.Merge(subAnnotation.popShapeAnalyzer());
    	}
    
    	DoReverse = right.DoReverse;
    	
    	// Takes right's array objects themselves, so later changes to them, including the strand
    	// flip in getShape, show in both analyzers.
    	if (ExtronVector == null) {
    		ExtronVector = right.ExtronVector;
    		ExtronVectorFlag = right.ExtronVectorFlag;
    		return;
    	}
    
    	if (ExtronVectorFlag.length != right.ExtronVectorFlag.length) {
    		System.err.println("Flaw in your logic, extron vector lengths do not match");
    		
    		new Exception("Logic error").printStackTrace();
    		System.exit(-1);
    	}
    	
    	for (int i=0;i<ExtronVectorFlag.length; i++) {
    		
        	if (right.ExtronVectorFlag[i]) {
        		ExtronVectorFlag[i] = true;
        		ExtronVector[i] = right.ExtronVector[i];
        	}
        }
    }
     
    /**
     * A gap slot holding 1, meaning a gain between exons, counts as retention.
     */
    protected boolean hasIntronicRetention() {
    	int i;
    	
    	// Odd indices correspond to introns
    	for (i=1;i<ExtronVectorFlag.length; i+=2) 
    		if (ExtronVectorFlag[i] && ExtronVector[i]==1) 
    			return true;
    	
    	return false;
    }
    
    /**
     * A run starts at a set nonzero slot and takes in the following slots that are unset, zero or
     * equal to its value; it ends before the first set slot with another nonzero value. Flagged
     * values 0,1,0,1,-1,-1 give [1,3] and [4,5], with inclusive bounds.
     */
    protected ArrayList<int[]> sequenceTokenize() {
    	double type;
        int i,start,end;
        ArrayList<int[]> result;
        
        result=new ArrayList<int[]>();
        for (i=0;i<ExtronVector.length; ) {
            while (i<ExtronVector.length && (!ExtronVectorFlag[i] || ExtronVector[i]==0)) 
                i++;
            
            if (i==ExtronVector.length) 
                break;
                
            start=i;
            
            type=ExtronVector[i];
            i++;
            
            while (i<ExtronVector.length && (!ExtronVectorFlag[i] || ExtronVector[i]==type || ExtronVector[i]==0)) 
                i++;
                
            end=i;
            
            int[] tuple = new int[2];
            tuple[0]=start;
            tuple[1]=end-1;
            
            result.add(tuple);
        }
        
        return result;
    }
    
    /**
     * pvalue is an out-parameter of length at least one. It gets 1 for a mixture and otherwise
     * PVALUE, which is -1 unless exactly one run was found.
     */
    String getShape(double[] pvalue) {
    	int i,j;
    	
    	boolean tmpBool;
    	int tmp;
    
    	ArrayList<int[]> shapes;
    	
        // A cached label returns without writing pvalue.
        if (Shape.length()>0)
        	return Shape;
        
       
        pvalue[0]=1;
        
        if (DoReverse) {
        	// Swaps slot i with its mirror; the middle slot of the odd-length vector stays in
        	// place.
        	for (i=0; i<ExtronVector.length/2; i++) {
        		j=ExtronVector.length-1-i;
        		
        		tmp = ExtronVector[i];
        		ExtronVector[i] = ExtronVector[j];
        		ExtronVector[j] = tmp;
        		
        		tmpBool = ExtronVectorFlag[i];
        		ExtronVectorFlag[i] = ExtronVectorFlag[j];
        		ExtronVectorFlag[j] = tmpBool;
        	}
        	
        	DoReverse=false;
        }
        
        // Any set slot holding 2 makes the shape a mixture before runs are counted.
        if (isMixture()) {
        	Shape = Type.Mixture.toString();
        	return Shape;
        }
    	
        shapes = sequenceTokenize();
        
        switch (shapes.size()) {
        case 0:
        	Shape = Type.Unknown.toString(); 
        	break; 
        case 1:
            Shape=getShapeOneToken(shapes);
        	break;
        case 2:
        	Shape = getShapeTwoTokens(shapes);
        	break;
        // Three or more runs are also reported as a mixture.
        default:
        	Shape = Type.Mixture.toString(); 
        }
        
        pvalue[0]=PVALUE;
        return Shape;
    }
    
     
    /**
     * A run with any set positive slot counts as a gain, otherwise as a loss. The fitted step
     * position is stored in PVALUE before the label is chosen.
     */
    protected String getShapeOneToken(ArrayList<int[]> tokens
    		) {
    	int start, end;
    	double stat;
    	
        // Gain or loss
        start = tokens.get(0)[0];
        end = tokens.get(0)[1];
       
        // Fitting sigmoid to data
        
        // If gain
        if (isGain(start,end)) {
        	stat = Optimize(true);
        	PVALUE=stat;
        	
        	return getShapeGain(start,end, stat);
        // If loss
        } else {
        	stat = Optimize(false);
        	PVALUE=stat;

        	return getShapeLoss(start,end, stat);
        }
    }
    
    /**
     * Too few nonzero slots gives IR when a gap holds a gain, and Other Up otherwise. No reads in
     * the last fifth with a statistic under 0.7 gives 7. Otherwise the result is All Up, with IR
     * added when a gap holds a gain.
     */
    protected String getShapeGain(int start, int end, double stat) {
    	boolean intronRetention;

    	intronRetention = hasIntronicRetention();
        // Do we have enough non-zero extrons?
        if (!hasEnoughExtrons(false)) {
        	return intronRetention?Type.IntronRetention.toString():Type.UnknownUp.toString();
        } else if (!hasReadsInLastExtrons() && stat < GAIN_FLAT_SLOPE_THRESHOLD) {
        	return Type.Seven.toString();
        } else {
        	if (hasIntronicRetention()) {
        		return Type.AllUpIntronRetention.toString();
        	} else {
        		return Type.AllUp.toString();
        	}
        }
    }
        
    /**
     * Counts only exon slots; no reads in the first fifth with a statistic above 0.7 gives L.
     */
    protected String getShapeLoss(int start, int end, double stats) {
        // Do we have enough non-zero exons?
        if (!hasEnoughExtrons(true)) {
        	return Type.UnknownDown.toString();
        } else if (!hasReadsInFirstExtrons() && stats > LOSS_FLAT_SLOPE_THRESHOLD)  {
        	return Type.L.toString();
        } else {
        	return Type.AllDown.toString();
        }
    }
    
    /**
     * A first run without a gain yields IR or Other Z, depending on gap retention; a gain followed
     * by a run with a loss gives Z.
     */
    protected String getShapeTwoTokens(ArrayList<int[]> tokens) {
    	boolean hasIntron = hasIntronicRetention();
    	
    	if (!isGain(tokens.get(0)[0], tokens.get(0)[1])) {    	
    		return hasIntron?Type.IntronRetention.toString():Type.UnknownZ.toString();
    	} else {
    		if (!isLoss(tokens.get(1)[0], tokens.get(1)[1]))
        		return Type.UnknownZ.toString();
        	else
        		return Type.Z.toString();
    	}
    }

    protected boolean isMixture() {
        int i;
        
        for (i=0;i<ExtronVector.length; i++) {
            if (ExtronVectorFlag[i] && ExtronVector[i]==2) {
            	return true;
            }
        }
        
        return false;
    }
    
    protected boolean isGain(int start, int end) {
    	int i;
    	
        for (i=start; i<=end; i++) {
        	if (ExtronVectorFlag[i] && ExtronVector[i]>0) 
        		return true;
        }

        return false;
    }
    
    protected boolean isLoss(int start, int end) {
    	int i;
    	
        for (i=start; i<=end; i++) {
            if (ExtronVectorFlag[i] && ExtronVector[i]<0) 
            	return true;
        }

        return false;
    }
    
    /**
     * Checks slots from the end while index divided by length is at least 0.8. With nine slots,
     * 8/9 is checked and 7/9 stops the scan, so only slot 8 counts.
     */
    private boolean hasReadsInLastExtrons() {
        int i;
       
        for (i=ExtronVector.length-1;i>0;i--) {
            if (((double)i)/ExtronVector.length<0.8)
                break;
            if (ExtronVectorFlag[i] && ExtronVector[i]!=0) 
                return true;
        }
      
        return false;
    }
    /**
     * Checks slots while index divided by length is at most 0.2; with nine slots, that is slots 0
     * and 1.
     */
    private boolean hasReadsInFirstExtrons() {
        int i;
       
        for (i=0;i<ExtronVector.length;i++) {
            if (((double)i)/ExtronVector.length>0.2)
                break;
            if (ExtronVectorFlag[i] && ExtronVector[i]!=0) 
                return true;
        }
      
        return false;
    }
    
    /**
     * Brent's method searches for the centre a in [-5, length+5] that minimizes the sigmoid cost.
     * The returned point is divided by the length, or by twice the length when inverted, so a
     * centre of 4.5 on nine slots gives 0.5, or 0.25 inverted. A convergence failure leaves 0; an
     * evaluation failure ends the process.
     */
    private double Optimize(boolean invert) {
        double stat;
        
        UnivariateRealOptimizer minimizer;
        UnivariateRealFunction f;
        
        stat=0;
        
        minimizer = new BrentOptimizer();
        
        f = new SigmoidFunction(ExtronVector, invert);
        
        try {
			stat=minimizer.optimize(f,GoalType.MINIMIZE, -5, ExtronVector.length+5.0);
		} catch (ConvergenceException e) {
			e.printStackTrace();
		} catch (FunctionEvaluationException e) {
			e.printStackTrace();
			System.exit(-1);
		}
        
		
        if (invert)
        	return stat/ExtronVector.length/2;
		
		return stat/ExtronVector.length;
    }
    
    /**
     * The cost is the sum of absolute differences between each slot value and a logistic step
     * centred at a, or one minus that step when inverted. Flags are not consulted, so unset slots
     * count with their stored value.
     */
    private class SigmoidFunction implements UnivariateRealFunction {
    	int[] X;
    	boolean Invert;
    	
    	public SigmoidFunction(int[] x, boolean invert) {
    		X=x;
    		Invert = invert;
    	}
    	private double Sigmoid(double a) {
            double y=0;
            int i;
          
            for (i=0;i<X.length; i++) {  
               // Equals 0.5 where i equals a, and about 0.88 two slots later.
               double s=1.0/(1.0+Math.exp(-(i-a)));
                
                if (Invert) {
                    s=1.0-s;
                }
                
                double residual = Math.abs(X[i]-s);
                
                y += residual;
            }
            
            return y;
        }

		public double value(double a) {
			return Sigmoid(a);
		}
    }
    
       
    /**
     * Counts set slots with a nonzero value, over every slot or over even exon slots only, against
     * N of the length or half the length. With nine slots and exonsOnly, N is 4.5, so two nonzero
     * exons give 0.44 and pass, while a single one never passes.
     */
    private boolean hasEnoughExtrons(boolean exonsOnly) {
       int i;
       double N,count;
       int inc;
       
       count=0;
      
       inc=1;
       if (exonsOnly)
           inc=2;
       
       for (i=0;i<ExtronVector.length;i+=inc) {
           if (ExtronVectorFlag[i] && (ExtronVector[i]>1e-5 || ExtronVector[i]<-1e-5))
               count++;
       }
       
       N=ExtronVector.length;
       
       if (exonsOnly) 
           N/=2;
       
       if (count>1 && (count/N)>=MIN_EXTRON_FRACTION) 
           return true;
       else 
           return false;
    }
}
