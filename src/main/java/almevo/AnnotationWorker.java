/*
 * Loads a gene annotation file in the background and joins each of its lines into the shared Reads
 * data. It first picks the format from the file's third line, then streams the file through a
 * progress-monitor dialog, with status text published to a progress bar on the event thread. After
 * a successful load, the caller's Serial list is replaced with the serialized read data. The
 * worker then tells the owner view to display the annotation; if detection or loading throws,
 * done() shows the error in a dialog instead.
 */
package almevo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingWorker;

public class AnnotationWorker extends SwingWorker<Void, String> implements Serializable
{
	private enum FileType {Unknown, RefSeq, FlyBase};
	private String FileName = null;
	private AlmeVoView Owner = null;
	private Reads ReadInfo;
	private JProgressBar ProgressBar = null;
	/**
	 * Caller-owned list that is emptied and refilled only after a load succeeds; if detection or
	 * loading throws, its old contents stay.
	 */
	ArrayList< HashMap<GeneAnnotation.TableCols, Object > > Serial = null;
	ControlDialog ControlDialogBox = null;
	/**
	 * Passed unchanged to every per-line join call.
	 */
	int MinBlockLen;	
	
	public AnnotationWorker
	(
			int minBlockLen,
			String fileName,
			ControlDialog controlDialogBox,
			AlmeVoView owner,
			Reads readInfo,
			JProgressBar progressBar,
			ArrayList< HashMap<GeneAnnotation.TableCols, Object > > serial
	)
	{
		FileName = fileName;
		Owner = owner;
		ReadInfo = readInfo;
		ProgressBar = progressBar;
		Serial = serial;
		ControlDialogBox = controlDialogBox;
		MinBlockLen = minBlockLen;
	}

	/**
	 * Reads at most three lines and classifies only the third, treating the first two as headers;
	 * a file with fewer than three lines is Unknown.
	 */
	private FileType getFileType() throws IOException
	{
		Scanner										scanner = null;
		FileInputStream								fis;
		String										line;
		String[]									tokens;
		
		fis = new FileInputStream(FileName);
		scanner = new Scanner(new BufferedInputStream(fis)); 
		
		if (!scanner.hasNextLine())
		{
			scanner.close();
			return FileType.Unknown;
		}
		line = scanner.nextLine(); //Discard header
		if (!scanner.hasNextLine())
		{
			scanner.close();
			return FileType.Unknown;
		}
		line = scanner.nextLine(); //Discard header
		if (!scanner.hasNextLine())
		{
			scanner.close();
			return FileType.Unknown;
		}
		line = scanner.nextLine();
		scanner.close();
		fis.close();

		// For example, a third line with RefSeq's column count and a transcript column such as
		// "NM_1234" is RefSeq, and a line with FlyBase's column count whose name column starts
		// with "CG" is FlyBase. A transcript of exactly "NM_" fails the length test and falls
		// through.
		tokens = line.split("\t");
		if (tokens.length == GeneAnnotation.RefSeqCol.MaxCols.toInt() &&
				tokens[GeneAnnotation.RefSeqCol.Transcript.toInt()].length() > 3 &&
				(tokens[GeneAnnotation.RefSeqCol.Transcript.toInt()].substring(0,3).equals("NM_") ||
						tokens[GeneAnnotation.RefSeqCol.Transcript.toInt()].substring(0,3).equals("NR_")
				)
		)
		{
			return FileType.RefSeq; 
		}
		else if (tokens.length == GeneAnnotation.FlyBaseCol.MaxCols.toInt() &&
				tokens[GeneAnnotation.FlyBaseCol.Name.toInt()].length() > 2 &&
				tokens[GeneAnnotation.FlyBaseCol.Name.toInt()].startsWith("CG")
		)
		{
			return FileType.FlyBase;
		}
		else
		{
			return FileType.Unknown;
		}
	}

	@Override
	public Void doInBackground() throws Exception
	{
		// Runs off the event thread; an exception thrown here is held by the worker and rethrown
		// from get() in done().
		switch (getFileType())
		{
			case RefSeq:
				publish("Loading PSL file...");
				LoadRefSeq();
				break;
			case FlyBase:
				publish("Loading PSL file...");
				LoadFlyBase();
				break;
			case Unknown:
				throw new Exception("Unknown gene annotation file type for file: " + FileName);
			default:
				throw new Exception("Invalid gene annotation file for file: " + FileName);
		}
		
		// Cleared only after the load finished, so a failed load never leaves the list
		// half-filled.
		Serial.clear();
		Serial.addAll(ReadInfo.Serialize());
		return null;
	}

	// The progress bar is shown on the event thread.
	@Override
	protected void process(List<String> messages)
	{
		ProgressBar.setEnabled(true);
		ProgressBar.setVisible(true);
		// Several publish calls can arrive in one batch, so only the newest message is shown.
		ProgressBar.setString(messages.get(messages.size() - 1));
	}
	
	public void LoadRefSeq() throws IOException
	{
		Scanner										scanner = null;
		FileInputStream								fis;
		ProgressMonitorInputStream 					monitor;

		fis = new FileInputStream(FileName);
		// The monitor reports progress as bytes are read and opens its dialog over the owner's
		// component.
		monitor = new ProgressMonitorInputStream(
                Owner.getComponent(),
                "Loading and processing annotation from: " + FileName + "...",
                fis);
		scanner = new Scanner(new BufferedInputStream(monitor)); 
		try
		{
			if (ReadInfo == null)
			{
				throw new IOException("ReadInfo is null");
			}
			// Fetched once and reused for every line of the file.
			TreatmentInfo[] controls = ControlDialogBox.getControlList();
			TreatmentInfo[] treatments = ControlDialogBox.getTreatmentList();
			// A line with an out-of-range column, such as a short header, is skipped and the load
			// goes on. Every line, header lines included, is handed to the join.
			while (scanner.hasNextLine())
			{
				try
				{
					ReadInfo.RefSeqAnnotationJoin(MinBlockLen, scanner.nextLine(), controls,
							treatments);
				}
				catch(ArrayIndexOutOfBoundsException e)
				{
					e.printStackTrace();
					System.err.println("Uhoh");
				}
			}
			// The Scanner ends the input at a read error, a cancelled monitor's among them.
			if (scanner.ioException() != null)
			{
				throw scanner.ioException();
			}
		}
		finally
		{
			scanner.close();
			fis.close();
		}
	}

	public void LoadFlyBase() throws IOException
	{
		Scanner										scanner = null;
		FileInputStream								fis;
		ProgressMonitorInputStream 					monitor;

		fis = new FileInputStream(FileName);
		monitor = new ProgressMonitorInputStream(
                Owner.getComponent(),
                "Loading and processing annotation from: " + FileName + "...",
                fis);
		scanner = new Scanner(new BufferedInputStream(monitor)); 
		try
		{
			if (ReadInfo == null)
			{
				throw new IOException("ReadInfo is null");
			}
			TreatmentInfo[] controls = ControlDialogBox.getControlList();
			TreatmentInfo[] treatments = ControlDialogBox.getTreatmentList();
			// Unlike the RefSeq loader, this loop catches nothing, so an index error in a line
			// ends the load and reaches done() as a failure.
			while (scanner.hasNextLine())
			{
				ReadInfo.FlyBaseAnnotationJoin(MinBlockLen, scanner.nextLine(), controls,
						treatments);
			}
			// The Scanner ends the input at a read error, a cancelled monitor's among them.
			if (scanner.ioException() != null)
			{
				throw scanner.ioException();
			}
		}
		finally
		{
			scanner.close();
			fis.close();
		}
	}

    @Override
    public void done()
    {
		try
		{
			get(); //Just check 
			ProgressBar.setString("Done.");
			ProgressBar.setEnabled(false);
			ProgressBar.setVisible(false);
			Owner.DisplayAnnotation();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null,  e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// Runs on both paths, so the bar is hidden after success and after an error alike.
			ProgressBar.setString("Done.");
			ProgressBar.setEnabled(false);
			ProgressBar.setVisible(false);
		}
    }
}
