/*
 * Per-polygon choice of window, fitting, frame, net, glass and bead templates. It holds a
 * transient back-reference to its polygon, used to reach the project element and the parent
 * polygon. Glass and bead start as the project element's implicit templates, inheritTmpls copies
 * them from the parent, and copyTmpls resolves another polygon's selections through a project
 * element. getGlassColor maps the glass type to a palette colour, and registerAliases gives the
 * fields XML names for XStream.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.core.GlassType;
import activeteam.pt.core.TmplType;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.pt.tmpl.loader.TmplRepository;

import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.io.Serializable;

public class CarpentryPolygonData implements Serializable {

	public static TmplRepository _tmplLogic = null;

	/**
	 * Transient, so it is not serialized with the templates.
	 */
	public transient CarpentryPolygon _poly = null;

	public WndTmpl _fittingTmpl = null;
	public WndTmpl _wndTmpl = null;
	public ProfileTmpl _frameTmpl = null;
	public ProfileTmpl _southFrameTmpl = null;
	public NetTmpl _netTmpl = null;
	public GlassTmpl _glassTmpl = null;
	public BeadTmpl _beadTmpl = null;

	protected static final long serialVersionUID = 42L;

	public CarpentryPolygonData(CarpentryPolygon poly) {
		_poly = poly;

		// A new object has no glass yet, so this branch picks the implicit glass and bead.
		if (_glassTmpl == null) {
			_glassTmpl = _poly._prjElem._implicitGlassTmpl;
			_beadTmpl = _poly._prjElem._implicitBeadTmpl;
		}
	}

	protected final Color getGlassColor(ColorPalette palette) {
		// A null template, GlassType.Empty or any unlisted type falls through to the shared
		// no-glass colour.
		boolean hasGlass = (_glassTmpl != null) && (_glassTmpl._glassType != GlassType.Empty);

		if (hasGlass) {
			if (_glassTmpl._glassType == GlassType.GlassX1) {
				return (palette._glass1Color);
			}

			if (_glassTmpl._glassType == GlassType.GlassX2) {
				return (palette._glass2Color);
			}

			if (_glassTmpl._glassType == GlassType.GlassX3) {
				return (palette._glass3Color);
			}

			if (_glassTmpl._glassType == GlassType.Panel) {
				return (palette._panelColor);
			}

			if (_glassTmpl._glassType == GlassType.Paneling) {
				return (palette._panelingColor);
			}
		}

		return (ColorPalette._noGlassColor);
	}

	public final void updateTmpls() {

		// Each lookup passes the current template and the polygon, and the result replaces the
		// current template.
		_wndTmpl = _poly._prjElem.findWndTmpl(_wndTmpl, TmplType.Wnd, _poly);
		_fittingTmpl = _poly._prjElem.findWndTmpl(_fittingTmpl, TmplType.Fitting, _poly);
	}

	/**
	 * Takes glass and bead templates from the parent polygon
	 */
	public final void inheritTmpls() {

		// Glasses
		_glassTmpl = _poly._parentPoly._data._glassTmpl;
		_beadTmpl = _poly._parentPoly._data._beadTmpl;

		// If the parent has no glass, both glass and bead fall back to the implicit pair, which
		// drops the parent's bead too.
		if (_glassTmpl == null) {
			_glassTmpl = _poly._prjElem._implicitGlassTmpl;
			_beadTmpl = _poly._prjElem._implicitBeadTmpl;
		}
	}

	public final void copyTmpls(CarpentryPolygonData dataToCopy, CarpentryPrjElem carpentryPrjElem, boolean useElemInfo) {

		// Frame
		if (useElemInfo && _poly._isFrame) {
			_frameTmpl = carpentryPrjElem.getProfileForFrame(_poly._frameData._frameType);
		} else if (!useElemInfo && _poly._isFrame) {
			_frameTmpl = dataToCopy._frameTmpl;
		} else {
			_frameTmpl = null;
		}

		// Glass
		_glassTmpl = carpentryPrjElem.findGlassTmpl(dataToCopy._glassTmpl, true);
		_beadTmpl = carpentryPrjElem.findBeadTmpl(dataToCopy._beadTmpl, _glassTmpl, _frameTmpl, true);
		// The net lookup goes through this polygon's own project element, not carpentryPrjElem.
		_netTmpl = _poly._prjElem.findNetTmpl(dataToCopy._netTmpl, _poly);

		// When the frame data needs window templates, they are looked up again for this polygon;
		// otherwise the source's are reused as they are.
		if (_poly._frameData.needsWndTmpl()) {
			// Fitting / window template
			updateTmpls();
		} else {
			_wndTmpl = dataToCopy._wndTmpl;
			_fittingTmpl = dataToCopy._fittingTmpl;
		}
	}

	/*
	 * XStream
	 */
	public static void registerAliases(XStream xstream) {
		xstream.alias("PolygonData", CarpentryPolygonData.class);

		// The XML field names drop the leading underscore.
		xstream.aliasField("fittingTmpl", CarpentryPolygonData.class, "_fittingTmpl");
		xstream.aliasField("wndTmpl", CarpentryPolygonData.class, "_wndTmpl");
		xstream.aliasField("frameTmpl", CarpentryPolygonData.class, "_frameTmpl");
		xstream.aliasField("southFrameTmpl", CarpentryPolygonData.class, "_southFrameTmpl");
		xstream.aliasField("netTmpl", CarpentryPolygonData.class, "_netTmpl");
		xstream.aliasField("glassTmpl", CarpentryPolygonData.class, "_glassTmpl");
		xstream.aliasField("beadTmpl", CarpentryPolygonData.class, "_beadTmpl");
	}

	/*
	 * Custom Serialization
	 */
	@SuppressWarnings("unused")
	private Object readResolve() {
		return this;
	}
}
