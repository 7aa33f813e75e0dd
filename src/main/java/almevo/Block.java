/*
 * Holds one aligned region of a chromosome, with the names of the reads behind it and a sorted set
 * of non-overlapping sub-blocks, each tagged with treatment info. A block is built from a read's
 * block starts and lengths. Nearby sub-blocks are fused, and later blocks are merged in, splitting
 * overlapping sub-blocks into pieces whose treatments are combined. Each sub-block long enough can
 * then be annotated against a RefSeq or FlyBase record, and blocks can be written as BED lines.
 * The static Window is shared by every Block: it is used both for fusing sub-blocks and for
 * comparing BlockIndex spans.
 */
package almevo;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

public class Block implements Serializable
{
	/**
	 * One set for the whole block; every sub-block reports these same names through getReads.
	 */
	private HashSet<String> 						Reads;
	private String 									Chr;
	private int 									Start;
	private int 									End;
	private int										Coverage;
	private int 									Identity;
	/**
	 * Each sub-block is stored as both key and value, so an overlapping probe key finds the stored
	 * sub-block it overlaps.
	 */
	private TreeMap<SubBlock, SubBlock>				SubBlocks;

	public class SubBlock implements Comparable<SubBlock>, Serializable
	{
		private int 									SBStart;
		private int 									SBEnd;
		private TreatmentInfo							Treatments = null;
		private TreatmentInfo							PlusTreatments = null;
		private TreatmentInfo							MinusTreatments = null;
		private  ArrayList<ExonIntronAnnotation> 		Annotations = null;
		
		public SubBlock(int start, int end, TreatmentInfo treatment)
		{
			SBStart = start;
			SBEnd = end;
			Treatments = treatment;
			Annotations = new  ArrayList<ExonIntronAnnotation>();
		}

		public int getStart()
		{
			return SBStart;
		}

		public int getEnd()
		{
			return SBEnd;
		}

		public int getLength()
		{
			return SBEnd - SBStart;
		}

		/**
		 * PlusTreatments and MinusTreatments are only set by Annotate, so gains and losses need
		 * Annotate to have run first.
		 */
		public ArrayList<String> gains()
		{
			return Treatments.CommonNames(PlusTreatments);
		}

		public ArrayList<String> losses()
		{
			return Treatments.CommonNames(MinusTreatments);
		}
		
		public String getReads()
		{
			// Names are joined with commas in HashSet iteration order, giving "" when the set is
			// empty.
			String result = "";
			Iterator<String> i = Reads.iterator();
			if (i.hasNext())
			{
				for (result = i.next(); i.hasNext(); )
				{
					result = result.concat("," + i.next());
				}
			}
			return result;
		}
		
		@Override
		public int compareTo(SubBlock right)
		{
			//Overlapping sub-blocks compare as equal
			int diff = right.SBStart - SBStart;
			
			if (diff > 0 && diff < SBEnd - SBStart)
			{
				return 0;
			}
			if (diff < 0 && -diff < right.SBEnd - right.SBStart)
			{
				return 0;
			}
			return diff;
		}

		@Override
		public boolean equals(Object right)
		{
			return right instanceof SubBlock && compareTo((SubBlock) right) == 0;
		}
		
		@Override
		public int hashCode()
		{
			return SBStart;
		}
		
		/**
		 * The leftmost of two overlapping SubBlocks can be divided
		 * at four points, 
		 * 		1) start of left SB
		 * 		2) start of right SB
		 * 		3) end of right SB
		 * 		4) end of left SB
		 * resulting chunks will be 1-2, 2-MIN(3,4) [, MIN(3,4)-MAX(3,4)], where the final chunk is created if
		 * end of right SB is not equal to end of left SB.  2 - MIN(3,4) carries the treatments of both.
		 * If both SubBlocks have equal treatments they are joined into a single SubBlock.
		 * @param sb
		 * @return the SubBlocks replacing this one and sb
		 */
		public ArrayList<SubBlock> Merge(SubBlock sb)
		{
			SubBlock right;
			SubBlock left;
			
			if (SBStart < sb.SBStart)
			{
				right = sb;
				left = this;
			}
			else
			{
				right = this;
				left = sb;
			}
			ArrayList<SubBlock> result = new ArrayList<SubBlock>();
			int startOverlap = right.SBStart;
			int endOverlap;
			int finalEnd;
			TreatmentInfo lastTreatment;
			
			if (left.SBEnd < right.SBEnd)
			{
				endOverlap = left.SBEnd;
				finalEnd = right.SBEnd;
				lastTreatment = right.Treatments;
			}
			else
			{
				endOverlap = right.SBEnd;
				finalEnd = left.SBEnd;
				lastTreatment = left.Treatments;
			}
				
			// Worked case: left [10,30) with T1 and right [20,40) with T2 give [10,20) T1, [20,30)
			// T1 plus T2, and [30,40) T2. If right lies inside left, as with [10,50) and [20,30),
			// the last piece is [30,50) with left's treatments.
			if (left.Treatments.equals(right.Treatments))
			{
				result.add(new SubBlock(left.SBStart, finalEnd, left.Treatments));
				return result;
			}
			if (startOverlap > left.SBStart)
			{
				SubBlock before = new SubBlock(left.SBStart, startOverlap, left.Treatments);
				result.add(before);
			}
			if (endOverlap > startOverlap)
			{
				SubBlock overlap = new SubBlock(startOverlap, endOverlap, left.Treatments);
				overlap.Treatments = overlap.Treatments.Add(right.Treatments);
				// The overlap piece is dropped if combining the treatments gives null.
				if (overlap.Treatments != null)
				{
					result.add(overlap);
				}
			}
			if (endOverlap < finalEnd)
			{
				SubBlock after = new SubBlock(endOverlap, finalEnd, lastTreatment);
				result.add(after);
			}
			return result;
		}

		public ExonIntronAnnotation Annotate(GeneAnnotation annotations, 
				TreatmentInfo[] controls,
				TreatmentInfo[] treatments)
		{
			try
			{
				// Element 0 becomes the losses and element 1 the gains. The annotation is told
				// whether this sub-block has no losses.
				TreatmentInfo[] info = Treatments.Modified(controls, treatments);
				MinusTreatments = info[0];
				PlusTreatments = info[1];
			}
			catch (Exception e)
			{
				System.err.println("Bug in your crap, er code");
				e.printStackTrace();
			}
			
			ExonIntronAnnotation annotation = new ExonIntronAnnotation(
					this, 
					annotations,
					MinusTreatments.isEmpty()
			);
			
			Annotations.add(annotation);

			return annotation;
		}
	}
	
	/**
	 * Static, so each new Block's window replaces the value used by all Blocks and all BlockIndex
	 * comparisons.
	 */
	private static int 								Window = 0;
	ArrayList<GeneAnnotation>						Annotation = null;

	public Block(String read,
				String chr, 
				int start,
				int end,
				Integer[] starts,
				Integer[] lengths,
				int window,
				TreatmentInfo treatment,
				int coverage,
				int identity)
	{
		Reads = new HashSet<String>();
		Reads.add(read);
		Chr = chr; 
		Start = start;
		End = end; 
		Window = window;
		Coverage = coverage;
		Identity = identity;
		SubBlocks = new TreeMap<SubBlock, SubBlock>();
		SubBlock sb;
		SubBlock checkSB;
		// Each probe is widened left by Window, clamped at 0, so a block starting within Window of
		// an existing sub-block is fused into it. For example, with Window 5, [152,172) probes as
		// [147,172), which overlaps [100,150), and the stored sub-block grows to [100,172).
		for (int i = 0; i < starts.length; i ++)
		{
			sb = new SubBlock(starts[i], starts[i] + lengths[i], treatment);
			checkSB = new SubBlock(Math.max(starts[i] - Window, 0), starts[i] + lengths[i], treatment);
			if (SubBlocks.containsKey(checkSB))
			{
				SubBlock target = SubBlocks.get(checkSB);
				// The sub-block is removed before its bounds change and is put back afterwards,
				// because its position in the TreeMap depends on those bounds.
				SubBlocks.remove(target);
				target.SBStart = Math.min(sb.SBStart, target.SBStart);
				target.SBEnd = Math.max(sb.SBEnd, target.SBEnd);
				SubBlocks.put(target, target);
			}
			else
			{
				SubBlocks.put(sb, sb);
			}
		}
		Annotation = new ArrayList<GeneAnnotation>();
	}
	
	/**
	 * Set the span only; Chr, Reads, SubBlocks and Annotation stay null.
	 */
	public Block()
	{
		Start = -1;
		End = 0;
	};
	
	public Block(int start, int end)
	{
		Start = start;
		End = end;
	}
	
	public String ChrId()
	{
		return Chr;
	}

	/**
	 * A positive result means the new alignment is better. Coverage decides first; on equal
	 * coverage, identity 98 against a stored 95 gives 3.
	 */
	public int IsBetterAlignment(int coverage, int identity)
	{
		if (coverage > Coverage)
		{
			//New alignment better
			return 1;
		}
		else if (coverage == Coverage)
		{
			//Same coverage, compare identity
			return identity - Identity;
		}
		else
		{
			//New alignment is worse
			return -1;
		}
	}

	public boolean IsSameTarget(Block right)
	{
		return Chr.equals(right.Chr) && Start == right.Start && End == right.End;
	}
	
	public GeneAnnotation RefSeqAnnotate(int minBlockLen, String[] refSeqCols,
			TreatmentInfo[] controls,
			TreatmentInfo[] treatments
		)
	{
		ArrayList<ExonIntronAnnotation> sbAnnotations = new ArrayList<ExonIntronAnnotation>();
		RefSeqAnnotation annotation = new RefSeqAnnotation(Start, End, refSeqCols);
		
		// Sub-blocks shorter than minBlockLen get no annotation; with minBlockLen 20, [100,115) is
		// skipped. Each annotated sub-block also keeps its result in its own list, and the record
		// is appended to this block's Annotation list.
		for (SubBlock sb : SubBlocks.values())
		{
			if (sb.getLength() >= minBlockLen)
			{
				sbAnnotations.add(sb.Annotate(annotation, controls, treatments));
			}
		}
		annotation.addSubBlockAnnotation(sbAnnotations);
		Annotation.add(annotation);
		
		return annotation;
	}
	
	public GeneAnnotation FlyBaseAnnotate(int minBlockLen, String[] flyBaseCols,
			TreatmentInfo[] controls,
			TreatmentInfo[] treatments
		)
	{
		ArrayList<ExonIntronAnnotation> sbAnnotations = new ArrayList<ExonIntronAnnotation>();
		FlyBaseAnnotation annotation = new FlyBaseAnnotation(Start, End, flyBaseCols);
		
		for (SubBlock sb : SubBlocks.values())
		{
			if (sb.getLength() >= minBlockLen)
			{
				sbAnnotations.add(sb.Annotate(annotation, controls, treatments));
			}
		}
		annotation.addSubBlockAnnotation(sbAnnotations);
		Annotation.add(annotation);
		
		return annotation;
	}
	
	public class BlockIndex implements Comparable<BlockIndex>, Serializable
	{
		int StartIndex;
		int EndIndex;

		@Override
		public int compareTo(BlockIndex right)
		{
			//Indices within Window of each other compare as equal
			if (StartIndex >= right.StartIndex - Window && StartIndex <= right.EndIndex + Window)
			{
				return 0;
			}
			if (right.StartIndex >= StartIndex - Window && right.StartIndex <= EndIndex + Window)
			{
				return 0;
			}
			return StartIndex - right.StartIndex;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			return obj instanceof BlockIndex && compareTo((BlockIndex) obj) == 0;
		}

		@Override
		public int hashCode()
		{
			return StartIndex;
		}
		
		public BlockIndex(int start, int end)
		{
			StartIndex = start;
			EndIndex = end;
		}
	}
	
	public BlockIndex GetBlockIndex()
	{
		return new BlockIndex(Start, End);
	}
	
	public void Merge(Block block)
	{
		// The span becomes the union of both spans, and the reads are pooled before the sub-blocks
		// are merged.
		Start = Math.min(Start, block.Start);
		End = Math.max(End, block.End);
		Reads.addAll(block.Reads);
		if (block.SubBlocks != null)
		{
			MergeSubBlocks(block.SubBlocks);
		}
	}
	
	private void MergeSubBlocks(TreeMap<SubBlock, SubBlock> target)
	{
		LinkedList<SubBlock> queue = new LinkedList<SubBlock>(target.values());
		SubBlock sb;
		
		// Replacement pieces go back to the front of the queue so each is checked again against
		// what remains in SubBlocks. A piece overlapping nothing is stored as a SubBlock of this
		// Block, so that it reads this Block's Reads.
		while (queue.size() > 0)
		{
			sb = queue.removeFirst();
			SubBlock victim = SubBlocks.get(sb);
			if (victim != null)
			{
				ArrayList<SubBlock> mergedBlocks = victim.Merge(sb); 
				SubBlocks.remove(victim);
				for (SubBlock mb : mergedBlocks)
				{
					queue.addFirst(mb);
				}
			}
			else
			{
				sb = new SubBlock(sb.SBStart, sb.SBEnd, sb.Treatments);
				SubBlocks.put(sb, sb);
			}
		}
	}
	
	public void WriteBedExon(BufferedWriter writer)
	{
		try
		{
			// Each coloured sub-block becomes one nine-column BED line: chrom, start, end, name,
			// score, strand, thickStart, thickEnd and itemRgb. The start is reused as the name,
			// and sub-blocks with no colour are left out.
			for (SubBlock sb : SubBlocks.keySet())
			{
				String rgb = sb.Treatments.getColour();
				if (rgb == null)
				{
					continue;
				}
				int start = sb.SBStart;
				int end = sb.SBEnd;
				String chr;
				
				// Chromosome names are given a "chr" prefix unless they already have one.
				if (Chr.startsWith("chr"))
				{
					chr = Chr;
				}
				else
				{
					chr = "chr" + Chr;
				}
	         writer.write(chr);
	         writer.write("\t" + Integer.toString(start));
	         writer.write("\t" + Integer.toString(end));
	         writer.write("\t" + Integer.toString(start));
	         writer.write("\t1000");
	         writer.write("\t+");
	         writer.write("\t" + Integer.toString(start));
	         writer.write("\t" + Integer.toString(end));
	         writer.write("\t" + rgb);
	         writer.newLine();
			}
		}
		catch (IOException e)
		{
			// Any write error ends the whole process.
			System.out.println(e);
			System.exit(-1);
		}
	}

	public void WriteBedBlock(BufferedWriter writer)
	{
		String chr;
		boolean visible = false;
		
		for (SubBlock sb : SubBlocks.keySet())
		{
			String rgb = sb.Treatments.getColour();
			if (rgb != null)
			{
				visible = true;
				break;
			}
		}
		// The block line is written only if at least one sub-block has a colour.
		if (!visible)
		{
			return;
		}
		if (Chr.startsWith("chr"))
		{
			chr = Chr;
		}
		else
		{
			chr = "chr" + Chr;
		}
		try
		{
	         writer.write(chr);
	         writer.write("\t" + Integer.toString(Start));
	         writer.write("\t" + Integer.toString(End));
	         writer.write("\t" + Integer.toString(Start));
	         writer.write("\t1000");
	         writer.write("\t+");
	         writer.write("\t" + Integer.toString(Start));
	         // Thick start and thick end are both Start, so no part of the block line is drawn
	         // thick.
	         writer.write("\t" + Integer.toString(Start));
	         writer.write("\t50,50,50");
	         writer.newLine();
		}
		catch (IOException e)
		{
			System.out.println(e);
			System.exit(-1);
		}
	}
}
