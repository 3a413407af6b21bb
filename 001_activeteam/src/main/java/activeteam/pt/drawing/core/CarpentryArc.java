package activeteam.pt.drawing.core;

import activeteam.pt.drawing.geometry.BarPath;
import activeteam.pt.drawing.geometry.Geometry;
import activeteam.pt.settings.core.ColorPalette;

import com.thoughtworks.xstream.XStream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import lombok.SneakyThrows;

/**
 * Implements an arc-based CarpentryBar.
 */
public class CarpentryArc extends CarpentryBar implements CarpentryItem
{
	/**
	 * Null until updateGeometry runs on a cut bar; isHit and draw use _arc while there is no cut.
	 */
	protected transient BarPath _barShape = null;
	
	/**
	 * The visual height of the arc.
	 */
	public int _usrArcHeight = 0;
	
	/**
	 * The current arc radius.
	 */
	public transient double _usrArcRadius = 0;
	
	/**
	 * This flag lets the class know which of the two possible center values
	 * to choose when calculating the arc shape.
	 */
	private boolean _usePlusOCoord = true;
	
	/**
	 * This flag holds whether the arc runs from the start point to the end
	 * point (true) or the other way round (false).
	 */
	private boolean _useNormalArc = true;
	
	/**
	 * This flag holds whether we switched the arc side.
	 */
	public boolean _switchedArc = false;
	
	/**
	 * Holds the nominal arc shape.
	 */
	public transient Arc2D.Double _arc = null;
	
	/**
	 * Holds the currently selected center of the arc.
	 */
	protected transient CarpentryPoint _centerPoint = null;
	
	/**
	 * Holds the center of the arc computed with the positive root.
	 */
	protected transient CarpentryPoint _centerPlusPoint = null;
	
	/**
	 * Holds the center of the arc computed with the negative root.
	 */
	protected transient CarpentryPoint _centerMinusPoint = null;
	
	/**
	 * The serialVersionUID.
	 */
	protected final static long serialVersionUID = 42L;
	
	/**
	 * Class constructor.
	 */
	@SneakyThrows
	public CarpentryArc(CarpentryPoint point1,	// The point that forms this arc's start
			CarpentryPoint point2,				// The point that forms this arc's end				
			CarpentryPolygon parentPoly,		// The polygon that owns this bar
			int arcHeight,						// The offset between the curve and the chord
			boolean switchArc,					// A flag signaling for the class to switch the side of this arc
			double profileWidth)				// The width of the element
	{
		// Initializes the point references.
		_point1 = point1;
		_point2 = point2;
		
		// Copies the parent polygon reference.
		_parentPoly = parentPoly;
		
		// Copies the current scale.
		_sysToUsrScale = _point1._sysToUsrScale;
		
		// Copies the profile width.
		_usrProfileWidth = profileWidth;
		
		// Computes some initial values for the produced arc.
		if(!setArcHeight(arcHeight))
		{
			// Thrown through @SneakyThrows when the height is under 10 or no circle of the derived
			// radius joins both points.
			throw new Exception("Invalid radius!");
		}
		
		// Cleared after setArcHeight so the aux points start on the side given by the line towards
		// the center.
		_auxAngle = 0.0;
		
		// Checks if we should set the arc at this bar's inner side.
		if(switchArc)
		{
			// Needs _arc and both centers, so it must follow setArcHeight; the extra flip runs on
			// top of any toggle setArcHeight already made.
			switchArc();
		}		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void draw(Graphics g, ColorPalette palette, String physicalFrameName)
	{
		super.draw(g, palette, physicalFrameName);
		Graphics2D g2d = (Graphics2D) g;
		// Checks if this shape is cut.
		if(_cutPoint1 != null)
		{
			if(this.isSelected())
			{
				g2d.fill(_barShape);
			}
			else
			{
				g2d.draw(_barShape);
			}
		}
		else
		{
			g2d.draw(_arc);
			if(this.isSelected())
			{
				// Draws an arrow representing the arc direction.
				BasicCarpentryBar.drawArrow(g2d, (int) _point2.x, (int) _point2.y,
						(int) _point1.x, (int) _point1.y, 3);
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isHit(int x, int y)
	{
		if(_barShape != null)
		{
			return _barShape.contains(x, y);
		}
		else
		{
			// With corner (x - 5, y - 5) this becomes a 10 by 10 square centered on the click, so
			// a hit allows 5 units either side of the curve.
			Rectangle testRect = new Rectangle(10, 10);
			testRect.setFrameFromCenter(x, y,
					x - 5,
					y - 5);
			return _arc.intersects(testRect);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isMiddleInside(BarPath shape)
	{
		return shape.contains(_auxMiddlePoint); 
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void updateAuxPoints()
	{
		// Updates the auxiliary points.
		_auxPoint1 = computeAuxPoint(true);
		_auxPoint2 = computeAuxPoint(false);
		// Updates the auxiliary middle point.
		CarpentryPoint midPoint = getMidPoint();
		Line2D.Double currentLine = new Line2D.Double(
				midPoint._xUsr, midPoint._yUsr,
				_centerPoint._xUsr, _centerPoint._yUsr);
		// The side of the offset follows _auxAngle: towards one side at 0, the other at PI.
		Point2D.Double tPoint = Geometry.offsetPoint(currentLine,
				_usrProfileWidth, _auxAngle == 0.0);
		_auxMiddlePoint = new CarpentryPoint(tPoint.getX(),
				tPoint.getY(), 0, _sysToUsrScale);		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void toggleAuxAngle()
	{
		if(_auxAngle == 0.0)
		{
			_auxAngle = Math.PI;
		}
		else
		{
			_auxAngle = 0.0;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final CarpentryPoint getMidPoint()
	{
		// Calculates the mid-angle for this bar.
		double bAngle = -Math.toRadians(_arc.getAngleExtent() / 2);
		// Creates the middle point anchor.
		CarpentryPoint midPoint = new CarpentryPoint(_point1._xUsr,
				_point1._yUsr, 0, _sysToUsrScale);
		// The anchor is whichever point _arc starts from; rotating it about the center by half the
		// extent lands on the middle of the curve. The angle is negated because Arc2D measures
		// angles with y pointing up.
		if(!_useNormalArc)
		{
			midPoint = new CarpentryPoint(_point2._xUsr, _point2._yUsr,
					0, _sysToUsrScale);
		}
		// Rotates the middle point anchor.
		midPoint.rotate(_centerPoint._xUsr, _centerPoint._yUsr, bAngle);
		return midPoint;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void updateGeometry()
	{
		// Checks if this bar is cut.
		if(_cutPoint1 != null)
		{
			// Creates a new shape to represent this bar.
			_barShape = new BarPath(1);
			// Outline order: start cut, start bar point, outer arc to end bar point, end cut,
			// inner arc back, close. A bar with no cut gets no new shape here.
			CarpentryPoint point = getStartCutPoint();
			_barShape.moveTo((int) point.x, (int) point.y);
			point = getStartBarPoint();
			_barShape.lineTo((int) point.x, (int) point.y);
			// Adds the outer arc up to the end bar point.
			point = getEndBarPoint();
			if(_switchedArc)
			{
				// Radii are in user units and are divided by the scale to match the system
				// coordinates of the points. The large-arc flag is set when the extent exceeds 180
				// degrees.
				_barShape.arcTo((float) (_usrArcRadius / _sysToUsrScale),
						(float) (_usrArcRadius / _sysToUsrScale), 0,
						_arc.getAngleExtent() > 180.0,
						point.equals(_arc.getStartPoint()),
						(float) point.x,
						(float) point.y);
			}
			else
			{
				_barShape.arcTo((float) (_usrArcRadius / _sysToUsrScale),
						(float) (_usrArcRadius / _sysToUsrScale), 0,
						_arc.getAngleExtent() > 180.0,
						point.equals(_arc.getStartPoint()),
						(float) point.x,
						(float) point.y);
			}
			point = getEndCutPoint();
			_barShape.lineTo((int) point.x, (int) point.y);
			// Adds the inner arc back to the start cut point.
			double cuttingRadius = getCutRadius();
			point = getStartCutPoint();
			if(_switchedArc)
			{
				// The sweep flag is inverted against the outer arc because this arc is walked back
				// in the opposite direction.
				_barShape.arcTo(
						(float) (cuttingRadius / _sysToUsrScale),
						(float) (cuttingRadius / _sysToUsrScale), 0,
						_arc.getAngleExtent() > 180.0,
						!_point2.equals(_arc.getStartPoint()),
						(float) point.x,
						(float) point.y);
			}
			else
			{
				_barShape.arcTo(
						(float) (cuttingRadius / _sysToUsrScale),
						(float) (cuttingRadius / _sysToUsrScale), 0,
						_arc.getAngleExtent() > 180.0,
						!_point2.equals(_arc.getStartPoint()),
						(float) point.x,
						(float) point.y);
			}
			// Closes the shape.
			_barShape.closePath();
			
		}
	}
	
	/**
	 * Appends the outer arc path to the given path.
	 * @param shape The path to append the arc to.   
	 */
	public final void applyArcShape(BarPath shape)
	{
		// Ends the arc at _point2; the path's current point must already be at the start of the
		// arc.
		if(_switchedArc)
		{
			shape.arcTo((float) (_usrArcRadius / _sysToUsrScale),
					(float) (_usrArcRadius / _sysToUsrScale), 0,
					_arc.getAngleExtent() > 180.0,
					_point2.equals(_arc.getStartPoint()),
					(float) _point2.x,
					(float) _point2.y);
		}
		else
		{
			shape.arcTo((float) (_usrArcRadius / _sysToUsrScale),
					(float) (_usrArcRadius / _sysToUsrScale), 0,
					_arc.getAngleExtent() > 180.0,
					_point2.equals(_arc.getStartPoint()),
					(float) _point2.x,
					(float) _point2.y);
		}
	}
	
	/**
	 * Appends the inner arc path to the given path.
	 * @param shape The path to append the arc to.   
	 */
	public final void applyCutArcShape(BarPath shape)
	{
		// Ends at _cutPoint2, so the bar must have been cut first.
		double cuttingRadius = getCutRadius();
		if(_switchedArc)
		{
			shape.arcTo(
					(float) (cuttingRadius / _sysToUsrScale),
					(float) (cuttingRadius / _sysToUsrScale), 0,
					_arc.getAngleExtent() > 180.0,
					_point2.equals(_arc.getStartPoint()),
					(float) _cutPoint2.x,
					(float) _cutPoint2.y);
		}
		else
		{
			shape.arcTo(
					(float) (cuttingRadius / _sysToUsrScale),
					(float) (cuttingRadius / _sysToUsrScale), 0,
					_arc.getAngleExtent() > 180.0,
					_point2.equals(_arc.getStartPoint()),
					(float) _cutPoint2.x,
					(float) _cutPoint2.y);
		}
	}
	
	/**
	 * This method returns the corresponding auxiliary point at the
	 * requested bar point.
	 * @param startingPoint The point to pick.
	 * @return The corresponding auxiliary point.
	 */
	private CarpentryPoint computeAuxPoint(boolean startingPoint)
	{
		// Retrieves the corresponding point.
		CarpentryPoint baseAux = _point1;
		if(!startingPoint)
		{
			baseAux = _point2;
		}
		// Calculates the auxiliary point.
		Line2D.Double currentLine = new Line2D.Double(
				baseAux._xUsr, baseAux._yUsr,
				_centerPoint._xUsr, _centerPoint._yUsr);
		// Moves the bar point by the profile width along the line to the center, then turns it
		// about the bar point by _auxAngle; PI puts it on the opposite side.
		Point2D.Double tPoint = Geometry.offsetPoint(currentLine,
				_usrProfileWidth, true);
		CarpentryPoint auxPoint = new CarpentryPoint(tPoint.getX(),
				tPoint.getY(), 0, _sysToUsrScale);
		auxPoint.rotate(baseAux._xUsr, baseAux._yUsr, _auxAngle);
		return auxPoint;
	}
	
	/**
	 * This method calculates the two possible centers of this arc.
	 * @return true if an arc with the current radius can join both points,
	 * false otherwise.
	 */
	public final boolean computeArc()
	{
		// Creates a default arc.
		_arc = new Arc2D.Double();
		// ========================================================
		// The center of an arc is equidistant to any circumference
		// point, so both bar points are substituted in the
		// circumference equation (x - a)^2 + (y - b)^2 = r^2 and the
		// resulting quadratic equation is solved for the center.
		// ========================================================
		double deltaX = _point1._xUsr - _point2._xUsr;
		double deltaY = _point1._yUsr - _point2._yUsr;
		// Performs a pre-emptive sanity check.
		double squaredHalfDist = (deltaX * deltaX + deltaY * deltaY) / 4;
		// Calculates the squared radius.
		double squaredRad = (_usrArcRadius *
				_usrArcRadius);
		// Checks if a circumference with the desired characteristics
		// can be constructed.
		if(squaredHalfDist > squaredRad)
		{
			// A failed fit leaves the radius at 0 while _arc stays empty.
			_usrArcRadius = 0;
			return false;
		}
		// Constant terms of the two circumference equations.
		double constTerm1 = squaredRad - _point1._xUsr * _point1._xUsr - _point1._yUsr * _point1._yUsr;
		double constTerm2 = squaredRad - _point2._xUsr * _point2._xUsr - _point2._yUsr * _point2._yUsr;
		// Subtracting both equations gives the radical axis.
		double radAxis = (constTerm2 - constTerm1) / 2;
		double ySolP;
		double ySolM;
		double xSolP;
		double xSolM;
		// Checks if the two points lie on a vertical line.
		if(Math.abs(deltaX) <= 1E-3)
		{
			// Calculates the y-value for the center pair.
			ySolP = ySolM = radAxis / deltaY;
			// Solves the quadratic with respect to x.
			double linearCoef = -2 * _point2._xUsr;
			double sqrArg = linearCoef * linearCoef - 4 * (ySolP * ySolP -
					2 * _point2._yUsr * ySolP - constTerm2);
			// Differences within 1E-3 of zero are snapped to 0 so that a radius equal to half the
			// chord yields a single center instead of NaN from rounding.
			if(Math.abs(sqrArg) <= 1E-3)
			{
				sqrArg = 0;
			}
			xSolP = (-linearCoef + Math.sqrt(sqrArg)) / 2;
			xSolM = (-linearCoef - Math.sqrt(sqrArg)) / 2;
		}
		// Checks if the two points lie on a horizontal line.
		else if(Math.abs(deltaY) <= 1E-3)
		{
			// Calculates the x-value for the center pair.
			xSolP = xSolM = (_point1._xUsr + _point2._xUsr) / 2;
			// Solves the quadratic with respect to y.
			double linearCoef = -2 * _point1._yUsr;
			// Quadratic b^2 - 2y1*b + (deltaX^2/4 - r^2 + y1^2) = 0. Points (0,0) and (100,0) with
			// r = 130 give a discriminant of 57600 and centers (50, 120) and (50, -120).
			double sqrArg = linearCoef * linearCoef - 4 * (deltaX * deltaX / 4 -
					squaredRad + _point1._yUsr * _point1._yUsr);
			if(Math.abs(sqrArg) <= 1E-3)
			{
				sqrArg = 0;
			}
			ySolP = (-linearCoef + Math.sqrt(sqrArg)) / 2;
			ySolM = (-linearCoef - Math.sqrt(sqrArg)) / 2;
		}
		else
		{
			// 1st- subtract the two circumference equations to find the radical axis;
			// 2nd- solve the radical axis with respect to x;
			// 3rd- substitute that x in the second circumference equation;
			// 4th- solve the resulting quadratic with respect to y and get
			// each x back from the radical axis.
			double constCoef = radAxis * radAxis - radAxis * 2 * _point2._xUsr * deltaX
					- constTerm2 * deltaX * deltaX;
			double linearCoef = radAxis * -2 * deltaY + 2 * _point2._xUsr * deltaY * deltaX
					- 2 * _point2._yUsr * deltaX * deltaX;
			double quadCoef = deltaY * deltaY + deltaX * deltaX;
			double sqrArg = linearCoef * linearCoef - quadCoef * 4 * constCoef;
			if(Math.abs(sqrArg) <= 1E-3)
			{
				sqrArg = 0;
			}
			ySolP = (-linearCoef + Math.sqrt(sqrArg)) / (quadCoef * 2);
			ySolM = (-linearCoef - Math.sqrt(sqrArg)) / (quadCoef * 2);
			xSolP = (radAxis - ySolP * deltaY) / deltaX;
			xSolM = (radAxis - ySolM * deltaY) / deltaX;
		}
		// Creates the two center points.
		_centerPlusPoint = new CarpentryPoint(xSolP,
				ySolP, 0, _sysToUsrScale);
		_centerMinusPoint = new CarpentryPoint(xSolM,
				ySolM, 0, _sysToUsrScale);
		// OPEN draws only the curve, with no chord closing it.
		_arc.setArcType(Arc2D.OPEN);
		// The frame must be set first, because Arc2D.setAngles measures the point angles from the
		// frame's center.
		selectCenter(_usePlusOCoord);
		setArcDirection(_useNormalArc);
		return true;
	}
	
	/**
	 * Switches the arc to the other side of its chord.
	 */
	public final void switchArc()
	{
		// The center side, direction and _switchedArc are all persisted, so they must stay flipped
		// together.
		_usePlusOCoord = !_usePlusOCoord;
		selectCenter(_usePlusOCoord);
		setArcDirection(_useNormalArc);
		// Flips the arc direction as well.
		toggleNormalArc();
		_switchedArc = !_switchedArc;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Shape getInnerShape()
	{
		// Full circles in user units, used only to intersect with neighbouring bars.
		double innerRadius = getCutRadius();
		return new Ellipse2D.Double(_centerPoint._xUsr - innerRadius,
				_centerPoint._yUsr - innerRadius, innerRadius * 2, innerRadius * 2);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Shape getOuterShape()
	{
		return new Ellipse2D.Double(_centerPoint._xUsr - _usrArcRadius,
				_centerPoint._yUsr - _usrArcRadius, _usrArcRadius * 2, _usrArcRadius * 2);
	}
	
	/**
	 * This method negates the current value for the _useNormalArc flag.
	 */
	private void toggleNormalArc()
	{
		_useNormalArc = !_useNormalArc;
		selectCenter(_usePlusOCoord);
		setArcDirection(_useNormalArc);
	}
	
	/**
	 * @return Calculates the adequate distance between this bar's center and
	 * the inner border of the element.
	 */
	private double getCutRadius()
	{
		return _usrArcRadius - _usrProfileWidth;
	}
	
	/**
	 * Selects the _arc center point.
	 */
	private void selectCenter(boolean usePlus)
	{
		_usePlusOCoord = usePlus;
		if(_usePlusOCoord)
		{
			_centerPoint = _centerPlusPoint;
		}
		else
		{
			_centerPoint = _centerMinusPoint;
		}
		// The frame is in system units: a radius of 500 at scale 5 gives a square 200 wide around
		// the center.
		_arc.setFrame(_centerPoint.x -
				(_usrArcRadius / _sysToUsrScale),	_centerPoint.y -
				(_usrArcRadius / _sysToUsrScale), (2 * _usrArcRadius) / _sysToUsrScale,
				(2 * _usrArcRadius) / _sysToUsrScale);
	}
	
	/**
	 * Sets the arc's starting point.
	 */
	private void setArcDirection(boolean normalArc)
	{
		_useNormalArc = normalArc;
		if(_useNormalArc)
		{
			_arc.setAngles(_point1, _point2);
		}
		else
		{
			_arc.setAngles(_point2, _point1);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isValid()
	{
		return true;
	}
	
	/**
	 * @param newHeight Defines a new visual height for the arc.
	 * @return true if the new height is valid, false otherwise.
	 */
	public final boolean setArcHeight(int newHeight)
	{
		// Rejected heights leave every field unchanged.
		if(newHeight < 10)
		{
			return false;
		}
		// The height is kept even when computeArc later fails.
		_usrArcHeight = newHeight;
		// ==========================================================
		// To arrive at the R value of an arc, given an h offset
		// between the arc and the chord, just manipulate the
		// formula:
		// r = h/2 + c^2/(8*h)
		// ==========================================================
		_usrArcRadius = (((_point1._xUsr - _point2._xUsr) * (_point1._xUsr - _point2._xUsr)
						+ (_point1._yUsr - _point2._yUsr) * (_point1._yUsr - _point2._yUsr)) / 4
						+ _usrArcHeight * _usrArcHeight) / (2 * _usrArcHeight);
		if(computeArc())
		{
			// Checks if we shouldn't switch the arc normal direction.
			if((_usrArcHeight > _usrArcRadius && Math.abs(_arc.getAngleExtent()) < 180.0)
					||
					(_usrArcHeight < _usrArcRadius && Math.abs(_arc.getAngleExtent()) > 180.0))
			{
				toggleNormalArc();
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Computes the length of the outer arc.
	 */
	@Override
	public final double getStartWidth()
	{
		// Arc length is 2*PI*r*extent/360: r = 1300 over 90 degrees gives about 2042.
		return 2 * Math.PI * _usrArcRadius *
			_arc.getAngleExtent() / 360;
	}
	
	/**
	 * Computes the length of the inner arc.
	 */
	@Override
	public final double getEndWidth()
	{
		return 2 * Math.PI * (_usrArcRadius -
				_usrProfileWidth) * _arc.getAngleExtent() / 360;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setScale(double scale)
	{
		// _arc and the paths hold system coordinates, so they are rebuilt for the new scale;
		// updateGeometry must come last.
		super.setScale(scale);
		// Recomputes the arc in accordance with the new scale.
		computeArc();
		// Applies the new scale to the centers of this arc.
		if(_centerPoint != null)
		{
			_centerPoint.setScale(scale);
		}
		if(_centerPlusPoint != null)
		{
			_centerPlusPoint.setScale(scale);
		}
		if(_centerMinusPoint != null)
		{
			_centerMinusPoint.setScale(scale);
		}
		updateGeometry();
	}
	
	/**
	 * This method measures the distance between the midpoint of the two cut
	 * points and the inner arc.
	 * @return The computed distance.
	 */
	public final double getCutDistance()
	{
		// This is the midpoint of the inner chord between the two cut points; both cut points must
		// be set.
		Point2D.Double flipMid = new Point2D.Double(
				(_cutPoint1._xUsr + _cutPoint2._xUsr) / 2,
				(_cutPoint1._yUsr + _cutPoint2._yUsr) / 2);
		double minDist = Geometry.distance(_centerPoint, flipMid);
		// The chord midpoint lies between the center and the arc for extents under 180 degrees,
		// and beyond the center otherwise.
		if(_arc.getAngleExtent() < 180.0)
		{
			return getCutRadius() - minDist;
		}
		else
		{
			return getCutRadius() + minDist;
		}
	}
	
	/**
	 * Configures XStream serialization aliases.
	 *
	 * @param xstream The XStream engine to configure.
	 */
	public static void configureAliases(XStream xstream)
	{
		// Only these fields are written; _usrArcRadius, _arc and the centers are transient and are
		// rebuilt through setArcHeight.
		xstream.alias("CarpentryArc", CarpentryArc.class);
		xstream.aliasField("usrArcHeight", CarpentryArc.class, "_usrArcHeight");
		xstream.aliasField("usePlusOCoord", CarpentryArc.class, "_usePlusOCoord");
		xstream.aliasField("useNormalArc", CarpentryArc.class, "_useNormalArc");
		xstream.aliasField("switchedArc", CarpentryArc.class, "_switchedArc");
	}
}
