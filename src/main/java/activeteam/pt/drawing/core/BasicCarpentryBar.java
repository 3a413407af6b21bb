package activeteam.pt.drawing.core;

import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.tmpl.core.ProfileTmpl;

import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.io.Serializable;

/**
 * Base for straight and curved bars. Only the two end points are persisted; every transient field
 * is rebuilt after loading.
 */
public abstract class BasicCarpentryBar implements Drawable, Serializable {

	/**
	 * The line's first point.
	 */
	public CarpentryPoint _point1 = null;

	/**
	 * The line's second point.
	 */
	public CarpentryPoint _point2 = null;

	/**
	 * The line's parent polygon object. 'Null' when the line isn't assigned to
	 * any polygon.
	 */
	public transient CarpentryPolygon _parentPoly = null;

	/**
	 * The line's parent profile template.
	 */
	public transient ProfileTmpl _barTmpl = null;

	/**
	 * The scale used to multiply system-space coordinates by so as to get
	 * user-system coordinates.
	 */
	protected transient double _sysToUsrScale = 0;

	/**
	 * The user-system profile width.
	 */
	public transient double _usrProfileWidth = 0;

	/**
	 * Is the selection flag set ?
	 */
	private transient boolean _isSelected = false;

	/*************************************************************************
	 * 
	 * Class Section
	 */

	/**
	 * Comparison operator.
	 * 
	 * @param obj
	 *            the bar we're comparing to this.
	 * @return true if this bar and obj are equal, false otherwise.
	 */
	@Override
	public final boolean equals(Object obj) {
		// Equality ignores direction: a bar from A to B equals a bar from B to A. Both bars need
		// non-null end points, otherwise this throws NullPointerException.
		if (!(obj instanceof BasicCarpentryBar)) {
			return false;
		}

		BasicCarpentryBar bar = (BasicCarpentryBar) obj;
		if ((this._point1.equals(bar._point1) && this._point2.equals(bar._point2))
				|| (this._point1.equals(bar._point2) && this._point2.equals(bar._point1))) {
			return true;
		} else
			return false;
	}

	/**
	 * @return the larger of the outer and inner lengths.
	 */
	public final double getMaxLength() {
		return Math.max(getOuterLength(), getInnerLength());
	}

	/**
	 * @return the length measure of the bar's outmost edge.
	 */
	public abstract double getOuterLength();

	/**
	 * @return the length measure of the bar's innermost edge.
	 */
	public abstract double getInnerLength();

	/**
	 * Applies the palette colour, or the selection colour when the bar is
	 * selected.
	 * 
	 * @param g2
	 *            The Graphics object in use.
	 */
	public final void applyPaletteColor(Graphics g2, ColorPalette colorPalette, String tessColor) {
		// Colour precedence: the selection colour first, then the profile template's colour, and
		// the tessellation colour only when there is no template.
		Color newColor = colorPalette.getDrawingColor(tessColor);

		if (this._isSelected)
			newColor = colorPalette._selColor;
		else if (_barTmpl != null)
			newColor = colorPalette.getDrawingColor(this._barTmpl._color);

		g2.setColor(newColor);
	}

	/**
	 * Returns the reference point on the bar used to place its middle point.
	 */
	protected abstract CarpentryPoint getArcEndPoint();

	/**
	 * Will recompute the barShape object based on the bar's points and type.
	 */
	protected abstract void updateBarShape();

	/**
	 * Returns the x component of a vector of length r at angle q.
	 */
	private static int projectX(int r, double q) {
		return (int) (r * Math.cos(q));
	}

	/**
	 * Returns the y component of a vector of length r at angle q.
	 */
	private static int projectY(int r, double q) {
		return (int) (r * Math.sin(q));
	}

	/**
	 * Draws an arrow pointing from (sx,sy) to (dx,dy)
	 */
	public static void drawArrow(Graphics2D g2, int dx, int dy, int sx, int sy, float w) {
		// atan2 receives x first, so D is measured from the y axis. That is why projectY gives the
		// x offsets below and projectX the y offsets.
		double D = Math.atan2(dx - sx, dy - sy);

		g2.drawLine(sx, sy, dx, dy);

		int l = 10; // arrow head length
		double a = 0.5; // arrow angle in radians (= 28.65 deg)

		// The arrow head's tip is at (sx,sy) and its barbs lie l pixels toward (dx,dy). With the
		// target straight below, D is 0 and the barbs land at (sx±4, sy+8) after int truncation,
		// with the notch at (sx, sy+5).
		Polygon p = new Polygon();
		p.addPoint(sx, sy);
		p.addPoint(sx + projectY(l, D + a), sy + projectX(l, D + a));
		p.addPoint(sx + projectY((int) (l / 2.0), D), sy + projectX((int) (l / 2.0), D));
		p.addPoint(sx + projectY(l, D - a), sy + projectX(l, D - a));
		p.addPoint(sx, sy);

		g2.drawPolygon(p);
		g2.fillPolygon(p);

	}

	/**
	 * Returns whether the bar is curved (i.e. an Arc) or not.
	 */
	public abstract boolean isCurved();

	/**
	 * Sets the bar's scale and passes it on to both points.
	 * 
	 * @param scale
	 *            The scale factor that's used to transpose the (system) screen
	 *            coordinates to user-system scaled coordinates.
	 */
	public void setScale(double scale) {
		// The scale is pushed to both points so they convert coordinates the same way as the bar.
		// Points that are not set yet are skipped.
		this._sysToUsrScale = scale;
		if (_point1 != null) {
			_point1.setSysToUsrScale(scale);
		}
		if (_point2 != null) {
			_point2.setSysToUsrScale(scale);
		}
	}

	/**
	 * Returns the n-th point.
	 */
	protected abstract CarpentryPoint getPointAt(int n);

	/**
	 * Read-only accessor to the isSelected flag.
	 * 
	 * @return true is the object is highlighted, false otherwise.
	 */
	public final boolean isSelected() {
		return this._isSelected;
	}

	/**
	 * Setter for the selection flag.
	 */
	@Override
	public final void setHighlighted(boolean isSelected) {
		_isSelected = isSelected;
	}

	/**
	 * Returns the cut angle, in degrees, at the bar's first point.
	 */
	public abstract double getStartAngle();

	/**
	 * Returns the cut angle, in degrees, at the bar's second point.
	 */
	public abstract double getEndAngle();

	/*************************************************************************
	 * 
	 * XStream Section
	 */

	public static void configureXStream(XStream xs) {
		// These XML names are what saved files contain. Renaming the Java fields must keep these
		// aliases or older files will not load.
		xs.alias("BasicCarpentryBar", BasicCarpentryBar.class);

		xs.aliasField("point1", BasicCarpentryBar.class, "_point1");
		xs.aliasField("point2", BasicCarpentryBar.class, "_point2");
	}

	/**
	 * De-serialization callback : reset the transients.
	 */
	@SuppressWarnings("unused")
	private Object readResolve() {
		// After loading, scale and width stay 0 until setScale or the owner sets them again, and a
		// loaded bar is never selected.
		_sysToUsrScale = 0;
		_usrProfileWidth = 0;
		_isSelected = false;
		return this;
	}

	/**
	 * Changing this value makes Java serialization reject previously serialized bars.
	 */
	protected static final long serialVersionUID = 42L;
}
