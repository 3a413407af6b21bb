/*
 * Models a straight bar between two end points with a profile width, on top of the corner and
 * scaling logic inherited from CarpentryBar. updateAuxPoints derives the offset points and their
 * midpoint, and updateGeometry turns the four corner points into a pixel polygon once the
 * inherited cut points exist. draw and hitTest use that polygon when it is built and otherwise
 * fall back to the bare segment with a small click tolerance. setScale rebuilds the polygon after
 * rescaling.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.drawing.geometry.BarPath;
import activeteam.pt.drawing.geometry.Geometry;
import activeteam.pt.settings.core.ColorPalette;

import com.thoughtworks.xstream.XStream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** 
 * CarpentryLine inherits from CarpentryBar and adds the property _barShape,
 * the polygon around the line segment built from the bar's corner points.
 */
public class CarpentryLine extends CarpentryBar implements CarpentryItem
{
	/**
	 * Not serialized; stays null until updateGeometry runs with cut points set, so draw and
	 * hitTest check for null.
	 */
	protected transient Polygon _barShape = null;
	protected static final long serialVersionUID = 42L;
	public CarpentryLine(CarpentryPoint point1, CarpentryPoint point2,
			CarpentryPolygon parentPoly, double profileWidth) throws Exception {
		super();
		// Rejects coincident end points, which would make a zero-length segment.
		if (point1.isAt(point2._xUsr, point2._yUsr))
			throw new Exception("Illegal line segment!");
		this._point1 = point1;
		this._point2 = point2;
		this._parentPoly = parentPoly;
		
		this._auxAngle = Math.PI/2.0;
		this._sysToUsrScale = this._point1._sysToUsrScale;
		this._usrProfileWidth = profileWidth;
	}
	
	/**
	 * Builds a horizontal line from (0,0) to (length,0) at scale 1, with no parent and zero
	 * profile width; a length of 500 ends at (500,0).
	 */
	public CarpentryLine(int length){
		super();
		this._point1 = new CarpentryPoint(0, 0, 0, 1);
		this._point2 = new CarpentryPoint(length, 0, 0, 1);
		this._parentPoly = null;
		
		this._auxAngle = Math.PI/2.0;
		this._sysToUsrScale = this._point1._sysToUsrScale;
		this._usrProfileWidth = 0;
	}

	@Override
	public final void draw(Graphics g, ColorPalette palette, String paletteKey) {
		super.draw(g, palette, paletteKey);
		
		Graphics2D g2 = (Graphics2D)g;
	    // The outline is drawn only after both updateAuxPoints and updateGeometry have run, and
	    // selection fills it.
	    if (this._auxPoint1 != null && this._barShape != null) {
	    	g2.draw(this._barShape);
	        if (this.isSelected())
	        	g2.fill(this._barShape);
	    }
	    g2.draw((new Line2D.Double(this._point1, this._point2)));
	    // Without a polygon, a selected line is marked by an arrow between its end points and by
	    // the first point's marker.
	    if (this.isSelected() && (this._barShape == null)) {
	        BasicCarpentryBar.drawArrow(g2, (int)this._point2.x, (int)this._point2.y, (int)this._point1.x, (int)this._point1.y, 3);
	        _point1.draw(g, palette, paletteKey);
	    }
	
	}

	@Override
	public final boolean hitTest(int x, int y) {
		if (this._barShape != null)
		    return this._barShape.contains(x, y);

		Line2D.Double segment = new Line2D.Double(this._point1, this._point2);
		// A 10 by 10 box centred on the click: a click at (100,50) tests the square from (95,45)
		// to (105,55) against the segment.
		Rectangle r = new Rectangle(10, 10);
		r.setFrameFromCenter(x, y, x - 5, y - 5);
		return segment.intersects(r);
	}

	@Override
	public final boolean isMiddleInside(BarPath barPath) {
		return barPath.contains(this._auxMiddlePoint);
	}

	@Override
	public final void updateAuxPoints() {
		this._auxPoint1 = computeAuxPoint(true);
		this._auxPoint2 = computeAuxPoint(false);
		this._auxMiddlePoint = this._auxPoint1.midPointTo(this._auxPoint2);
	}

	@Override
	public final void toggleAuxAngle() {
		this._auxAngle = -this._auxAngle;
	}

	@Override
	public final CarpentryPoint getMidPoint() {
		// Averages user coordinates: ends (0,0) and (100,40) give (50,20).
		double xUsr = (_point1._xUsr + _point2._xUsr)/2.0;
		double yUsr = (_point1._yUsr + _point2._yUsr)/2.0;
		return new CarpentryPoint(xUsr, yUsr, 0, _sysToUsrScale);
	}

	@Override
	public final double getStartWidth() {
		return getStartCorner1().distanceTo(getStartCorner2());
	}

	@Override
	public final double getEndWidth() {
		return getEndCorner1().distanceTo(getEndCorner2());
	}

	@Override
	protected final Shape getInnerShape() {
		return new Line2D.Double(_auxPoint1._xUsr, _auxPoint1._yUsr,
							_auxPoint2._xUsr, _auxPoint2._yUsr);
	}
	
	@Override
	protected final Shape getOuterShape() {
		return new Line2D.Double(_point1._xUsr, _point1._yUsr,
							_point2._xUsr, _point2._yUsr);
	}
	
	private CarpentryPoint computeAuxPoint(boolean getLeftAuxPoint) {
		Line2D.Double line;
		if (getLeftAuxPoint)
			line = new Line2D.Double(this._point1._xUsr, this._point1._yUsr, this._point2._xUsr, this._point2._yUsr);
		else
			line = new Line2D.Double(this._point2._xUsr, this._point2._yUsr, this._point1._xUsr, this._point1._yUsr);

		// The point at the profile width along the line is rotated by the aux angle around the
		// starting end. The two ends use opposite signs on opposite directions, so both points
		// land on the same side, and toggleAuxAngle flips that side.
		Point2D.Double perpPoint = Geometry.pointOnLine(line, this._usrProfileWidth, true);
		CarpentryPoint auxPoint = new CarpentryPoint(perpPoint.x, perpPoint.y, 0, this._sysToUsrScale);

		if (getLeftAuxPoint)
			auxPoint.rotateAround(_point1._xUsr, _point1._yUsr, -this._auxAngle);
		else
			auxPoint.rotateAround(_point2._xUsr, _point2._yUsr, this._auxAngle);
		return auxPoint;
	}

	@Override
	protected final void updateGeometry() {
		// Does nothing until the inherited cut points are set.
		if (this._cutPoint1 == null) {
			return;
		}

		this._barShape = new Polygon();

		// Corners are added start1, end1, end2, start2 so the edges go around the bar without
		// crossing; coordinates are truncated to pixels.
		CarpentryPoint cut = this.getStartCorner1();
		this._barShape.addPoint((int)cut.x, (int)cut.y);
		cut = this.getEndCorner1();
		this._barShape.addPoint((int)cut.x, (int)cut.y);
		cut = this.getEndCorner2();
		this._barShape.addPoint((int)cut.x, (int)cut.y);
		cut = this.getStartCorner2();
		this._barShape.addPoint((int)cut.x, (int)cut.y);
	}
	
	@Override
	public final boolean isValid() {
		return false;
	}
	
	@Override
	public final void setScale(double scale) {
		super.setScale(scale);
		// Rebuilds the polygon from the rescaled corners, or the outline would keep its old size.
		updateGeometry();
	}
	
	public static void configureAliases(XStream x){
		x.alias("CarpentryLine", CarpentryLine.class);
	}

}
