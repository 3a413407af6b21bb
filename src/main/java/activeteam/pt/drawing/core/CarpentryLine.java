/*
 * Straight bar between two points, drawn as a polygon trimmed by its neighbours once cut points
 * exist. computeAuxPoints offsets each end by the profile width and rotates the result around that
 * end. The line between the two offset points is the shape that neighbours intersect in
 * generateCutPoint. updateBarShape turns the cut, short and long points into a four-corner screen
 * polygon used by draw and hitTest, and setScale rebuilds it. Lengths are measured in user units,
 * and the cut style of each end chooses which derived points to measure from.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.drawing.geom.BarPath;
import activeteam.pt.drawing.geom.LineGeometry;
import activeteam.pt.settings.core.ColorPalette;

import com.thoughtworks.xstream.XStream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class CarpentryLine extends CarpentryBar implements Drawable {

	/**
	 * Screen-space outline; null until updateBarShape runs with cut points present.
	 */
	protected transient Polygon _barShape = null;

	protected static final long serialVersionUID = 42L;

	public CarpentryLine(CarpentryPoint p1, CarpentryPoint p2, CarpentryPolygon parentPoly, double usrProfileWidth) {

		// Endpoints within 4 user units of each other are rejected, using isNear's inclusive
		// limit.
		if (p1.isNear(p2._xUsr, p2._yUsr)) {
			throw sneakyThrow(new Exception("Illegal line segment!"));
		}

		_point1 = p1;
		_point2 = p2;
		_parentPoly = parentPoly;
		_auxAngle = Math.PI / 2;

		// The bar's scale follows the first point's scale.
		_sysToUsrScale = _point1._sysToUsrScale;
		_usrProfileWidth = usrProfileWidth;
	}

	/**
	 * Creates a line from the origin to (aux, 0) with unit scale and no profile width
	 */
	public CarpentryLine(int aux) {
		_point1 = new CarpentryPoint(0, 0, 0, 1);
		_point2 = new CarpentryPoint(aux, 0, 0, 1);
		_parentPoly = null;
		_auxAngle = Math.PI / 2;

		_sysToUsrScale = _point1._sysToUsrScale;
		_usrProfileWidth = 0;
	}

	@Override
	public final void draw(Graphics graphics, ColorPalette palette, String barColor) {
		super.draw(graphics, palette, barColor);

		Graphics2D g2d = (Graphics2D) graphics;

		// The outline is drawn only once aux points exist, and it is filled when the bar is
		// selected.
		if (_auxPoint1 != null) {
			g2d.draw(_barShape);

			if (isSelected()) {
				g2d.fill(_barShape);
			}
		}

		Line2D.Double line = new Line2D.Double(_point1, _point2);
		g2d.draw(line);

		// A selected bar with no outline gets drawArrow between its ends and a dot at _point1.
		if (isSelected() && (_barShape == null)) {
			BasicCarpentryBar.drawArrow(g2d, (int) _point2.x, (int) _point2.y, (int) _point1.x, (int) _point1.y, 3.0F);
			_point1.draw(graphics, palette, barColor);
		}
	}

	@Override
	public final boolean hitTest(int x, int y) {

		// Containment in the outline wins; otherwise a 10 by 10 box centred on the click, from x-5
		// to x+5, is tested against the centre line in screen coordinates.
		if (_barShape != null && _barShape.contains(x, y)) {
			return true;
		} else {
			Line2D.Double line = new Line2D.Double(_point1, _point2);
			Rectangle hitRect = new Rectangle(10, 10);
			hitRect.setFrameFromCenter(x, y, (x - 5), (y - 5));

			return line.intersects(hitRect);
		}
	}

	@Override
	public final boolean containsMiddle(BarPath barPath) {

		// Uses the midpoint of the offset edge, so computeAuxPoints must have run first.
		return barPath.contains(_auxMiddlePoint);
	}

	@Override
	public final void computeAuxPoints() {

		// The end offset uses the reversed line and the opposite rotation sign; the midpoint is
		// taken only after both offsets exist.
		_auxPoint1 = computeAuxPoint(true);
		_auxPoint2 = computeAuxPoint(false);

		_auxMiddlePoint = _auxPoint1.getMidPoint(_auxPoint2);
	}

	@Override
	public final void flipAuxAngle() {
		// Takes effect only at the next computeAuxPoints; existing aux points are not touched.
		_auxAngle = -_auxAngle;
	}

	@Override
	public final CarpentryPoint getArcEndPoint() {

		// Midpoint in user units; for example, (0,0) to (100,40) gives (50,20).
		double arcPointX = (_point1._xUsr + _point2._xUsr) / 2;
		double arcPointY = (_point1._yUsr + _point2._yUsr) / 2;

		CarpentryPoint arcPoint = new CarpentryPoint(arcPointX, arcPointY, 0, _sysToUsrScale);

		return arcPoint;
	}

	@Override
	public final double getOuterLength() {

		CarpentryPoint start = _point1;
		CarpentryPoint end = _point2;

		// The start switches to the short point for cut style 3 and the end for cut style 2; other
		// styles measure from the bar's own ends.
		if (_point1._cutStyle == 3) {
			start = _shortPoint1;
		}

		if (_point2._cutStyle == 2) {
			end = _shortPoint2;
		}

		return (start.distanceTo(end));
	}

	@Override
	public final double getInnerLength() {

		CarpentryPoint start = _cutPoint1;
		CarpentryPoint end = _cutPoint2;

		// Measures between cut points, switching the start to the long cut point for style 2 and
		// the end for style 3.
		if (_point1._cutStyle == 2) {
			start = _cutLongPoint1;
		}

		if (_point2._cutStyle == 3) {
			end = _cutLongPoint2;
		}

		return (start.distanceTo(end));
	}

	/*
	 * Private Methods
	 */
	@Override
	protected final Shape getShape() {
		// Built in user units, matching how generateCutPoint reads intersections as user
		// coordinates.
		return (new Line2D.Double(_auxPoint1._xUsr, _auxPoint1._yUsr, _auxPoint2._xUsr, _auxPoint2._yUsr));
	}

	private CarpentryPoint computeAuxPoint(boolean isPoint1) {

		Line2D.Double originalLine;

		if (isPoint1) {
			originalLine = new Line2D.Double(_point1._xUsr, _point1._yUsr, _point2._xUsr, _point2._yUsr);
		} else {
			originalLine = new Line2D.Double(_point2._xUsr, _point2._yUsr, _point1._xUsr, _point1._yUsr);
		}

		// The point LineGeometry gives for the profile width along the line is rotated about the
		// end it was measured from.
		Point2D.Double auxPoint = LineGeometry.pointAlongLine(originalLine, _usrProfileWidth, true);
		CarpentryPoint auxPointRotated = new CarpentryPoint(auxPoint.x, auxPoint.y, 0, _sysToUsrScale);

		if (isPoint1) {
			auxPointRotated.rotate(_point1._xUsr, _point1._yUsr, -_auxAngle);
		} else {
			auxPointRotated.rotate(_point2._xUsr, _point2._yUsr, _auxAngle);
		}

		return auxPointRotated;
	}

	@Override
	protected final void updateBarShape() {

		// There is nothing to outline before generateCutPoint has run.
		if (_cutPoint1 == null)
			return;

		_barShape = new Polygon();

		// Corners are in screen coordinates truncated to int. At the start, style 1 pairs _point1
		// with the cut point, style 2 with the long cut point, and other styles use the short
		// point and cut point. The end side adds its pair cut side first, with style 3 selecting
		// the long cut point.
		if (_point1._cutStyle == 1) {
			_barShape.addPoint((int) _point1.x, (int) _point1.y);
			_barShape.addPoint((int) _cutPoint1.x, (int) _cutPoint1.y);
		} else if (_point1._cutStyle == 2) {
			_barShape.addPoint((int) _point1.x, (int) _point1.y);
			_barShape.addPoint((int) _cutLongPoint1.x, (int) _cutLongPoint1.y);
		} else {
			_barShape.addPoint((int) _shortPoint1.x, (int) _shortPoint1.y);
			_barShape.addPoint((int) _cutPoint1.x, (int) _cutPoint1.y);
		}

		if (_point2._cutStyle == 1) {
			_barShape.addPoint((int) _cutPoint2.x, (int) _cutPoint2.y);
			_barShape.addPoint((int) _point2.x, (int) _point2.y);
		} else if (_point2._cutStyle == 3) {
			_barShape.addPoint((int) _cutLongPoint2.x, (int) _cutLongPoint2.y);
			_barShape.addPoint((int) _point2.x, (int) _point2.y);
		} else {
			_barShape.addPoint((int) _cutPoint2.x, (int) _cutPoint2.y);
			_barShape.addPoint((int) _shortPoint2.x, (int) _shortPoint2.y);
		}
	}

	@Override
	public final boolean isCurved() {
		return false;
	}

	@Override
	public final void setScale(double scale) {
		super.setScale(scale);

		// Every point's screen coordinates changed, so the int polygon is rebuilt.
		updateBarShape();
	}

	/**
	 * XStream
	 */
	public static void configureXStream(XStream xstream) {
		xstream.alias("CarpentryLine", CarpentryLine.class);
	}

	/*
	 * Rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
