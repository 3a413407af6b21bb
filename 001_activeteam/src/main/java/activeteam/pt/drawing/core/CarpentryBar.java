package activeteam.pt.drawing.core;

import activeteam.pt.drawing.geometry.BarPath;
import activeteam.pt.drawing.geometry.Geometry;
import activeteam.pt.settings.core.ColorPalette;

import com.thoughtworks.xstream.XStream;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Point2D;

import lombok.SneakyThrows;

/**
 * Represents a CarpentryItem that can be thought of as a <code>Point2D</code>-
 * to-<code>Point2D</code> path.
 */
public abstract class CarpentryBar extends BasicCarpentryBar implements
		CarpentryItem {

	/**
	 * Current aux auxAngle.
	 */
	protected transient double _auxAngle = 0.0;
	
	/**
	 * The auxiliary point at the element origin.
	 */
	protected transient CarpentryPoint _auxPoint1 = null;
	
	/**
	 * The auxiliary point at the element destination.
	 */
	protected transient CarpentryPoint _auxPoint2 = null;
	
	/**
	 * Represents this element's calculated midPoint.
	 */
	protected transient CarpentryPoint _auxMiddlePoint = null;
	
	/**
	 * _cutPoints that can exist on this bar.
	 */
	public transient CarpentryPoint _cutPoint1 = null;
	public transient CarpentryPoint _cutPoint2 = null;
	private transient CarpentryPoint _longCutPoint1 = null;
	private transient CarpentryPoint _longCutPoint2 = null;
	private transient CarpentryPoint _shortCutPoint1 = null;
	private transient CarpentryPoint _shortCutPoint2 = null;

	/**
	 * The serialVersionUID.
	 */
	protected final static long serialVersionUID = 42L;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Graphics g, ColorPalette palette, String physicalFrameId) {
		applyDrawingColor(g, palette, physicalFrameId);
	}

	/**
	 * This method constructs this Bar's auxiliary points.
	 */
	public abstract void updateAuxPoints();

	/**
	 * Computes the width of the shape at its starting point.
	 */
	@Override
	public abstract double getStartWidth();

	/**
	 * This method toggles this Bar's auxAngle.
	 */
	public abstract void toggleAuxAngle();
	
	/**
	 * A method to determine whether the given shape contains this bar's midPoint.
	 * @param barPath The reference shape.
	 * @return true if contains, false otherwise.
	 */
	public abstract boolean isMiddleInside(BarPath barPath);

	/**
	 * This method adds a cut in the parent entities, as if another one was
	 * cutting the element it is added to.
	 * 
	 * @param cutBar The <code>CarpentryBar</code> to cut this carpentry method
	 *        with.
	 */
	public final void cutWith(CarpentryBar cutBar) {
		Point2D[] intPts = Geometry.intersections(getInnerShape(), cutBar
				.getInnerShape());
		Point2D startCutPoint = closestPoint(intPts, _point1);
		this._cutPoint1 = new CarpentryPoint(startCutPoint.getX(), startCutPoint
				.getY(), 0, _sysToUsrScale);
		cutBar._cutPoint2 = this._cutPoint1;
	}

	/**
	 * This method retrieves from an array of <code>Point2D</code> the point closest
	 * to the reference one.
	 * @param points The array of points to pick from.
	 * @param reference The point to get closest to.
	 * @return The closest point.
	 */
	@SneakyThrows
	private static Point2D closestPoint(Point2D[] points, CarpentryPoint reference) {
		Point2D returnedPoint;
		if ((points == null)) {
			throw new Exception("getPointCloseTo failed!");
		} else if (points.length == 1) {
			returnedPoint = points[0];
		} else if (points.length == 2) {
			double disLocalValue0 = reference.distanceTo(points[0]);
			double disLocalValue1 = reference.distanceTo(points[1]);
			if (disLocalValue0 > disLocalValue1) {
				returnedPoint = points[1];
			} else {
				returnedPoint = points[0];
			} 
		} else {
			throw new Exception("getPointCloseTo failed!");
		} 
		return returnedPoint;
	}
	
	/**
	 * This method generates the shortCutPoint and longCutPoint decomposed
	 * values for the point1 and point2 control points.
	 */
	public final void computeShortLongCuts(CarpentryBar rightBar,
			CarpentryBar leftBar) {
		// Calculates the intersection between this bar's outer shape and the adjacent bar's inner shape.
		Point2D[] intPts = Geometry.intersections(getOuterShape(), rightBar
				.getInnerShape());
		Point2D startShortCut = closestPoint(intPts, _point1);
		_shortCutPoint1 = new CarpentryPoint(startShortCut.getX(),
				startShortCut.getY(), 0, _sysToUsrScale);

		intPts = Geometry.intersections(getOuterShape(), leftBar
				.getInnerShape());
		Point2D endShortCut = closestPoint(intPts, this._point2);
		_shortCutPoint2 = new CarpentryPoint(endShortCut.getX(),
				endShortCut.getY(), 0, _sysToUsrScale);

		intPts = Geometry.intersections(getInnerShape(),
				rightBar.getOuterShape());
		Point2D startCut = closestPoint(intPts, this._point1);
		_longCutPoint1 = new CarpentryPoint(startCut.getX(), startCut.getY(),
				0, _sysToUsrScale);

		intPts = Geometry.intersections(getInnerShape(), leftBar
				.getOuterShape());
		Point2D endCut = closestPoint(intPts, this._point2);
		_longCutPoint2 = new CarpentryPoint(endCut.getX(), endCut.getY(), 0,
				_sysToUsrScale);
	}

	/**
	 * Clears the this bar's cut points.
	 */
	public final void clearCutPoints() {
		_cutPoint1 = null;
		_cutPoint2 = null;
		_shortCutPoint1 = null;
		_shortCutPoint2 = null;
		_longCutPoint1 = null;
		_longCutPoint2 = null;
		_auxPoint1 = null;
		_auxPoint2 = null;
		_auxMiddlePoint = null;
	}

	/**
	 * This method returns the link from the first point to the second aux point.
	 * @return The link as a <code>CarpentryPoint</code>.
	 */
	public final CarpentryPoint getAuxLink() {
		return this._point1.linkTo(_auxPoint2);
	}
	
	/**
	 * Computes the offset at the start of this bar, according to the cut
	 * style of its first point.
	 */
	@Override
	public final double getStartOffset() {
		if (_point1._cutStyle == 1) {
			return _point1.offsetTo(_cutPoint1,
					_point2);
		} else if (_point1._cutStyle == 2) {
			return this._point1.offsetTo(_longCutPoint1,
					_point2);
		} else {
			return this._shortCutPoint1.offsetTo(_cutPoint1,
					_point2);
		}
	}

	/**
	 * Computes the offset at the end of this bar, according to the cut
	 * style of its second point.
	 */
	@Override
	public final double getEndOffset() {
		if (_point2._cutStyle == 1) {
			return this._point2.offsetTo(_cutPoint2,
					_point1);
		} else if (_point2._cutStyle == 3) {
			return this._point2.offsetTo(_longCutPoint2,
					_point1);
		} else {
			return this._shortCutPoint2.offsetTo(_cutPoint2,
					_point1);
		}
	}

	/**
	 * Returns the long cut point at the start if the first point uses cut
	 * style 2. Otherwise, returns the first cut point.
	 *
	 * @return The cut point at the start of this bar.
	 */
	public final CarpentryPoint getStartCutPoint() {
		if (this._point1._cutStyle == 2) {
			return _longCutPoint1;
		} else {
			return _cutPoint1;
		}
	}

	/**
	 * Returns the short cut point at the start if the first point uses cut
	 * style 3. Otherwise, returns the first point.
	 *
	 * @return The bar point at the start of this bar.
	 */
	public final CarpentryPoint getStartBarPoint() {
		if (this._point1._cutStyle == 3) {
			return _shortCutPoint1;
		} else {
			return _point1;
		}
	}

	/**
	 * Returns the long cut point at the end if the second point uses cut
	 * style 3. Otherwise, returns the second cut point.
	 *
	 * @return The cut point at the end of this bar.
	 */
	public final CarpentryPoint getEndCutPoint() {
		if (this._point2._cutStyle == 3) {
			return _longCutPoint2;
		} else {
			return _cutPoint2;
		}
	}

	/**
	 * Returns the short cut point at the end if the second point uses cut
	 * style 2. Otherwise, returns the second point.
	 *
	 * @return The bar point at the end of this bar.
	 */
	public final CarpentryPoint getEndBarPoint() {
		if (this._point2._cutStyle == 2) {
			return _shortCutPoint2;
		} else {
			return _point2;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString() {
		return "[" + this._point1.toString() + ", " + _point2 + "]";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setScale(double scale) {
		super.setScale(scale);
		if (_cutPoint1 != null) {
			_cutPoint1.setScale(scale);
		}
		if (_cutPoint2 != null) {
			_cutPoint2.setScale(scale);
		}
		if (_longCutPoint1 != null) {
			_longCutPoint1.setScale(scale);
		}
		if (_longCutPoint2 != null) {
			_longCutPoint2.setScale(scale);
		}
		if (_shortCutPoint1 != null) {
			_shortCutPoint1.setScale(scale);
		}
		if (_shortCutPoint2 != null) {
			_shortCutPoint2.setScale(scale);
		}
		
		if (_auxMiddlePoint != null) {
			_auxMiddlePoint.setScale(scale);
		}
		if (_auxPoint1 != null) {
			_auxPoint1.setScale(scale);
		}
		if (_auxPoint2 != null) {
			_auxPoint2.setScale(scale);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final CarpentryPoint getPoint(int topLeftRightBottom) {
		CarpentryPoint point = null;
		switch (topLeftRightBottom) {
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
		default:
			break;
		}
		return point;
	}

	/**
	 * @return The auxiliary middle point of this bar.
	 */
	protected final CarpentryPoint getAuxMiddlePoint() {
		return _auxMiddlePoint;
	}

	/**
	 * Returns the bar's inner shape.
	 * 
	 * @return The inner shape.
	 */
	protected abstract Shape getInnerShape();

	/**
	 * Returns the bar's outer shape.
	 * 
	 * @return The outer shape.
	 */
	protected abstract Shape getOuterShape();
	
	/**
	 * Configures XStream serialization aliases.
	 *
	 * @param xstream The XStream engine to configure.
	 */
	public static void configureAliases(XStream xstream){
		xstream.alias("CarpentryBar", CarpentryBar.class);
	}
}
