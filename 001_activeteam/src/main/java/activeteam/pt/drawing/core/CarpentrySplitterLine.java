/*
 * Models a splitter bar spanning between two existing bars: its ends sit at stored distances along
 * each bar, and its two profile border lines are cut against both bars' inner shapes. The
 * constructor does all the geometry once and fills the transient mid and border cut points. It
 * throws if the border cuts do not land on each bar's cut segment. updateGeometry builds the hit
 * and fill polygon from the four border cuts, draw strokes the border lines, and setScale rescales
 * the cut points before rebuilding the polygon.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.drawing.geometry.Geometry;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.ui.CustomWrite;

import com.thoughtworks.xstream.XStream;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A carpentry splitter line segment is coupled to two bars. Its end points
 * lie on the two bars at the distances _relUsrDist1 and _relUsrDist2 from
 * the reference points; the profile border lines are cut against the inner
 * shapes of both bars.
 */
public class CarpentrySplitterLine extends BasicCarpentryBar implements CarpentryItem {
	/**
	 * Distance along bar1 from its _point1 to this line's first end; persisted under the XML name
	 * relUsrDist1.
	 */
	protected double _relUsrDist1 = 0.0;
	/**
	 * Distance along bar2, measured from its _point2 back toward its _point1.
	 */
	protected double _relUsrDist2 = 0.0;
	
	// these data must be non persistant!
	private transient CarpentryPoint _refPoint1 = null;
	private transient CarpentryPoint _refPoint2 = null;
	/**
	 * Border cuts are named by border line, then bar: 11 and 12 are the first border at bar1 and
	 * bar2, and 21 and 22 are the second border.
	 */
	private transient CarpentryPoint _cutPoint11 = null;
	private transient CarpentryPoint _cutPointMid1 = null;
	private transient CarpentryPoint _cutPoint12 = null;
	private transient CarpentryPoint _cutPoint21 = null;
	private transient CarpentryPoint _cutPointMid2 = null;
	private transient CarpentryPoint _cutPoint22 = null;
	/**
	 * Pixel polygon over the four border cuts; null until updateGeometry runs.
	 */
	protected transient Polygon _barPolygon = null;
	protected transient CarpentryPoint _auxPoint11, _auxPoint12, _auxPoint21, _auxPoint22 = null; 
	private static final float[] DASH1 = {10.0f};                                                        
	/**
	 * A 1-pixel stroke with 10-unit dashes and 10-unit gaps.
	 */
	private static final BasicStroke DASHED_STROKE = new BasicStroke(1.0f,       
	                           		    BasicStroke.CAP_BUTT,                 
	                           		    BasicStroke.JOIN_MITER,               
	                           		    10.0f, DASH1, 0.0f); 
	
	protected static final long serialVersionUID = 42L;

	/**
	 * Sets up the properties of a new CarpentrySplitterLine object.
	 * If the coupling is not correct, an exception is thrown.
	 * 
	 * @param bar1, bar2: the two coupled bars.
	 * @param relUsrDist1, relUsrDist2: the initial distances to the reference points.
	 * @param parentPoly: the parent polygon.
	 * @param profileWidth: the profile width.
	 */
	public CarpentrySplitterLine(CarpentryBar bar1, CarpentryBar bar2,
		 double relUsrDist1, double relUsrDist2,
		 CarpentryPolygon parentPoly,
		 double profileWidth) throws Exception {
		super();
		this._parentPoly = parentPoly;
		this._relUsrDist1 = relUsrDist1;
		this._relUsrDist2 = relUsrDist2;
		this._usrProfileWidth = profileWidth;
		
		// The reference points are the points the distances are measured from: bar1's first point
		// and bar2's second point.
		this._sysToUsrScale = bar1._sysToUsrScale;
		this._refPoint1 = bar1._point1;
		this._refPoint2 = bar2._point2;

		Line2D.Double line1 = new Line2D.Double(bar1._point1._xUsr, bar1._point1._yUsr, bar1._point2._xUsr, bar1._point2._yUsr);
		// The first end lies on bar1's axis, relUsrDist1 from its _point1. The second lies on
		// bar2's reversed axis, relUsrDist2 from its _point2.
		Point2D.Double linePoint = Geometry.pointOnLine(line1, this._relUsrDist1, true);
		this._point1 = new CarpentryPoint(linePoint.x, linePoint.y, 0, this._sysToUsrScale);
		
		Line2D.Double line2 = new Line2D.Double(bar2._point2._xUsr, bar2._point2._yUsr, bar2._point1._xUsr, bar2._point1._yUsr);
		linePoint = Geometry.pointOnLine(line2, this._relUsrDist2, true);
		this._point2 = new CarpentryPoint(linePoint.x, linePoint.y, 0, this._sysToUsrScale);

		Line2D.Double splitterLine = new Line2D.Double(this._point1._xUsr, this._point1._yUsr, this._point2._xUsr, this._point2._yUsr);
		Line2D.Double profileLine;

		Shape bar1Shape = bar1.getInnerShape();
		Shape bar2Shape = bar2.getInnerShape();

		// Only the first intersection with each inner shape is used; an empty result array would
		// make indexing [0] throw.
		Point2D[] bar1Intersections = Geometry.intersections(bar1Shape, splitterLine);
		this._cutPointMid1 = new CarpentryPoint(bar1Intersections[0].getX(), bar1Intersections[0].getY(), 0, this._sysToUsrScale);

		Point2D[] bar2Intersections = Geometry.intersections(bar2Shape, splitterLine);
		this._cutPointMid2 = new CarpentryPoint(bar2Intersections[0].getX(), bar2Intersections[0].getY(), 0, this._sysToUsrScale);

		profileLine = new Line2D.Double(this._cutPointMid1._xUsr, this._cutPointMid1._yUsr, this._cutPointMid2._xUsr, this._cutPointMid2._yUsr);
		// The array slot is reused as a pivot half the profile width from mid cut 1 toward mid cut
		// 2; the intersection it held was already copied.
		bar1Intersections[0] = Geometry.pointOnLine(profileLine, this._usrProfileWidth / 2.0, true);

		this._auxPoint11 = new CarpentryPoint(this._cutPointMid1._xUsr, this._cutPointMid1._yUsr, 0, this._sysToUsrScale);
		// Rotates mid cut 1 a quarter turn each way around that pivot. With mid cuts (0,0) and
		// (100,0) and width 20, the pivot is (10,0) and the two points fall 10 units off the axis,
		// one on each side.
		this._auxPoint11.rotateAround(bar1Intersections[0].getX(), bar1Intersections[0].getY(), Math.PI / 2.0);
		this._auxPoint12 = new CarpentryPoint(this._cutPointMid1._xUsr, this._cutPointMid1._yUsr, 0, this._sysToUsrScale);
		this._auxPoint12.rotateAround(bar1Intersections[0].getX(), bar1Intersections[0].getY(), -Math.PI / 2.0);

		profileLine = new Line2D.Double(this._cutPointMid2._xUsr, this._cutPointMid2._yUsr, this._cutPointMid1._xUsr, this._cutPointMid1._yUsr);

		// The same step at the bar2 end, with the line reversed and the angles negated, so
		// _auxPoint21 lies on _auxPoint11's side and _auxPoint22 on _auxPoint12's.
		bar2Intersections[0] = Geometry.pointOnLine(profileLine, this._usrProfileWidth / 2.0, true);
		this._auxPoint21 = new CarpentryPoint(this._cutPointMid2._xUsr, this._cutPointMid2._yUsr, 0, this._sysToUsrScale);
		this._auxPoint21.rotateAround(bar2Intersections[0].getX(), bar2Intersections[0].getY(), -Math.PI / 2.0);
		this._auxPoint22 = new CarpentryPoint(this._cutPointMid2._xUsr, this._cutPointMid2._yUsr, 0, this._sysToUsrScale);
		this._auxPoint22.rotateAround(bar2Intersections[0].getX(), bar2Intersections[0].getY(), Math.PI / 2.0);

		// Each border line runs through a pair of aux points and is cut against both inner shapes
		// to find where the profile edges meet the bars.
		Line2D.Double auxLine = new Line2D.Double(this._auxPoint11._xUsr, this._auxPoint11._yUsr, this._auxPoint21._xUsr, this._auxPoint21._yUsr);
		Point2D[] bar1Cuts = Geometry.intersections(bar1Shape, auxLine);
		this._cutPoint11 = new CarpentryPoint(bar1Cuts[0].getX(), bar1Cuts[0].getY(), 0, this._sysToUsrScale);

		Point2D[] bar2Cuts = Geometry.intersections(bar2Shape, auxLine);
		this._cutPoint12 = new CarpentryPoint(bar2Cuts[0].getX(), bar2Cuts[0].getY(), 0, this._sysToUsrScale);

		auxLine = new Line2D.Double(this._auxPoint12._xUsr, this._auxPoint12._yUsr, this._auxPoint22._xUsr, this._auxPoint22._yUsr);
		bar1Cuts = Geometry.intersections(bar1Shape, auxLine);
		this._cutPoint21 = new CarpentryPoint(bar1Cuts[0].getX(), bar1Cuts[0].getY(), 0, this._sysToUsrScale);

		bar2Cuts = Geometry.intersections(bar2Shape, auxLine);
		this._cutPoint22 = new CarpentryPoint(bar2Cuts[0].getX(), bar2Cuts[0].getY(), 0, this._sysToUsrScale);

		boolean success = false;
		// The line is valid only if both bar1 border cuts lie on bar1's cut segment and both bar2
		// cuts lie on bar2's. The bars' _cutPoint1 and _cutPoint2 must already be set.
		auxLine = new Line2D.Double(bar1._cutPoint1._xUsr, bar1._cutPoint1._yUsr, bar1._cutPoint2._xUsr, bar1._cutPoint2._yUsr);
		if (Geometry.isPointOnLine(this._cutPoint11._xUsr, this._cutPoint11._yUsr, auxLine)) {
		    if (Geometry.isPointOnLine(this._cutPoint21._xUsr, this._cutPoint21._yUsr, auxLine)) {
		        auxLine = new Line2D.Double(bar2._cutPoint1._xUsr, bar2._cutPoint1._yUsr, bar2._cutPoint2._xUsr, bar2._cutPoint2._yUsr);
		        if (Geometry.isPointOnLine(this._cutPoint12._xUsr, this._cutPoint12._yUsr, auxLine)) {
					if (Geometry.isPointOnLine(this._cutPoint22._xUsr, this._cutPoint22._yUsr, auxLine)) {
						success = true;
					}
				}
		    }
		}
		if (!success) throw new Exception("Invalid splitter line!");
	}
	
	@Override
	public final void draw(Graphics g, ColorPalette palette, String paletteKey) {
		this.applyDrawingColor(g, palette, paletteKey);

		Graphics2D g2 = (Graphics2D)g;
		Stroke bakStroke = g2.getStroke();
		// Dashing is applied under the same test that later restores the saved stroke.
		if (this.isDashed())
		    g2.setStroke(CarpentrySplitterLine.DASHED_STROKE);
		g2.draw(new Line2D.Double(this._cutPoint11, this._cutPoint12));
		g2.draw(new Line2D.Double(this._cutPoint21, this._cutPoint22));
		// Filling needs _barPolygon, which only updateGeometry builds.
		if (this.isSelected() && !this._parentPoly._prjElem.isOutlineOnly())
		    g2.fill(this._barPolygon);
		if (this.isDashed())
		    g2.setStroke(bakStroke);
	
	}

	public final void drawWithLabels(Graphics g, ColorPalette palette, String paletteKey, boolean showDist) {
		_point1.draw(g, palette, paletteKey);
		// The arrow to the first reference point is orange and the second is black; the Graphics
		// colour stays black afterwards.
		g.setColor(new Color(255, 128, 0));
		BasicCarpentryBar.drawArrow((Graphics2D) g, (int) _point1.x, (int) _point1.y, (int) _refPoint1.x, (int) _refPoint1.y, 3);
		if (showDist)
		    CarpentrySplitterLine.drawDistanceLabel(g, _point1, _refPoint1, (int) _relUsrDist1);
		_point2.draw(g, palette, paletteKey);
		g.setColor(Color.BLACK);
		BasicCarpentryBar.drawArrow((Graphics2D) g, (int) _point2.x, (int) _point2.y, (int) _refPoint2.x, (int) _refPoint2.y, 3);
		if (showDist)
		    CarpentrySplitterLine.drawDistanceLabel(g, _point2, _refPoint2, (int) _relUsrDist2);
	}

	private static void drawDistanceLabel(Graphics g, CarpentryPoint p1, CarpentryPoint p2, int dist) {
		CustomWrite customWrite = new CustomWrite(g);
		double dx = Math.abs(p1.x - p2.x);
		double dy = Math.abs(p1.y - p2.y);
		// A near-vertical pair (dx under 5) gets its label beside p1 at mid height: p1 (100,40)
		// and p2 (102,200) put it at (102,120). A near-horizontal pair gets its label centred
		// below. A diagonal pair gets none, and a pair close on both axes gets two.
		if (dx < 5.0) {
		    customWrite.setFont(12, Font.PLAIN);
		    customWrite.drawString("" + dist, (int) (p1.x + 2.0), (int) ((p1.y + p2.y) / 2.0));
		}

		if (dy < 5.0) {
		    customWrite.setFont(12, Font.PLAIN);
		    customWrite.drawString("" + dist, (int) ((p1.x + p2.x - 20.0) / 2.0), (int) (p1.y + 15.0));
		}
	}

	@Override
	public final boolean hitTest(int x, int y) {
		if (this._barPolygon != null)
		    return this._barPolygon.contains(x, y);

		// Without a polygon, a 10 by 10 box around the click is tested against the segment between
		// the mid cuts.
		Line2D.Double segment = new Line2D.Double(this._cutPointMid1, this._cutPointMid2);
		Rectangle r = new Rectangle(10, 10);
		r.setFrameFromCenter(x, y, x - 5, y - 5);
		return segment.intersects(r);
	}

	@Override
	public final CarpentryPoint getMidPoint() {
		// Midpoint of the mid cut points, not of the end points on the bar axes.
		double xUsr = (_cutPointMid1._xUsr + _cutPointMid2._xUsr)/2.0;
		double yUsr = (_cutPointMid1._yUsr + _cutPointMid2._yUsr)/2.0;
		return new CarpentryPoint(xUsr, yUsr, 0, _sysToUsrScale);		
	}

	@Override
	public final String toString() {
		return "T line _point1 = " + this._point1 + " _point2 = " + this._point2;
	}

	@Override
	protected final void updateGeometry() {
		this._barPolygon = new Polygon();
		// Corners go 11, 21, 22, 12: across bar1, along the second border, across bar2, then back
		// along the first border, so the quadrilateral does not cross itself.
		this._barPolygon.addPoint((int) this._cutPoint11.x, (int) this._cutPoint11.y);
		this._barPolygon.addPoint((int) this._cutPoint21.x, (int) this._cutPoint21.y);
		this._barPolygon.addPoint((int) this._cutPoint22.x, (int) this._cutPoint22.y);
		this._barPolygon.addPoint((int) this._cutPoint12.x, (int) this._cutPoint12.y);
	}
	
	private boolean isDashed() {
		// Dashed only when the parent element is outline-only and the parent polygon is not
		// active.
		if (this._parentPoly._prjElem.isOutlineOnly() && !this._parentPoly.isActive())
			    return true;
		return false;
	}
	
	@Override
	public final boolean isValid() {
		return false;
	}
	
	@Override
	public final double getStartWidth() {
		// Profile width across the bar1 end: cuts at (0,10) and (0,-10) give 20.
		double dx = (_cutPoint11._xUsr - _cutPoint21._xUsr);
		double dy = (_cutPoint11._yUsr - _cutPoint21._yUsr);
		return Math.sqrt(dx*dx + dy*dy);
	}

	@Override
	public final double getEndWidth() {
		double dx = (_cutPoint12._xUsr - _cutPoint22._xUsr);
		double dy = (_cutPoint12._yUsr - _cutPoint22._yUsr);
		return Math.sqrt(dx*dx + dy*dy);
	}
	
	@Override
	public final void setScale(double scale) {
		super.setScale(scale);
		// Each cut point is rescaled only if it is set, but updateGeometry reads the four border
		// cuts directly, so those must be non-null.
		if(_cutPointMid1!=null)
			_cutPointMid1.setScale(scale);
		if(_cutPointMid2!=null)
			_cutPointMid2.setScale(scale);
		if(_cutPoint11!=null)
			_cutPoint11.setScale(scale);
		if(_cutPoint12!=null)
			_cutPoint12.setScale(scale);
		if(_cutPoint21!=null)
			_cutPoint21.setScale(scale);
		if(_cutPoint22!=null)
			_cutPoint22.setScale(scale);
		updateGeometry();
	}
	
	@Override
	protected final CarpentryPoint getPoint(int i) {
		return null;
	}
	
	public final double getRelUsrDist1() {
		return this._relUsrDist1;
	}
	
	public final double getRelUsrDist2() {
		return this._relUsrDist2;
	}

	@Override
	public final double getStartOffset() {
		// Angle at the bar1 end between the first border line and the cut across bar1, as computed
		// by angleBetween.
		return this._cutPoint11.angleBetween(_cutPoint12, _cutPoint21);
	}
	
	@Override
	public final double getEndOffset() {
		return this._cutPoint12.angleBetween(_cutPoint11, _cutPoint22);
	}
	
	@SuppressWarnings("unused")
	private Object readResolve(){
		return this;
	}
	
	public static void configureAliases(XStream x){
		x.alias("CarpentrySplitterLine", CarpentrySplitterLine.class);
		// Maps XML names to fields; isSlidingFake maps to _dummy1, which is not declared in this
		// class.
		x.aliasField("relUsrDist1", CarpentrySplitterLine.class, "_relUsrDist1");
		x.aliasField("relUsrDist2", CarpentrySplitterLine.class, "_relUsrDist2");
		x.aliasField("isSlidingFake", CarpentrySplitterLine.class, "_dummy1");
	}

}
