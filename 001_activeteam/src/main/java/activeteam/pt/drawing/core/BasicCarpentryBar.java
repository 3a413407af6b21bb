/*
 * Abstract base for a drawable bar between two CarpentryPoints that belongs to a CarpentryPolygon,
 * leaving width, offsets, geometry and validity to subclasses. Equality and hashing ignore the
 * bar's direction, so a bar A-B matches B-A. The drawing colour comes from a ColorPalette and
 * depends on selection and the profile template, and setScale pushes one scale into the bar and
 * both its endpoints. View state is transient and is reset after Java deserialization, while
 * XStream aliases name the two endpoint fields.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.tmpl.core.ProfileTmpl;

import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.io.Serializable;
import java.util.Objects;

public abstract class BasicCarpentryBar implements CarpentryItem, Serializable {

	protected static final long serialVersionUID = 42L;

	public CarpentryPoint _point1 = null;
	public CarpentryPoint _point2 = null;

	// parentPoly is the polygon in which this bar is a part of.
	public transient CarpentryPolygon _parentPoly = null;

	public transient ProfileTmpl _barTmpl = null;

	protected transient double _sysToUsrScale = 0;
    public transient double _usrProfileWidth = 0;
	
	private transient boolean _isSelected = false;

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof BasicCarpentryBar))
			return false;

		BasicCarpentryBar bar = (BasicCarpentryBar) o;

		// Both endpoints of this bar must be set, since they are dereferenced; either endpoint
		// order counts as equal.
		return _point1.equals(bar._point1) && _point2.equals(bar._point2)
				|| _point1.equals(bar._point2) && _point2.equals(bar._point1);
	}

	@Override
	public final int hashCode() {
		// Addition does not depend on order, so two equal bars with swapped endpoints get the same
		// hash.
		return Objects.hashCode(_point1) + Objects.hashCode(_point2);
	}

	public final double getMaxProfileWidth() {
		return Math.max(getStartWidth(), getEndWidth());
	}

	public abstract double getStartWidth();

	public abstract double getEndWidth();

	public final void applyDrawingColor(Graphics g, ColorPalette palette, String gridId) {
		Color c = palette.getDrawingColor(gridId);

		// Selection overrides the template colour; without a template, the grid's colour from the
		// first lookup is kept.
		if (_isSelected)
			c = palette._selColor;
		else if (_barTmpl != null) {
			c = palette.getDrawingColor(_barTmpl._color);
		}

		g.setColor(c);
	}

	protected abstract CarpentryPoint getMidPoint();

	protected abstract void updateGeometry();

	private static int cosComponent(int l, double angle) {
		return (int) (l * Math.cos(angle));
	}

	private static int sinComponent(int l, double angle) {
		return (int) (l * Math.sin(angle));
	}

	public static void drawArrow(Graphics2D g, int x1, int y1, int x2, int y2, float stroke) {
		int HEAD_LENGTH = 8; // length of head in pixels
		// The arguments are swapped, so sin gives the x offset and cos the y offset back toward
		// the tail: for (0,0)->(10,0) the angle is -π/2, giving a barb offset near (-8,0).
		double endAngle = Math.atan2(x1 - x2, y1 - y2);
		g.drawLine(x2, y2, x1, y1);

		Polygon poly = new Polygon();
		poly.addPoint(x2, y2);

		poly.addPoint(x2 + sinComponent(HEAD_LENGTH, endAngle + 0.5), y2 + cosComponent(HEAD_LENGTH, endAngle + 0.5));
		// This middle point at half length forms the notch between the two barbs, which are spread
		// ±0.5 rad.
		poly.addPoint(x2 + sinComponent(HEAD_LENGTH / 2, endAngle), y2 + cosComponent(HEAD_LENGTH / 2, endAngle));
		poly.addPoint(x2 + sinComponent(HEAD_LENGTH, endAngle - 0.5), y2 + cosComponent(HEAD_LENGTH, endAngle - 0.5));
		poly.addPoint(x2, y2);
		g.drawPolygon(poly);
		g.fillPolygon(poly);
	}

	public abstract boolean isValid();

	public void setScale(double scale) {
		_sysToUsrScale = scale;

		// Null endpoints are skipped, so scaling a half-built bar does not fail.
		if (_point1 != null)
			_point1.setScale(scale);

		if (_point2 != null)
			_point2.setScale(scale);
	}

	protected abstract CarpentryPoint getPoint(int i);

	public final boolean isSelected() {
		return _isSelected;
	}

	@Override
	public final void setSelected(boolean isSelected) {
		_isSelected = isSelected;
	}

	public abstract double getStartOffset();

	public abstract double getEndOffset();

	/*
	 * For XStream library.
	 */
	public static void configureAliases(XStream xstream) {
		xstream.alias("BasicCarpentryBar", BasicCarpentryBar.class);
		xstream.aliasField("point1", BasicCarpentryBar.class, "_point1");
		xstream.aliasField("point2", BasicCarpentryBar.class, "_point2");
	}

	/*
	 * For deserialization with java.io.Serializable library.
	 */
	private Object readResolve() {
	    // Java deserialization calls this, so a restored bar starts unselected with zero scale and
	    // width until setScale and layout set them again.
	    _sysToUsrScale = 0;
        _usrProfileWidth = 0;
        _isSelected = false;

		return this;
	}
}
