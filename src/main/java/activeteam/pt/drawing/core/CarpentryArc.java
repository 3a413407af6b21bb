package activeteam.pt.drawing.core;

import activeteam.pt.drawing.geom.BarPath;
import activeteam.pt.drawing.geom.LineGeometry;
import activeteam.pt.settings.core.ColorPalette;

import com.thoughtworks.xstream.XStream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * An arc bar defined by its two end points and a height. The radius is derived from them, and two
 * candidate centres exist; _usePlusOCoord and _useNormalArc pick the centre and the direction.
 */
public class CarpentryArc extends CarpentryBar implements Drawable {

	/**
	 * Shape built from the arc and its cut points, used for painting and hit
	 * testing.
	 */
	protected transient BarPath _barShape = null;

	/**
	 * The arc's height, expressed in user-system scaled values.
	 */
	public int _usrArcHeight = 0;

	/**
	 * The radius of the circumference that the arc lies on, expressed in
	 * user-system scaled values.
	 */
	public transient double _usrArcRadius = 0;

	/**
	 * If tru, then we're using the plus o-coordinate instead of the minus one
	 * for the center of the circumference.
	 */
	private boolean _usePlusOCoord = true;

	/**
	 * If true, the arc's angles run from point1 to point2.
	 */
	private boolean _useNormalArc = true;

	/**
	 * Whether the arc has been switched to its other side.
	 */
	public boolean _switchedArc = false;

	/*
	 * These variables are recomputed on demand
	 */

	/**
	 * The arc geometry, rebuilt from the points and the radius.
	 */
	public transient Arc2D.Double _arc = null;

	/**
	 * The center point - one of the two candidate center points below.
	 */
	protected transient CarpentryPoint _centerPoint = null;

	/**
	 * The "plus" center point of the arc.
	 */
	protected transient CarpentryPoint _centerPlusPoint = null;

	/**
	 * The "minus" center point of the arc.
	 */
	protected transient CarpentryPoint _centerMinusPoint = null;

	/*************************************************************************
	 * 
	 * Class Section
	 */

	/**
	 * Creates an arc between two points with the given height, optionally
	 * switched to its other side.
	 */
	public CarpentryArc(CarpentryPoint point1, CarpentryPoint point2, CarpentryPolygon parentPolygon, int height,
			boolean switchArc, double profileWidth) {
		try {
			_point1 = point1;
			_point2 = point2;
			_parentPoly = parentPolygon;
			// point1 must be non-null and already scaled. The points are assigned before
			// setArcHeight because it reads their user coordinates.
			this._sysToUsrScale = _point1._sysToUsrScale;
			this._usrProfileWidth = profileWidth;

			// setArcHeight fails for heights below 10 or when the radius cannot span the points.
			// The checked exception escapes through sneakyThrow without a throws clause.
			if (!this.setArcHeight(height))
				throw new Exception("Invalid radius!");
			this._auxAngle = 0;

			// Switching needs the arc and both centres, so it must come after setArcHeight.
			if (switchArc == true)
				switchArc();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Draws the arc, or its bar shape once the cut points are set, and updates
	 * the middle point.
	 */
	@Override
	public final void draw(Graphics g2, ColorPalette colorPalette, String tessColor) {
		super.draw(g2, colorPalette, tessColor);

		Graphics2D myG2 = (Graphics2D) g2;

		// Once cut points exist, the full bar outline is painted, filled when selected. Before
		// that only the centre line of the arc is drawn, with a direction arrow when selected.
		if (this._cutPoint1 != null) {
			if (this.isSelected())
				myG2.fill(_barShape);
			else
				myG2.draw(_barShape);
		} else {
			myG2.draw(_arc);

			if (this.isSelected())
				BasicCarpentryBar.drawArrow(myG2, (int) this._point2.x, (int) this._point2.y, (int) this._point1.x,
						(int) this._point1.y, 3F);
		}

		// The middle point is recomputed on every draw in the same way as in computeAuxPoints:
		// offset by the profile width along the line from the arc's midpoint to the centre, on the
		// side given by _auxAngle being 0.
		CarpentryPoint arcEnd = getArcEndPoint();
		Line2D.Double connec = new Line2D.Double(arcEnd._xUsr, arcEnd._yUsr, _centerPoint._xUsr, _centerPoint._yUsr);
		Point2D.Double midPointConnectorObj = LineGeometry.offsetPoint(connec, _usrProfileWidth,
				_auxAngle == 0);

		_auxMiddlePoint = new CarpentryPoint(midPointConnectorObj.getX(), midPointConnectorObj.getY(), 0,
				this._sysToUsrScale);
	}

	/**
	 * Will use the barShape to Hit-Test the object.
	 */
	@Override
	public final boolean hitTest(int x, int y) {
		if (this._barShape != null && this._barShape.contains(x, y))
			return true;

		// A 10x10 square centred on the click, from (x-5,y-5) to (x+5,y+5). It lets a click near
		// the thin arc count as a hit.
		Rectangle hitTestSquare = new Rectangle(10, 10);
		hitTestSquare.setFrameFromCenter(x, y, x - 5, y - 5);

		return _arc.intersects(hitTestSquare);
	}

	/**
	 * Finds out whether the middle point of the arc is enclosed in the given
	 * shape.
	 * 
	 * @param mainPoly
	 *            the enclosing shape.
	 * @return 'true' is the middle point is contained, 'false' otherwise.
	 */
	@Override
	public final boolean containsMiddle(BarPath mainPoly) {
		// Uses the middle point left by the last draw or computeAuxPoints.
		return (mainPoly.contains(_auxMiddlePoint));
	}

	/**
	 * Computes the auxiliary points and the middle point of the arc.
	 */
	@Override
	public final void computeAuxPoints() {
		// The aux points are offset toward the current centre, so computeArcCenters must have run.
		this._auxPoint1 = getAuxPoint(true);
		this._auxPoint2 = getAuxPoint(false);

		CarpentryPoint arcEnd = getArcEndPoint();
		Line2D.Double connec = new Line2D.Double(arcEnd._xUsr, arcEnd._yUsr, _centerPoint._xUsr, _centerPoint._yUsr);
		Point2D.Double midPointConnectorObj = LineGeometry.offsetPoint(connec, _usrProfileWidth,
				_auxAngle == 0);

		this._auxMiddlePoint = new CarpentryPoint(midPointConnectorObj.getX(), midPointConnectorObj.getY(), 0,
				this._sysToUsrScale);
	}

	/**
	 * 'Inverses' the direction of the auxilary angle, i.e. 0 becomes pi and pi
	 * becomes 0.
	 */
	@Override
	public final void flipAuxAngle() {
		if (this._auxAngle == 0)
			this._auxAngle = Math.PI;
		else
			this._auxAngle = 0;
	}

	/**
	 * Returns the point halfway along the arc: the start point (point1, or
	 * point2 for a non-normal arc) rotated around the center by half the
	 * angle extent.
	 */
	@Override
	public final CarpentryPoint getArcEndPoint() {
		// Half the extent, negated. For example, an extent of 90° rotates the start point by -45°
		// around the centre.
		double realAngle = -Math.toRadians((this._arc.getAngleExtent() / 2));
		CarpentryPoint resultPoint = new CarpentryPoint(_point1._xUsr, _point1._yUsr, 0, this._sysToUsrScale);

		if (_useNormalArc == false)
			resultPoint = new CarpentryPoint(_point2._xUsr, _point2._yUsr, 0, this._sysToUsrScale);

		resultPoint.rotate(this._centerPoint._xUsr, this._centerPoint._yUsr, realAngle);

		return resultPoint;
	}

	/**
	 * Will recompute the barShape object from the arc and the cut points.
	 */
	@Override
	public final void updateBarShape() {
		// Without cut points the previous shape, initially null, is kept.
		if (this._cutPoint1 == null)
			return;

		// Recompute the bar in one go.
		_barShape = new BarPath(Path2D.WIND_NON_ZERO);

		_barShape.moveToPoint((float) this._cutPoint1.x, (float) this._cutPoint1.y);
		_barShape.lineToPoint((float) this._point1.x, (float) this._point1.y);
		this.applyArcPath(_barShape);
		_barShape.lineToPoint((float) this._cutPoint2.x, (float) this._cutPoint2.y);

		// Inner arc back to the first cut point, in the opposite direction.
		double centerToMid = this.getCenterToMidDistance();
		if (_switchedArc)
			_barShape.arcToPoint((float) (centerToMid / this._sysToUsrScale),
					(float) (centerToMid / this._sysToUsrScale), 0, this._arc.getAngleExtent() > 180,
					!this._point2.equals(_arc.getStartPoint()), (float) this._cutPoint1.x, (float) this._cutPoint1.y);
		else
			_barShape.arcToPoint((float) (centerToMid / this._sysToUsrScale),
					(float) (centerToMid / this._sysToUsrScale), 0, this._arc.getAngleExtent() > 180,
					!this._point2.equals(_arc.getStartPoint()), (float) this._cutPoint1.x, (float) this._cutPoint1.y);
		_barShape.closeShape();
	}

	/**
	 * Applies the "points" part of the arc to the supplied barShape object.
	 * 
	 * @param barShape
	 */
	public final void applyArcPath(BarPath barShape) {
		// The large-arc flag is set when the extent exceeds 180°. The sweep flag depends on
		// whether point2 is where the Arc2D starts.
		if (_switchedArc)
			barShape.arcToPoint((float) (this._usrArcRadius / this._sysToUsrScale),
					(float) (this._usrArcRadius / this._sysToUsrScale), 0, this._arc.getAngleExtent() > 180,
					this._point2.equals(_arc.getStartPoint()), (float) this._point2.x, (float) this._point2.y);
		else
			barShape.arcToPoint((float) (this._usrArcRadius / this._sysToUsrScale),
					(float) (this._usrArcRadius / this._sysToUsrScale), 0, this._arc.getAngleExtent() > 180,
					this._point2.equals(_arc.getStartPoint()), (float) this._point2.x, (float) this._point2.y);
	}

	/**
	 * Applies the cut line part of the arc to the supplied barShape object.
	 * 
	 * @param barShape
	 */
	public final void applyCutPath(BarPath barShape) {
		// Same inner radius as the closing arc in updateBarShape, but it ends at cut point 2 and
		// uses the outer arc's sweep flag.
		double centerToMid = this.getCenterToMidDistance();
		if (_switchedArc)
			barShape.arcToPoint((float) (centerToMid / this._sysToUsrScale),
					(float) (centerToMid / this._sysToUsrScale), 0, this._arc.getAngleExtent() > 180,
					this._point2.equals(_arc.getStartPoint()), (float) this._cutPoint2.x, (float) this._cutPoint2.y);
		else
			barShape.arcToPoint((float) (centerToMid / this._sysToUsrScale),
					(float) (centerToMid / this._sysToUsrScale), 0, this._arc.getAngleExtent() > 180,
					this._point2.equals(_arc.getStartPoint()), (float) this._cutPoint2.x, (float) this._cutPoint2.y);
	}

	/**
	 * Returns the auxiliary point of the requested end of the arc, rotated
	 * around that end by the auxiliary angle.
	 * 
	 * @param firstPoint
	 *            - true if one wants the first bar's auxilary point to be
	 *            returned, false for the second one.
	 * @return the requested point, following the associated auxilary angle.
	 */
	private CarpentryPoint getAuxPoint(boolean firstPoint) {
		CarpentryPoint pointToUse = _point1;

		if (firstPoint == false)
			pointToUse = _point2;

		// The aux point is offset by the profile width toward the centre, then turned around its
		// end point by _auxAngle; an angle of π puts it on the opposite side.
		Line2D.Double connec = new Line2D.Double(pointToUse._xUsr, pointToUse._yUsr, _centerPoint._xUsr,
				_centerPoint._yUsr);
		Point2D.Double midPointConnectorObj = LineGeometry.offsetPoint(connec, _usrProfileWidth,
				true);

		CarpentryPoint resultPoint = new CarpentryPoint(midPointConnectorObj.getX(), midPointConnectorObj.getY(), 0,
				this._sysToUsrScale);
		resultPoint.rotate(pointToUse._xUsr, pointToUse._yUsr, this._auxAngle);
		return resultPoint;
	}

	/**
	 * Computes both potential centers of the arc (_centerPlusPoint and
	 * _centerMinusPoint), then applies the selected center and direction to
	 * the arc.
	 * 
	 * @return false if the radius is too small to span the two points.
	 */
	public final boolean computeArcCenters() {
		// Both centres satisfy |c-p1|² = |c-p2|² = r². Subtracting the two equations gives the
		// line A·x + B·y = inter, which is then substituted into one circle equation. D is reused
		// for different terms below.
		_arc = new Arc2D.Double();

		double A = this._point1._xUsr - this._point2._xUsr, B = this._point1._yUsr - this._point2._yUsr, C = (A * A + B
				* B) / 4, D = (_usrArcRadius * _usrArcRadius);

		// The radius is too small to bridge the distance between the points.
		if (C > D) {
			_usrArcRadius = 0;
			return (false);
		}

		D = _usrArcRadius * _usrArcRadius - _point1._xUsr * _point1._xUsr - _point1._yUsr * _point1._yUsr;
		double F = _usrArcRadius * _usrArcRadius - _point2._xUsr * _point2._xUsr - _point2._yUsr * _point2._yUsr;
		double inter = (F - D) / 2;

		double xMinusCoordinate = 0, yMinusCoordinate = 0, xPlusCoordinate = 0, yPlusCoordinate = 0;

		if (Math.abs(A) > 0.001) {
			if (Math.abs(B) > 0.001) {
				double C2 = (inter * inter - 2 * inter * _point2._xUsr * A - F * A * A);
				double D2 = (2 * inter * B * (-1) + 2 * _point2._xUsr * B * A + (-2) * _point2._yUsr * A * A);
				double E2 = (B * B + A * A);
				double Delta = (D2 * D2 - E2 * 4 * C2);

				// Near-zero discriminants are treated as a single solution.
				if (Math.abs(Delta) <= 0.001)
					Delta = 0;

				double yPlusCoordinate1 = (-D2 + Math.sqrt(Delta)) / (E2 * 2);
				double yMinusCoordinate2 = (-D2 - Math.sqrt(Delta)) / (E2 * 2);
				double xPlusCoordinate1 = (inter - yPlusCoordinate1 * B) / A;
				double xMinusCoordinate2 = (inter - yMinusCoordinate2 * B) / A;

				xPlusCoordinate = xPlusCoordinate1;
				xMinusCoordinate = xMinusCoordinate2;
				yPlusCoordinate = yPlusCoordinate1;
				yMinusCoordinate = yMinusCoordinate2;
			} else {
				// Horizontal chord: both centres lie on the perpendicular through its midpoint.
				// For example, p1=(0,0), p2=(10,0), r=13 gives Delta=576 and centres (5,12) and
				// (5,-12).
				double xFix = (_point1._xUsr + _point2._xUsr) / 2;
				D = (-2 * _point1._yUsr);
				double Delta = (D * D - 4 * (A * A / 4 - _usrArcRadius * _usrArcRadius + _point1._yUsr * _point1._yUsr));

				if (Math.abs(Delta) <= 0.001)
					Delta = 0;

				double yPlusCoordinate1 = (-D + Math.sqrt(Delta)) / 2;
				double yMinusCoordinate2 = (-D - Math.sqrt(Delta)) / 2;

				xPlusCoordinate = xFix;
				xMinusCoordinate = xFix;
				yPlusCoordinate = yPlusCoordinate1;
				yMinusCoordinate = yMinusCoordinate2;
			}
		} else {
			// Vertical chord: both centres share y = inter/B and differ only in x.
			double yFix = inter / B;
			D = (-2 * _point2._xUsr);
			double Delta = (D * D - 4 * (yFix * yFix - 2 * _point2._yUsr * yFix - F));

			if (Math.abs(Delta) <= 0.001)
				Delta = 0;

			double xPlusCoordinate1 = (-D + Math.sqrt(Delta)) / 2;
			double xMinusCoordinate2 = (-D - Math.sqrt(Delta)) / 2;

			xPlusCoordinate = xPlusCoordinate1;
			xMinusCoordinate = xMinusCoordinate2;
			yPlusCoordinate = yFix;
			yMinusCoordinate = yFix;
		}

		this._centerPlusPoint = new CarpentryPoint(xPlusCoordinate, yPlusCoordinate, 0, this._sysToUsrScale);
		this._centerMinusPoint = new CarpentryPoint(xMinusCoordinate, yMinusCoordinate, 0, this._sysToUsrScale);

		// OPEN keeps Arc2D from adding segments back to the centre. The current flags are then
		// reapplied to the rebuilt arc.
		_arc.setArcType(Arc2D.OPEN);
		this.selectCenter(this._usePlusOCoord);
		this.setNormalArc(this._useNormalArc);

		return (true);
	}

	/**
	 * Switches the arc to the other center and reverses its direction.
	 */
	public final void switchArc() {
		// Both the centre and the direction flip, so the arc moves to the other side of the chord.
		// _switchedArc records this.
		_usePlusOCoord = !_usePlusOCoord;
		this.selectCenter(this._usePlusOCoord);
		this.setNormalArc(this._useNormalArc);

		this.toggleNormalArc();

		_switchedArc = !_switchedArc;
	}

	@Override
	protected final Shape getShape() {
		// A circle around the centre passing through the first aux point. It requires
		// computeAuxPoints to have run.
		double distance = _auxPoint1.distanceTo(_centerPoint);

		return (new Ellipse2D.Double(_centerPoint._xUsr - distance, _centerPoint._yUsr - distance, distance * 2, distance * 2));
	}

	/**
	 * Toggle the "normal arc" flag, also toggling the arc's orientation.
	 */
	private void toggleNormalArc() {
		this._useNormalArc = !this._useNormalArc;
		this.selectCenter(this._usePlusOCoord);
		this.setNormalArc(this._useNormalArc);
	}

	/**
	 * Computes the center-to-middle-point distance.
	 * 
	 * @return the required distance.
	 */
	private double getCenterToMidDistance() {
		CarpentryPoint centerPoint = this._centerPoint;
		CarpentryPoint midPoint = this._auxMiddlePoint;

		return Math.sqrt((centerPoint._xUsr - midPoint._xUsr) * (centerPoint._xUsr - midPoint._xUsr)
				+ (centerPoint._yUsr - midPoint._yUsr) * (centerPoint._yUsr - midPoint._yUsr));
	}

	/**
	 * Select the center of the arc.
	 * 
	 * @param usePlusCenterPoint
	 *            selects the "plus" center point of the arc if true, the
	 *            "minus" one otherwise.
	 */
	private void selectCenter(boolean usePlusCenterPoint) {
		this._usePlusOCoord = usePlusCenterPoint;

		if (_usePlusOCoord)
			_centerPoint = _centerPlusPoint;
		else
			_centerPoint = _centerMinusPoint;

		// The frame is in system units. For example, a radius of 500 user units at scale 2.5 gives
		// a 400x400 frame around the centre.
		_arc.setFrame(_centerPoint.x - _usrArcRadius / this._sysToUsrScale, _centerPoint.y - _usrArcRadius
				/ this._sysToUsrScale, 2 * _usrArcRadius / this._sysToUsrScale, 2 * _usrArcRadius / this._sysToUsrScale);
	}

	/**
	 * Sets the useNormalArc flag and the arc's angles accordingly.
	 */
	private void setNormalArc(boolean _useNormalArc) {
		this._useNormalArc = _useNormalArc;
		// Arc2D.setAngles measures both angles from the frame's centre, so it must follow setFrame
		// in selectCenter.
		if (this._useNormalArc)
			_arc.setAngles(_point1, _point2);
		else
			_arc.setAngles(_point2, _point1);
	}

	/**
	 * Arcs are curved.
	 */
	@Override
	public final boolean isCurved() {
		return true;
	}

	/**
	 * Sets the arc's height. This routine might fail, returning false. Will use
	 * the toggleNormalArc() routine whenever needed.
	 * 
	 * @param h
	 *            the arc's height.
	 * @return - true if the height is valid, false otherwise.
	 */
	public final boolean setArcHeight(int h) {
		// Heights below 10 are rejected, and the previous height and radius are kept.
		if (h < 10)
			return false;

		this._usrArcHeight = h;

		// Cached computations
		double chordeLengthSquare = ((_point1._xUsr - _point2._xUsr) * (_point1._xUsr - _point2._xUsr) + (_point1._yUsr - _point2._yUsr)
				* (_point1._yUsr - _point2._yUsr))
				/ 4.0;

		// Radius from height and half chord: r = (h² + (c/2)²) / (2h). For example, a chord of 80
		// and a height of 20 give (400 + 1600) / 40 = 50.
		double twoRads = (this._usrArcHeight * this._usrArcHeight + chordeLengthSquare)
				/ (2 * this._usrArcHeight);
		this._usrArcRadius = twoRads;

		if (this.computeArcCenters()) {
			// A height above the radius means more than a semicircle, so the extent must exceed
			// 180°. The direction is toggled when the arc currently covers the wrong part of the
			// circle.
			if ((this._usrArcHeight > twoRads && Math.abs(this._arc.getAngleExtent()) < 180)
					|| (this._usrArcHeight < twoRads && Math.abs(this._arc.getAngleExtent()) > 180))
				this.toggleNormalArc();
		} else
			return false;

		return true;
	}

	/**
	 * Returns the arc length along the outer radius.
	 */
	@Override
	public final double getOuterLength() {
		// For example, r=50 and an extent of 90° give 2π·50/4 ≈ 78.54.
		return (2 * Math.PI * _usrArcRadius) * _arc.getAngleExtent() / 360;
	}

	/**
	 * Returns the arc length along the inner radius (the radius minus the
	 * profile width).
	 */
	@Override
	public final double getInnerLength() {
		// For example, r=50, a profile width of 10 and 90° give 2π·40/4 ≈ 62.83.
		return ((2 * Math.PI * (_usrArcRadius - _usrProfileWidth)) * _arc.getAngleExtent() / 360);
	}

	/**
	 * Same as in the super class, but recomputes the arc's centers before
	 * updating the inner barShape object.
	 */
	@Override
	public final void setScale(double scale) {
		// The points are rescaled first, then the centres are rebuilt as new objects, then the
		// shape is rebuilt from them.
		super.setScale(scale);
		computeArcCenters();

		if (this._centerPoint != null)
			this._centerPoint.setSysToUsrScale(scale);
		if (this._centerPlusPoint != null)
			this._centerPlusPoint.setSysToUsrScale(scale);
		if (this._centerMinusPoint != null)
			this._centerMinusPoint.setSysToUsrScale(scale);
		updateBarShape();
	}

	/**
	 * Returns the cut length of this arc.
	 * 
	 * @return the cut length.
	 */
	public final double getCutLength() {
		// For arcs under 180° the cut chord's midpoint lies between the centre and the middle
		// point, so the distances subtract. Beyond 180° the centre lies between them, so they add.
		// Both cut points must be set.
		Point2D.Double cutMiddle = new Point2D.Double((this._cutPoint1._xUsr + this._cutPoint2._xUsr) / 2,
				(this._cutPoint1._yUsr + this._cutPoint2._yUsr) / 2);
		double centerToCutMiddleDistance = LineGeometry.distance(this._centerPoint,
				cutMiddle);

		if (this._arc.getAngleExtent() < 180)
			return this.getCenterToMidDistance() - centerToCutMiddleDistance;
		else
			return this.getCenterToMidDistance() + centerToCutMiddleDistance;
	}

	/*************************************************************************
	 * 
	 * XStream Section
	 */

	public static void configureXStream(XStream xs) {
		// Saved arcs store only the height and the three flags. Radius, centres and arc are
		// recomputed from them.
		xs.alias("CarpentryArc", CarpentryArc.class);

		xs.aliasField("usrArcHeight", CarpentryArc.class, "_usrArcHeight");
		xs.aliasField("usePlusOCoord", CarpentryArc.class, "_usePlusOCoord");
		xs.aliasField("useNormalArc", CarpentryArc.class, "_useNormalArc");
		xs.aliasField("switchedArc", CarpentryArc.class, "_switchedArc");
	}

	/**
	 * Rethrows the given throwable without requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates unchanged and unchecked.
		// The return type only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

	/**
	 * Changing this value makes Java serialization reject previously serialized arcs.
	 */
	protected static final long serialVersionUID = 42L;
}
