package activeteam.pt.prj.report;

import activeteam.pt.html.CutListWriter;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.settings.store.PTAppLogic;

/**
 * Writes project reports.
 */
public final class PrjReportWriter {
	/**
	 * appLogic must be set before writeReport, which reads its settings; project must also be
	 * assigned before a report is written.
	 */
	public PTAppLogic appLogic = null;
	
	public CarpentryPrj project = null;
	public CarpentryPrjElem projectElem = null;
	
	//-------------------------------------------------------------------------
	// Class constructor
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 * @param logicRef Reference to application logic.
	 */
	public PrjReportWriter(PTAppLogic logicRef) {
		appLogic = logicRef;
	}
	
	/**
	 * Writes the project report to the provided file.
	 * @param file File where report is to be saved.
	 * @param summaryOnly Not used.
	 */
	public final void writeReport(String file, boolean summaryOnly) {
		// Each generated report bumps the shared usage counter, as the offer and tech generators
		// do.
		appLogic.ptSettings._usageCounter ++;
		CutListWriter cutListWriter = new CutListWriter(appLogic, file);
		
		// Head, header and tech number go first; the project fills the body; close comes last.
		cutListWriter.writeHead(project.getTitle());
		cutListWriter.writeHeader();
		cutListWriter.writeTechNo(project._currPrjNo);
		
		project.fillReport(cutListWriter);		
		cutListWriter.close();
	}
}
