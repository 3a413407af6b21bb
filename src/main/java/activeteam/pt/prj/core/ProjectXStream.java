/*
 * Builds and hands out one shared XStream for reading and writing carpentry projects as XML. The
 * first call to getXStream creates it, sets its security rules and registers the aliases of the
 * project, drawing, settings, template and bar classes; later calls return the same object.
 * Aliases map underscore-prefixed fields to plain XML names.
 */
package activeteam.pt.prj.core;

import activeteam.pt.drawing.core.BasicCarpentryBar;
import activeteam.pt.drawing.core.CarpentryArc;
import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryLine;
import activeteam.pt.drawing.core.CarpentryPoint;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.core.CarpentryPolygonData;
import activeteam.pt.drawing.core.CarpentrySplitterLine;
import activeteam.pt.drawing.core.FrameData;
import activeteam.pt.settings.core.BusinessData;
import activeteam.pt.tmpl.core.StructureTmpl;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * Singleton sobre XStream para este pacote.
 */
public final class ProjectXStream {
	
	/**
	 * Stays null until the first getXStream call fills it.
	 */
	private static XStream xStream = null;
	
	/**
	 * Get the unique instance of {@link XStream} for this package.
	 * @return The singleton {@link XStream}.
	 */
	public static XStream getXStream() {
		if(xStream == null) {
			xStream = new XStream(new DomDriver());
			// Default security limits which types XStream may rebuild from XML; the wildcard then
			// allows every class under the activeteam packages.
			XStream.setupDefaultSecurity(xStream);
			xStream.allowTypesByWildcard(new String[] { "activeteam.**" });
			
			// Common aliases
			BusinessData.aliasXStream(xStream);
			
			// Short alias so the CarpentryPrj registrations below fit on one line each.
			XStream xs = xStream;
			xs.alias("CarpentryPrj", CarpentryPrj.class);
			xs.aliasField("config", CarpentryPrj.class, "_config");
			xs.aliasField("currPrjNo", CarpentryPrj.class, "_currPrjNo");
			// The XML element prjElements maps to the field _prjElemList; renaming an alias makes
			// previously saved XML using the old name unreadable.
			xs.aliasField("prjElements", CarpentryPrj.class, "_prjElemList");
			xs.aliasField("discount", CarpentryPrj.class, "_discount");
			xs.aliasField("clientData", CarpentryPrj.class, "_clientData");
			xs.aliasField("isSuppliesOut", CarpentryPrj.class, "_isSuppliesOut");
			
			// Several classes register their own aliases through static methods, so each keeps its
			// XML names beside its fields.
			CarpentryPrjElem.configureXStream(xStream);

			xs.alias("FrameData", FrameData.class);
			xs.aliasField("frameType", FrameData.class, "_frameType");			
			xs.aliasField("swingType", FrameData.class, "_swingType");
			xs.aliasField("openTo", FrameData.class, "_openTo");			
			
			CarpentryPolygonData.registerAliases(xStream);

			xs.alias("CarpentryPoint", CarpentryPoint.class);
			xs.aliasField("xUsr", CarpentryPoint.class, "_xUsr");
			xs.aliasField("yUsr", CarpentryPoint.class, "_yUsr");
			xs.aliasField("cutStyle", CarpentryPoint.class, "_cutStyle");
			
			BasicCarpentryBar.configureXStream(xStream);
			CarpentryBar.configureXStream(xStream);
			CarpentryLine.configureXStream(xStream);
			CarpentryArc.configureXStream(xStream);
			CarpentrySplitterLine.configureXStream(xStream);
			
			CarpentryPolygon.registerAliases(xStream);
			CarpentryMaterial.registerAliases(xStream);

			// TemplatePT aliases
			StructureTmpl.aliasXStream(xStream);
			
			// Serialization aliases
			BasicBar.registerAliases(xStream);
			MaterialsPiece.registerAliases(xStream);
		}
		// Every call after the first returns this same configured instance without registering
		// again.
		return xStream;
	}
}
