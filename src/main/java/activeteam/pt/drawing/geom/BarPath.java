package activeteam.pt.drawing.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Shape of a bar or polygon outline, built with lines and SVG-style arcs. The
 * path itself is transient: it is rebuilt from the points after a load.
 */
public class BarPath implements Shape, Serializable {

	/**
	 * Every use goes through path(), which recreates an empty path when this field is null after
	 * deserialization.
	 */
	private transient Path2D.Float _path = null;

	/**
	 * Even-odd filling; false (non-zero) is also what a loaded object gets.
	 */
	private transient boolean _evenOdd = false;

	protected static final long serialVersionUID = 42L;

	public BarPath() {
		this(Path2D.WIND_NON_ZERO);
	}

	public BarPath(int windingRule) {
		_evenOdd = (windingRule == Path2D.WIND_EVEN_ODD);
		clearPath();
	}

	/**
	 * Empties the path.
	 */
	public final void clearPath() {
		_path = new Path2D.Float(_evenOdd ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
	}

	private Path2D.Float path() {
		if (_path == null)
			clearPath();
		return _path;
	}

	public final void moveTo(float x, float y) {
		path().moveTo(x, y);
	}

	public final void lineTo(float x, float y) {
		path().lineTo(x, y);
	}

	public final void closePath() {
		path().closePath();
	}

	/**
	 * Aliases of moveTo, lineTo and closePath.
	 */
	public final void moveToPoint(float x, float y) {
		moveTo(x, y);
	}

	public final void lineToPoint(float x, float y) {
		lineTo(x, y);
	}

	public final void closeShape() {
		closePath();
	}

	/**
	 * Adds an elliptical arc from the current point to (x, y), as the SVG "A"
	 * command: radii rx and ry, x axis rotated by angle degrees, the larger of
	 * the two possible arcs if largeArc, drawn in the direction of increasing
	 * angles (clockwise on screen) if sweep.
	 */
	public final void arcToPoint(float rx, float ry, float angle, boolean largeArc, boolean sweep, float x, float y) {
		// As in SVG, with no current point the arc is only a moveTo. An end equal to the start
		// draws nothing, and a zero radius gives a straight line.
		Point2D p0 = path().getCurrentPoint();
		if (p0 == null) {
			moveTo(x, y);
			return;
		}
		double x0 = p0.getX(), y0 = p0.getY();
		if (x0 == x && y0 == y)
			return;
		double a = Math.abs(rx), b = Math.abs(ry);
		if (a == 0 || b == 0) {
			lineTo(x, y);
			return;
		}

		// endpoint to center parametrization (SVG 1.1, appendix F.6.5)
		double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
		double dx = (x0 - x) / 2, dy = (y0 - y) / 2;
		double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
		double lambda = x1 * x1 / (a * a) + y1 * y1 / (b * b);
		// lambda > 1 means the radii cannot reach the endpoint. Both are scaled so the arc just
		// fits. Example: (0,0) to (20,0) with radii 5 gives lambda 4, so the radii become 10 and
		// the arc is a half circle.
		if (lambda > 1) {
			a *= Math.sqrt(lambda);
			b *= Math.sqrt(lambda);
		}
		double num = a * a * b * b - a * a * y1 * y1 - b * b * x1 * x1;
		// The max(0, ...) keeps the root real when num comes out slightly negative after scaling.
		// The sign picks which of the two possible centres is used.
		double coef = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / (a * a * y1 * y1 + b * b * x1 * x1)));
		double cx1 = coef * a * y1 / b, cy1 = -coef * b * x1 / a;
		double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2, cy = sin * cx1 + cos * cy1 + (y0 + y) / 2;
		double start = Math.atan2((y1 - cy1) / b, (x1 - cx1) / a);
		double extent = Math.atan2((-y1 - cy1) / b, (-x1 - cx1) / a) - start;
		// Brings extent into the direction asked for: positive for sweep, negative otherwise.
		if (sweep && extent < 0)
			extent += 2 * Math.PI;
		else if (!sweep && extent > 0)
			extent -= 2 * Math.PI;

		// Arc2D counts its angles the other way round on screen
		Arc2D.Double arc = new Arc2D.Double(cx - a, cy - b, 2 * a, 2 * b, -Math.toDegrees(start), -Math.toDegrees(extent),
				Arc2D.OPEN);
		// Rotated about the centre by phi. connect = true joins the arc to the current point
		// instead of starting a new subpath.
		path().append(arc.getPathIterator(AffineTransform.getRotateInstance(phi, cx, cy)), true);
	}

	@Override
	public final Rectangle getBounds() {
		return path().getBounds();
	}

	@Override
	public final Rectangle2D getBounds2D() {
		return path().getBounds2D();
	}

	@Override
	public final boolean contains(double x, double y) {
		return path().contains(x, y);
	}

	@Override
	public final boolean contains(Point2D p) {
		return path().contains(p);
	}

	@Override
	public final boolean intersects(double x, double y, double w, double h) {
		return path().intersects(x, y, w, h);
	}

	@Override
	public final boolean intersects(Rectangle2D r) {
		return path().intersects(r);
	}

	@Override
	public final boolean contains(double x, double y, double w, double h) {
		return path().contains(x, y, w, h);
	}

	@Override
	public final boolean contains(Rectangle2D r) {
		return path().contains(r);
	}

	@Override
	public final PathIterator getPathIterator(AffineTransform at) {
		return path().getPathIterator(at);
	}

	@Override
	public final PathIterator getPathIterator(AffineTransform at, double flatness) {
		return path().getPathIterator(at, flatness);
	}
}
