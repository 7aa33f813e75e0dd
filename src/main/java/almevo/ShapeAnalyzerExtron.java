/*
 * Fills a contiguous range of slots with 1 for a gain or -1 for a loss. The range is located from
 * the ranks of a start block and an end block, mirrored for the minus strand. An intergenic block
 * marks the object, so the private merge in ShapeAnalyzer skips it.
 */
package almevo;

import java.io.Serializable;

public class ShapeAnalyzerExtron extends ShapeAnalyzer implements Serializable {
	private boolean IsIntergenic;
	
	public ShapeAnalyzerExtron(int exonCount) {
        super(exonCount);
        
        IsIntergenic=false;
    }
    
    public void setExtrons(ExonIntronBlock startBlock, ExonIntronBlock endBlock, GeneAnnotation annotations, boolean isGain) {
    	int i,startScore,endIndex,startIndex, startRank,endRank;
        
    	// Special case: overlaps start or end of a gene
        if (startBlock.isIntergenic() || endBlock.isIntergenic()) {
        	IsIntergenic=true;
        }
        
        DoReverse = (annotations.Strand=='-');
        
        // A negative rank leaves every slot unset.
        if (startBlock.Rank<0 || endBlock.Rank<0) {
        	return;
        }
        
        if (annotations.Strand=='+') {
        	startRank=startBlock.Rank;
        	endRank=endBlock.Rank;
        } else {
        	// Minus-strand ranks count from the other end; with three exons, an exon of rank 1
        	// becomes rank 3.
        	endRank=annotations.ExonCount-endBlock.Rank;
        	startRank=annotations.ExonCount-startBlock.Rank;
        	
        	if (startBlock.isExon()) {
        		startRank++;
        	} 
        	if (endBlock.isExon()) {
        		endRank++;
        	}
        }
        
        
        // An exon of rank r takes slot 2r-2 and a gap of rank r takes slot 2r-1, so rank 3 above
        // gives slot 4.
        startIndex = 2*startRank-1;
        if (startBlock.isExon()) {
        	startIndex--;
        }
        
        endIndex = 2*endRank-1;
        if (endBlock.isExon()) {
        	endIndex--;
        }
        
        startScore=isGain?1:-1;
        
        // An inverted or out-of-range span ends the process.
        if (startIndex<0 || endIndex>=ExtronVector.length || endIndex<startIndex) {
        	new Exception("Index out of range: "+startIndex+","+endIndex).printStackTrace();
        	System.exit(-1);
        }
        
        for (i=startIndex;i<=endIndex;i++) {
        	ExtronVectorFlag[i]=true;
        	ExtronVector[i]=startScore;
        }
    }
    
    public boolean isIntergenic() { return IsIntergenic; };
}
