/*
 * Computes and holds the cut geometry where a bar meets its neighbours, and derives the bar's end
 * angles from it. generateCutPoint intersects this bar's shape with an adjacent bar's shape. It
 * stores the result as this bar's first cut point and, as the same object, as the neighbour's
 * second cut point. Once a bar and both neighbours have two cut points, computeShortAndLongPoints
 * derives the short and long points. getStartAngle and getEndAngle then read those points
 * according to each end's cut style.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.drawing.geom.BarPath;
import activeteam.pt.drawing.geom.LineGeometry;
import activeteam.pt.settings.core.ColorPalette;

import com.thoughtworks.xstream.XStream;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public abstract class CarpentryBar extends BasicCarpentryBar implements Drawable {

	protected transient double _auxAngle = 0;

	/**
	 * Derived points are transient, so they are not serialized and must be recomputed.
	 */
	protected transient CarpentryPoint _auxPoint1 = null;
	protected transient CarpentryPoint _auxPoint2 = null;
	protected transient CarpentryPoint _auxMiddlePoint = null;

	protected transient CarpentryPoint _cutPoint1 = null;
	protected transient CarpentryPoint _cutPoint2 = null;

	protected transient CarpentryPoint _cutLongPoint1 = null;
	protected transient CarpentryPoint _cutLongPoint2 = null;
	protected transient CarpentryPoint _shortPoint1 = null;
	protected transient CarpentryPoint _shortPoint2 = null;

	protected static final long serialVersionUID = 42L;

	@Override
	public void draw(Graphics graphics, ColorPalette palette, String barColor) {
		applyPaletteColor(graphics, palette, barColor);
	}

	/**
	 * Only one or two intersections set _cutPoint1, and with two the one nearer _point1 wins. A
	 * null result throws a java.lang.Exception even though none is declared.
	 */
	public final void generateCutPoint(CarpentryBar adjacentBar) {

		Point2D cutPoints[] = LineGeometry.intersect(getShape(), adjacentBar.getShape());

		if (cutPoints != null) {
			if (cutPoints.length == 1) {
				_cutPoint1 = new CarpentryPoint(cutPoints[0].getX(), cutPoints[0].getY(), 0,
						_sysToUsrScale);
			} else if (cutPoints.length == 2) {

				/*
				 * Two intersections: keep the one nearer to _point1
				 */
				if (_point1.distanceToPoint(cutPoints[0]) > _point1.distanceToPoint(cutPoints[1])) {
					_cutPoint1 = new CarpentryPoint(cutPoints[1].getX(), cutPoints[1].getY(), 0,
							_sysToUsrScale);
				} else {
					_cutPoint1 = new CarpentryPoint(cutPoints[0].getX(), cutPoints[0].getY(), 0,
							_sysToUsrScale);
				}
			}
			// Both bars share this object, so a change made through either bar, such as setScale,
			// affects both.
			adjacentBar._cutPoint2 = _cutPoint1;
		} else {
			throw sneakyThrow(new Exception("generateCutPoint failed!"));
		}
	}

	/**
	 * Needs both cut points on this bar and its two neighbours, and every intersect call must
	 * return at least one point, since element 0 is read unchecked.
	 */
	public final void computeShortAndLongPoints(CarpentryBar prev_bar, CarpentryBar next_bar) {

		Line2D.Double originalLine = new Line2D.Double(_point1._xUsr, _point1._yUsr, _point2._xUsr, _point2._yUsr);

		// A short point lies on this bar's axis where a neighbour's cut line crosses it.
		Line2D.Double halfLine = new Line2D.Double(prev_bar._cutPoint1._xUsr, prev_bar._cutPoint1._yUsr, prev_bar._cutPoint2._xUsr,
				prev_bar._cutPoint2._yUsr);

		Point2D shortPoint = LineGeometry.intersect(originalLine, halfLine)[0];

		_shortPoint1 = new CarpentryPoint(shortPoint.getX(), shortPoint.getY(), 0, _sysToUsrScale);

		halfLine = new Line2D.Double(next_bar._cutPoint1._xUsr, next_bar._cutPoint1._yUsr, next_bar._cutPoint2._xUsr, next_bar._cutPoint2._yUsr);

		shortPoint = LineGeometry.intersect(originalLine, halfLine)[0];

		_shortPoint2 = new CarpentryPoint(shortPoint.getX(), shortPoint.getY(), 0, _sysToUsrScale);

		// A long point lies on this bar's own cut line where it crosses a neighbour's axis.
		Line2D.Double longLine = new Line2D.Double(_cutPoint1._xUsr, _cutPoint1._yUsr, _cutPoint2._xUsr, _cutPoint2._yUsr);

		Line2D.Double barLine = new Line2D.Double(prev_bar._point1._xUsr, prev_bar._point1._yUsr, prev_bar._point2._xUsr,
				prev_bar._point2._yUsr);

		Point2D longPoint = LineGeometry.intersect(longLine, barLine)[0];

		_cutLongPoint1 = new CarpentryPoint(longPoint.getX(), longPoint.getY(), 0, _sysToUsrScale);

		barLine = new Line2D.Double(next_bar._point1._xUsr, next_bar._point1._yUsr, next_bar._point2._xUsr, next_bar._point2._yUsr);

		longPoint = LineGeometry.intersect(longLine, barLine)[0];

		_cutLongPoint2 = new CarpentryPoint(longPoint.getX(), longPoint.getY(), 0, _sysToUsrScale);
	}

	/**
	 * _auxAngle is left as is, and the angle getters need the cut points generated again.
	 */
	public final void clearCutPoints() {
		_cutPoint1 = null;
		_cutPoint2 = null;
		_shortPoint1 = null;
		_shortPoint2 = null;
		_cutLongPoint1 = null;
		_cutLongPoint2 = null;
		_auxPoint1 = null;
		_auxPoint2 = null;
		_auxMiddlePoint = null;
	}

	/*
	 * Abstract
	 */
	public abstract void flipAuxAngle();

	public abstract boolean containsMiddle(BarPath barPath);

	public abstract void computeAuxPoints();

	/*
	 * Override
	 */
	@Override
	public abstract double getOuterLength();

	/**
	 * Style 1 measures at _point1 toward _cutPoint1, style 2 toward _cutLongPoint1, and any other
	 * style at _shortPoint1. The result is in degrees from 0 to 180.
	 */
	@Override
	public final double getStartAngle() {
		if (_point1._cutStyle == 1) {
			return (_point1.getAngle(_cutPoint1, _point2));
		} else if (_point1._cutStyle == 2) {
			return (_point1.getAngle(_cutLongPoint1, _point2));
		} else {
			return (_shortPoint1.getAngle(_cutPoint1, _point2));
		}
	}

	/**
	 * Mirrors getStartAngle at _point2, but the long-point case is style 3.
	 */
	@Override
	public final double getEndAngle() {
		if (_point2._cutStyle == 1) {
			return (_point2.getAngle(_cutPoint2, _point1));
		} else if (_point2._cutStyle == 3) {
			return (_point2.getAngle(_cutLongPoint2, _point1));
		} else {
			return (_shortPoint2.getAngle(_cutPoint2, _point1));
		}
	}

	@Override
	public final String toString() {
		return ("[" + _point1.toString() + ", " + _point2 + "]");
	}

	@Override
	public void setScale(double scale) {
		super.setScale(scale);

		if (_cutPoint1 != null) {
			_cutPoint1.setSysToUsrScale(scale);
		}

		if (_cutPoint2 != null) {
			_cutPoint2.setSysToUsrScale(scale);
		}

		if (_cutLongPoint1 != null) {
			_cutLongPoint1.setSysToUsrScale(scale);
		}

		if (_cutLongPoint2 != null) {
			_cutLongPoint2.setSysToUsrScale(scale);
		}

		if (_shortPoint1 != null) {
			_shortPoint1.setSysToUsrScale(scale);
		}

		if (_shortPoint2 != null) {
			_shortPoint2.setSysToUsrScale(scale);
		}

		if (_auxMiddlePoint != null) {
			_auxMiddlePoint.setSysToUsrScale(scale);
		}

		if (_auxPoint1 != null) {
			_auxPoint1.setSysToUsrScale(scale);
		}

		if (_auxPoint2 != null) {
			_auxPoint2.setSysToUsrScale(scale);
		}

	};

	/**
	 * Positions 0 and 1 return the cut point with larger and smaller system x, and 2 and 3 the
	 * smaller and larger y. X ties go to _cutPoint1 and y ties to _cutPoint2; other positions
	 * return null.
	 */
	@Override
	protected final CarpentryPoint getPointAt(int position) {

		CarpentryPoint point = null;

		switch (position) {
		case 0:
			point = _cutPoint1.x >= _cutPoint2.x ? _cutPoint1 : _cutPoint2;
			break;
		case 1:
			point = _cutPoint1.x > _cutPoint2.x ? _cutPoint2 : _cutPoint1;
			break;
		case 2:
			point = _cutPoint1.y >= _cutPoint2.y ? _cutPoint2 : _cutPoint1;
			break;
		case 3:
			point = _cutPoint1.y > _cutPoint2.y ? _cutPoint1 : _cutPoint2;
			break;
		}

		return (point);
	}

	/*
	 * Getters
	 */

	protected final CarpentryPoint getAuxMiddlePoint() {
		return _auxMiddlePoint;
	}

	protected abstract Shape getShape();

	/**
	 * XStream
	 */
	public static void configureXStream(XStream xstream) {
		xstream.alias("CarpentryBar", CarpentryBar.class);
	}

	/*
	 * Rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to the inferred T lets a checked exception escape with no throws
		// clause; it never returns.
		throw (T) thrown;
	}
}
