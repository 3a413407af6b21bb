package activeteam.pt.drawing.core;

import activeteam.pt.drawing.geom.LineGeometry;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.ui.CustomWrite;

import com.thoughtworks.xstream.XStream;

import lombok.SneakyThrows;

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
 * A splitter bar stretched between two bars of the parent polygon. It is positioned by a distance
 * along each bar, and its two edges are cut against both bar shapes. The constructor throws if
 * those cuts do not land well inside the bars' cut lines.
 */
public class CarpentrySplitterLine extends BasicCarpentryBar implements Drawable {
	
	/**
	 * Transient fields are not written by XStream or Java serialization. Only the two distances of
	 * this class are persisted.
	 */
	private transient   CarpentryPoint	_refPoint1 = null;                                   // reference points for display only
	private transient   CarpentryPoint	_refPoint2 = null;
	/**
	 * These are user-unit distances along the bars, from bar1._point1 and from bar2._point2
	 * respectively.
	 */
	protected double   _relUsrDist1 = 0;                /* dimensions to first and second reference points         */
	protected double   _relUsrDist2 = 0;                
	
	private transient   CarpentryPoint	_cutPoint11 = null;                                    // cut point on first bar
	public transient   CarpentryPoint	_point11 = null;                                    // mid point on first bar
	private transient   CarpentryPoint	_cutPointMid1 = null;                                
	private transient   CarpentryPoint	_cutPoint12 = null;                                    // cut point on second bar
	public transient   CarpentryPoint	_point12 = null;                                    // mid point on second bar

	private transient   CarpentryPoint	_cutPoint21 = null;                                    // cut point on first bar
	public transient   CarpentryPoint	_point21 = null;                                    // mid point on first bar
	private transient   CarpentryPoint	_cutPointMid2 = null;                                
	private transient   CarpentryPoint	_cutPoint22 = null;                                    // cut point on second bar
	public transient   CarpentryPoint	_point22 = null;                                    // mid point on second bar


	protected transient Polygon  _barPolygon = null;
	
	protected transient CarpentryPoint _auxPoint11 = null;
	protected transient CarpentryPoint _auxPoint12 = null;
	protected transient CarpentryPoint _auxPoint21 = null;
	protected transient CarpentryPoint _auxPoint22 = null;

	
    private final static float[] DASH1 = {10.0f};
    private final static BasicStroke DASHED_STROKE = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,
                                                     BasicStroke.JOIN_MITER, 10.0f, DASH1, 0.0f);

    /**
     * Changing this breaks reading previously Java-serialized instances.
     */
    protected static final long serialVersionUID = 42L;

	/**
	 * SneakyThrows lets the constructor throw the checked Exception below without declaring it, so
	 * every caller must be ready for an undeclared failure.
	 */
	@SneakyThrows
	public CarpentrySplitterLine(CarpentryBar bar1, CarpentryBar bar2, double rel1, double rel2, CarpentryPolygon poly, double profileWidth)
	{
		_parentPoly = poly;
		_relUsrDist1 = rel1;	
		_relUsrDist2 = rel2;
		_usrProfileWidth = profileWidth;
		_sysToUsrScale = bar1._sysToUsrScale;

		_refPoint1 = bar1._point1;
		_refPoint2 = bar2._point2;

		Line2D.Double bar1Line = new Line2D.Double(bar1._point1._xUsr, bar1._point1._yUsr, bar1._point2._xUsr, bar1._point2._yUsr);
		Point2D.Double lineStart = LineGeometry.pointAlongLine(bar1Line, _relUsrDist1, true);
		_point1 = new CarpentryPoint(lineStart.x, lineStart.y, 0, _sysToUsrScale);
		
		// This line runs from _point2 to _point1, so rel2 is measured from bar2's second end, the
		// same point kept as _refPoint2.
		Line2D.Double bar2Line = new Line2D.Double(bar2._point2._xUsr, bar2._point2._yUsr, bar2._point1._xUsr, bar2._point1._yUsr);
		Point2D.Double lineEnd = LineGeometry.pointAlongLine(bar2Line, _relUsrDist2, true);
		_point2 = new CarpentryPoint(lineEnd.x, lineEnd.y, 0, _sysToUsrScale);      
	
		// checking the whole splitter line can be done through checking a line between the primary cut points
		Line2D.Double checkerLine = new Line2D.Double(_point1._xUsr, _point1._yUsr, _point2._xUsr, _point2._yUsr);
		Shape shape1 = bar1.getShape();
		Shape shape2 = bar2.getShape();
		Line2D.Double bar1Shortener = new Line2D.Double(bar1._point1._xUsr, bar1._point1._yUsr, bar1._point2._xUsr, bar1._point2._yUsr);		 
		Line2D.Double bar2Shortener = new Line2D.Double(bar2._point1._xUsr, bar2._point1._yUsr, bar2._point2._xUsr, bar2._point2._yUsr);		 
		
		// and now we're creating the primary cut points
		Point2D[] hitPoints = LineGeometry.intersections(shape1, checkerLine);
		// Only the first intersection is used for each cut.
		_cutPointMid1 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);
		hitPoints = LineGeometry.intersections(shape2, checkerLine);
		_cutPointMid2 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);

		// next we need to calculate the corner points of what would be the 
		// splitter line only extended with two bars (we only need one of the
		// endpoints out of them
		hitPoints[0] = LineGeometry.pointAlongLine(new Line2D.Double(_cutPointMid1._xUsr, _cutPointMid1._yUsr, _cutPointMid2._xUsr, _cutPointMid2._yUsr), 
		                           _usrProfileWidth/2, true);
		// Rotating the mid cut point by a quarter turn about a point half a profile width further
		// along the splitter gives a corner offset sideways by half the width. With width 40 and
		// the axis along x from (0,0), the pivot is (20,0) and the two corners lie 20 to either
		// side of it.
		_auxPoint11 = new CarpentryPoint(_cutPointMid1._xUsr, _cutPointMid1._yUsr, 0, _sysToUsrScale);
		_auxPoint11.rotate(hitPoints[0].getX(), hitPoints[0].getY(), Math.PI/2);
		_auxPoint12 = new CarpentryPoint(_cutPointMid1._xUsr, _cutPointMid1._yUsr, 0, _sysToUsrScale);
		_auxPoint12.rotate(hitPoints[0].getX(), hitPoints[0].getY(), -Math.PI/2);
		// The direction is reversed at this end, so the rotation signs are swapped below. That
		// keeps _auxPoint11 and _auxPoint21 on the same side, so each cut line joins matching
		// corners.
		hitPoints[0] = LineGeometry.pointAlongLine(new Line2D.Double(_cutPointMid2._xUsr, _cutPointMid2._yUsr, _cutPointMid1._xUsr, _cutPointMid1._yUsr), 
                                    _usrProfileWidth/2, true);
		_auxPoint21 = new CarpentryPoint(_cutPointMid2._xUsr, _cutPointMid2._yUsr, 0, _sysToUsrScale);
		_auxPoint21.rotate(hitPoints[0].getX(), hitPoints[0].getY(), -Math.PI/2);		
		_auxPoint22 = new CarpentryPoint(_cutPointMid2._xUsr, _cutPointMid2._yUsr, 0, _sysToUsrScale);
		_auxPoint22.rotate(hitPoints[0].getX(), hitPoints[0].getY(), Math.PI/2);		
		
		// from here we create two lines along the splitter edges to intersect with the two bars and thus calculate
		
		// the "in" and "out" points on both bars for the corresponding cut point. Starting with the first cut line and bar
		Line2D.Double leftCutExt = new Line2D.Double(_auxPoint11._xUsr, _auxPoint11._yUsr, _auxPoint21._xUsr, _auxPoint21._yUsr);
		// first point will be the cutting point at the outer (left) edge
		hitPoints = LineGeometry.intersections(shape1, leftCutExt);
		_cutPoint11 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);
		// and second will be the actual anchor point of the bar and thus the mid point of the hole
		hitPoints = LineGeometry.intersections(bar1Shortener, leftCutExt);
		_point11 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);

		// then on second bar with its cut point at the outer (left) edge
		hitPoints = LineGeometry.intersections(shape2, leftCutExt);
		_cutPoint12 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);
		// and the hole mid point again
		hitPoints = LineGeometry.intersections(bar2Shortener, leftCutExt);
		_point12 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);
		
		// then same for the second cut line and bar
		Line2D.Double rightCutExt = new Line2D.Double(_auxPoint12._xUsr, _auxPoint12._yUsr, _auxPoint22._xUsr, _auxPoint22._yUsr);
		// first point will be the cutting point at the outer (right) edge
		hitPoints = LineGeometry.intersections(shape1, rightCutExt);
		_cutPoint21 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);
		// and second will be the actual anchor point of the bar and thus the mid point of the hole
		hitPoints = LineGeometry.intersections(bar1Shortener, rightCutExt);
		_point21 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);

		// then on second bar with its cut point at the outer (right) edge
		hitPoints = LineGeometry.intersections(shape2, rightCutExt);
		_cutPoint22 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);
		// and the hole mid point again
		hitPoints = LineGeometry.intersections(bar2Shortener, rightCutExt);
		_point22 =  new CarpentryPoint(hitPoints[0].getX(), hitPoints[0].getY(), 0, _sysToUsrScale);

		// to be on the safe side we now check that the cut points lie on the bars' cut lines and keep
		// at least 1.5 units away from the bars' cut ends (otherwise the splitter line is invalid)
		double maxSinkage = 1.5 / _sysToUsrScale; 
		// The splitter is rejected if any edge cut lies off a bar's cut line or within maxSinkage
		// of a cut end. For example, a scale of 0.5 gives a margin of 3.0 user units.
		boolean valid = true;
		// on first bar
		Line2D.Double bar1CutLine = new Line2D.Double(bar1._cutPoint1._xUsr, bar1._cutPoint1._yUsr, bar1._cutPoint2._xUsr, bar1._cutPoint2._yUsr);
		valid = valid && LineGeometry.isPointOnLine(_cutPoint11._xUsr, _cutPoint11._yUsr, bar1CutLine);
		valid = valid && LineGeometry.isPointOnLine(_cutPoint21._xUsr, _cutPoint21._yUsr, bar1CutLine);
		valid = valid && !(bar1._cutPoint1.distance(_cutPoint11) < maxSinkage);
		valid = valid && !(bar1._cutPoint1.distance(_cutPoint21) < maxSinkage);
		valid = valid && !(bar1._cutPoint2.distance(_cutPoint11) < maxSinkage);
		valid = valid && !(bar1._cutPoint2.distance(_cutPoint21) < maxSinkage);
		// and on second bar
		if (valid) {
			Line2D.Double bar2CutLine = new Line2D.Double(bar2._cutPoint1._xUsr, bar2._cutPoint1._yUsr, bar2._cutPoint2._xUsr, bar2._cutPoint2._yUsr);
			valid = valid && LineGeometry.isPointOnLine(_cutPoint12._xUsr, _cutPoint12._yUsr, bar2CutLine);
			valid = valid && LineGeometry.isPointOnLine(_cutPoint22._xUsr, _cutPoint22._yUsr, bar2CutLine);
			valid = valid && !(bar2._cutPoint1.distance(_cutPoint12) < maxSinkage);
			valid = valid && !(bar2._cutPoint1.distance(_cutPoint22) < maxSinkage);
			valid = valid && !(bar2._cutPoint2.distance(_cutPoint12) < maxSinkage);
			valid = valid && !(bar2._cutPoint2.distance(_cutPoint22) < maxSinkage);
		}
		if (!valid) throw new Exception("Invalid splitter line!");

	}

	@Override
	public final void draw(Graphics g, ColorPalette palette, String propertyRequest) {		                           
		
		applyPaletteColor(g, palette, propertyRequest);
		Graphics2D g2d = (Graphics2D)g;
		// The stroke is restored only when it was replaced, which happens only when dashed.
		Stroke curStroke = g2d.getStroke();
		if (isDashed()) g2d.setStroke(DASHED_STROKE);
		// Only the two long edges are drawn, not the ends.
		g2d.draw(new Line2D.Double(_cutPoint11, _cutPoint12));
		g2d.draw(new Line2D.Double(_cutPoint21, _cutPoint22));
	    // The filled polygon marks selection, but not in outline mode. It relies on updateBarShape
	    // having run.
	    if (isSelected() && !_parentPoly._prjElem.isOutlineMode()) g2d.fill(_barPolygon);
	    if (isDashed()) g2d.setStroke(curStroke);
	
	}



	public final void drawWithDimensions(Graphics g, ColorPalette palette, String propertyRequest, boolean showDimensions) {		                           
		
		_point1.draw(g, palette, propertyRequest);
		g.setColor(new Color(0xff, 0x80, 0x00));					// orange for the first dimension arrow
		drawArrow((Graphics2D) g, (int)_point1.x, (int)_point1.y, (int)_refPoint1.x, (int)_refPoint1.y, 3.0f);
		// The label shows the distance truncated to an int, so 12.9 prints as 12.
		if (showDimensions) drawDimension(g, _point1, _refPoint1, (int)_relUsrDist1);

		_point2.draw(g, palette, propertyRequest);
		g.setColor(Color.BLACK);
		drawArrow((Graphics2D) g, (int)_point2.x, (int)_point2.y, (int)_refPoint2.x, (int)_refPoint2.y, 3.0f);
		if (showDimensions) drawDimension(g, _point2, _refPoint2, (int)_relUsrDist2);

	}



    private static void drawDimension(Graphics g, CarpentryPoint point, CarpentryPoint ref, int value) {
    	CustomWrite cw = new CustomWrite(g);
    	// Labels are drawn only for dimensions within 5 px of vertical or horizontal. A diagonal
    	// dimension gets no label, and a nearly coinciding pair gets both.
    	if (Math.abs(point.x - ref.x) < 5) {
    		cw.setFont(12, Font.BOLD);
    		cw.drawString(value + "", (int)(point.x + 2), (int)((point.y + ref.y) / 2)); 
    	}
    	if (Math.abs(point.y - ref.y) < 5) {
    		cw.setFont(12, Font.BOLD);
    		// The label is centred 10 px left of the midpoint, 15 px below the point.
    		cw.drawString(value + "", (int)((point.x + ref.x - 20) / 2), (int)(point.y + 15)); 
    	}
	}


	/**
	 * a hit is checked against the entire bar polygon first and then against the mid line of the splitter
	 */
	
	@Override
	public final boolean hitTest(int x, int y) {
		// The polygon is null until updateBarShape has run, so then only the mid line is tested.
		if (_barPolygon != null && _barPolygon.contains(x, y)) return true;
		// we are still here as the hit was not on the polygon. The last alternative is a hit on the splitter mid line
    	Line2D.Double line = new Line2D.Double(_cutPointMid1, _cutPointMid2);
    	// The size given here is replaced by the next call, which makes a 10x10 box centred on
    	// (x,y).
    	Rectangle r = new Rectangle(10, 10);
    	r.setFrameFromCenter(x, y, x-5, y-5);
    	return line.intersects(r);
	}



	@Override
	public final CarpentryPoint getArcEndPoint() {
		// The midpoint of the splitter's centre line.
		double ctrX = (_cutPointMid1._xUsr + _cutPointMid2._xUsr) / 2.0;
    	double ctrY = (_cutPointMid1._yUsr + _cutPointMid2._yUsr) / 2.0;
    	return new CarpentryPoint(ctrX, ctrY, 0, _sysToUsrScale);
	}

	
	@Override
	public final String toString() {
		return "T line _point1 = " + _point1 + " _point2 = " + _point2;
	}


	@Override
	protected final void updateBarShape() {
		// The vertex order 11, 21, 22, 12 walks around the quadrilateral. Listing 11 and 12 next
		// to 21 and 22 in any other order would make it cross itself. Coordinates are truncated to
		// int.
		_barPolygon = new Polygon();
		_barPolygon.addPoint((int)_cutPoint11.x, (int)_cutPoint11.y);
		_barPolygon.addPoint((int)_cutPoint21.x, (int)_cutPoint21.y);
		_barPolygon.addPoint((int)_cutPoint22.x, (int)_cutPoint22.y);
		_barPolygon.addPoint((int)_cutPoint12.x, (int)_cutPoint12.y);
	}

	
	private boolean isDashed() {
		if (_parentPoly._prjElem.isOutlineMode() && !_parentPoly.isChild()) return true;
		return false;
	}



    /*
     * these are the remaining overridden methods
     */
    
	@Override
	public final boolean isCurved() {
		return false;
	}

	@Override
	public final double getOuterLength() {
		// The length of the edge through the first cut points (11 to 12). getInnerLength measures
		// the edge through 21 to 22.
		double xdiff = _cutPoint11._xUsr - _cutPoint12._xUsr;
		double ydiff = _cutPoint11._yUsr - _cutPoint12._yUsr;
		return Math.sqrt(xdiff * xdiff + ydiff * ydiff); 
	}

	@Override
	public final double getInnerLength() {
		double xdiff = _cutPoint21._xUsr - _cutPoint22._xUsr;
		double ydiff = _cutPoint21._yUsr - _cutPoint22._yUsr;
		return Math.sqrt(xdiff * xdiff + ydiff * ydiff); 
	}

	@Override
	public final void setScale(double scale) {
		super.setScale(scale);
		// Each point is null-checked, so unset points are skipped.
		if (_cutPointMid1 != null) _cutPointMid1.setSysToUsrScale(scale);
		if (_cutPointMid2 != null) 	_cutPointMid2.setSysToUsrScale(scale);
		if (_cutPoint11 != null) 	_cutPoint11.setSysToUsrScale(scale);
		if (_cutPoint12 != null) 	_cutPoint12.setSysToUsrScale(scale);
		if (_cutPoint21 != null) 	_cutPoint21.setSysToUsrScale(scale);
		if (_cutPoint22 != null) 	_cutPoint22.setSysToUsrScale(scale);
		if (_point11 != null)		_point11.setSysToUsrScale(scale);
		if (_point12 != null)		_point12.setSysToUsrScale(scale);
		if (_point21 != null)		_point21.setSysToUsrScale(scale);
		if (_point22 != null)		_point22.setSysToUsrScale(scale);
    	// The polygon is rebuilt so it uses the rescaled pixel coordinates.
    	updateBarShape();
	}

	@Override
	protected final CarpentryPoint getPointAt(int where) {
		// No point is exposed by index; every value of where yields null.
		return null;
	}

	public final double getRelUsrDist1() {
		return _relUsrDist1;
	}


	public final double getRelUsrDist2() {
		return _relUsrDist2;
	}
	
	@Override
	public final double getStartAngle() {
		// The corner angles at the first and second bar ends of the outer edge.
		return _cutPoint11.getAngle(_cutPoint12, _cutPoint21);
	}


	@Override
	public final double getEndAngle() {
		return _cutPoint12.getAngle(_cutPoint11, _cutPoint22);
	}


	/**
	 * XML export support
	 */
	
    public static void configureXStream(XStream xstream)
    {
        xstream.alias("CarpentrySplitterLine", CarpentrySplitterLine.class);
        xstream.aliasField("relUsrDist1", CarpentrySplitterLine.class, "_relUsrDist1");
        xstream.aliasField("relUsrDist2", CarpentrySplitterLine.class, "_relUsrDist2");
        xstream.aliasField("isSlidingFake", CarpentrySplitterLine.class, "_dummy1");
    }

    private Object readResolve()
    {
        return this;
    }

}
