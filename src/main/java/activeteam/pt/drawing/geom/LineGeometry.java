package activeteam.pt.drawing.geom;

import activeteam.pt.drawing.core.CarpentryPoint;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public abstract class LineGeometry {

	/**
	 * Returns null when the foot falls outside the segment's extent as judged by isPointOnLine.
	 * Widths or heights under 0.001 are treated as exactly vertical or horizontal.
	 */
	public static Point2D perpendicularFoot(Line2D line, Point2D point) {
		double x, y;
		double xWidth = line.getX2() - line.getX1();
		double yHeight = line.getY2() - line.getY1();

		if (Math.abs(xWidth) < 0.001) {
			x = line.getX2();
			y = point.getY();
		} else if (Math.abs(yHeight) < 0.001) {
			x = point.getX();
			y = line.getY2();
		} else {
			// slope: y = sloppe*x + b / b = - sloppe * x1 + y1

			double sloppe2 = yHeight / xWidth;

			// intersect both lines: sloppe1*x + b = -1/sloppe2 * x + c // c =
			// point.y + point.x/slope2 b ... form of first line
			x = sloppe2 / (sloppe2 * sloppe2 + 1)
					* (point.getX() / sloppe2 + line.getX2() * sloppe2 + point.getY() - line.getY2());
			y = (point.getX() - x) / sloppe2 + point.getY();
		}

		// Only the x range (y range for a vertical line) is checked.
		if (isPointOnLine(x, y, line))
			return new Point2D.Double(x, y);
		else
			return null;
	}

	// offsets the line either to the left or to the right.
	public static Point2D.Double offsetPoint(Line2D line, double distance, boolean leftSide) {
		// Both candidates lie on the line through the segment, at distance from its first point.
		// leftSide true takes the one inside the segment's extent. Example: (0,0)-(10,0) with
		// distance 3 gives (3,0), or (-3,0) for false.
		HelpBool flag = new HelpBool();
		// first offset with a fixed distance decides which side is taken
		computeOffsetPoint(line, 2, leftSide, flag);

		// offset second line
		return computeOffsetPoint(line, distance, leftSide, flag);
	}

	private static Point2D.Double computeOffsetPoint(Line2D line, double distance, boolean leftSide, HelpBool flag) {
		Point2D.Double p;

		double x1 = line.getX1();
		double y1 = line.getY1();
		double x2 = line.getX2();
		double y2 = line.getY2();

		// x and y of resulting touch point
		double x, y, x_, y_;

		double xWidth = x2 - x1;
		double yHeight = y2 - y1;

		// horizontal and vertical lines are handled directly
		if (Math.abs(yHeight) < 0.001) {
			x = x1 + distance;
			y = y2; // _bar1.y = _bar2.y

			x_ = x1 - distance;
			y_ = y2; // _bar1.y = _bar2.y
		} else if (Math.abs(xWidth) < 0.001) {
			x = x2; // _bar1.x = _bar2.x
			y = y1 + distance;

			x_ = x2; // _bar1.x = _bar2.x
			y_ = y1 - distance;
		} else {
			// The line is written as x = xD + slope * y. Horizontal lines were handled above, so
			// yHeight is not near zero here.
			double slope = xWidth / yHeight;
			double d2 = distance * distance;

			// touch point
			double xD = x2 - slope * y2;
			double a0 = x1 * x1 + y1 * y1 + xD * xD - d2 - 2 * xD * x1;
			double a1 = 2 * xD * slope - 2 * y1 - 2 * slope * x1;
			double a2 = slope * slope + 1;
			// The first point lies on the line, so the circle of this radius around it crosses the
			// line twice.
			double disc = a1 * a1 - 4 * a2 * a0;

			y = (-a1 + Math.sqrt(disc)) / (2 * a2);
			y_ = (-a1 - Math.sqrt(disc)) / (2 * a2);

			x = xD + slope * y;
			x_ = xD + slope * y_;
		}

		if (isPointOnLine(x, y, line) == leftSide) {
			p = new Point2D.Double(x, y);
			flag.state = true;
		} else if (isPointOnLine(x_, y_, line) == leftSide) {
			p = new Point2D.Double(x_, y_);
			flag.state = false;
		} else {
			// When both candidates lie on the same side of the extent, the root picked in the
			// first pass is used. Example: (0,0)-(10,0) at distance 12 has both points outside,
			// and the first pass at 2 chose the root giving (12,0).
			if (flag.state)
				p = new Point2D.Double(x, y);
			else
				p = new Point2D.Double(x_, y_);
		}

		return p;
	}

	// intersection of the two infinite lines; null if they are parallel
	public static Point2D[] intersect(Line2D l1, Line2D l2) {
		double x1 = l1.getX1();
		double y1 = l1.getY1();
		double x2 = l1.getX2();
		double y2 = l1.getY2();

		double x1_ = l2.getX1();
		double y1_ = l2.getY1();
		double x2_ = l2.getX2();
		double y2_ = l2.getY2();

		// if a coordinates are the same, you have intersection (otherwise
		// vertical lines would have infinite solutions)
		if (x1 == x1_ && y1 == y1_)
			return new Point2D[] { new Point2D.Double(x1, y1) };
		if (x1 == x2_ && y1 == y2_)
			return new Point2D[] { new Point2D.Double(x1, y1) };
		if (x2 == x1_ && y2 == y1_)
			return new Point2D[] { new Point2D.Double(x2, y2) };
		if (x2 == x2_ && y2 == y2_)
			return new Point2D[] { new Point2D.Double(x2, y2) };

		// the problem is a general equation ax + by + c = 0
		double a1 = -(y2 - y1);
		double b1 = (x2 - x1);
		double a2 = -(y2_ - y1_);
		double b2 = (x2_ - x1_);

		double c1 = -(a1 * x1 + b1 * y1);
		double c2 = -(a2 * x1_ + b2 * y1_);

		double d = (a1 * b2) - (a2 * b1);

		// if d is zero, the lines are parallel
		if (d == 0)
			return null;
		else
			return new Point2D[] { new Point2D.Double(-((c1 * b2) - (b1 * c2)) / d, -((a1 * c2) - (c1 * a2)) / d) };
	}

	// lines are taken as infinite lines; other outlines (e.g. two circles) are flattened
	public static Point2D[] intersect(Shape s1, Shape s2) {
		// Only two lines are taken as infinite. A line against another shape, such as a rectangle,
		// goes to the segment case below.
		if (s1 instanceof Line2D && s2 instanceof Line2D) {
			return intersect((Line2D) s1, (Line2D) s2);
		} else if (s1 instanceof Line2D && s2 instanceof Ellipse2D) {
			Line2D l1 = (Line2D) s1;
			Ellipse2D e2 = (Ellipse2D) s2;

			// To change if true is used, then only intersections are returned
			return intersectCircleLine(e2, l1, false);
		} else if (s1 instanceof Ellipse2D && s2 instanceof Line2D) {
			Ellipse2D e1 = (Ellipse2D) s1;
			Line2D l2 = (Line2D) s2;

			// To change if true is used, then only intersections are returned
			return intersectCircleLine(e1, l2, false);
		} else {
			// Outlines are flattened at 0.01 and only touching segment pairs are intersected.
			// Points within 1e-6 of one found earlier are dropped. No crossing gives null.
			List<Point2D> points = new ArrayList<Point2D>();
			for (Line2D seg1 : segments(s1))
				for (Line2D seg2 : segments(s2)) {
					Point2D[] p = seg1.intersectsLine(seg2) ? intersect(seg1, seg2) : null;
					if (p != null && points.stream().noneMatch(q -> q.distance(p[0]) < 1e-6))
						points.add(p[0]);
				}
			return points.isEmpty() ? null : points.toArray(new Point2D[0]);
		}
	}

	public static Point2D[] intersections(Shape shape, Line2D line) {
		return intersect(shape, line);
	}

	public static Point2D[] intersections(Line2D l1, Line2D l2) {
		return intersect(l1, l2);
	}

	// the outline of a shape as straight segments
	private static List<Line2D> segments(Shape shape) {
		List<Line2D> segments = new ArrayList<Line2D>();
		double[] c = new double[6];
		double x0 = 0, y0 = 0, x = 0, y = 0;
		for (PathIterator it = shape.getPathIterator(null, 0.01); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO) {
				x = x0 = c[0];
				y = y0 = c[1];
				continue;
			} else if (type == PathIterator.SEG_CLOSE) {
				c[0] = x0;
				c[1] = y0;
			}
			segments.add(new Line2D.Double(x, y, c[0], c[1]));
			x = c[0];
			y = c[1];
		}
		return segments;
	}

	// the perpendicular through the point at the given distance along the line, as long as the line,
	// turned to one side or the other
	public static Line2D perpendicularAt(Line2D line, double distance, boolean leftSide) {
		Point2D.Double p = pointAlongLine(line, distance, true);
		double side = leftSide ? 1 : -1;
		return new Line2D.Double(p.x, p.y, p.x + side * (line.getY2() - line.getY1()), p.y - side * (line.getX2() - line.getX1()));
	}

	// the point at the given distance from the first point, towards the second one or away from it
	public static Point2D.Double pointAlongLine(Line2D line, double distance, boolean forward) {
		// Negative distances go backwards. A zero-length line gives a non-finite fraction.
		double fraction = (forward ? distance : -distance) / line.getP1().distance(line.getP2());
		return (Point2D.Double) pointAlongLine(fraction, line.getP1(), line.getP2());
	}

	// The result is null, a single point or two points
	private static Point2D[] intersectCircleLine(Ellipse2D c, Line2D l, boolean intersectionOnly) {
		if (c.getWidth() != c.getHeight())
			throw new IllegalArgumentException(
					"First parameter must be a circle, i.e. height and width must be equal. Were: width="
							+ c.getWidth() + "  height=" + c.getHeight());

		double cx, cy;
		double cr;
		double lx1, ly1;
		double lx2, ly2;

		cx = (double) c.getCenterX();
		cy = (double) c.getCenterY();
		cr = (double) c.getWidth() / 2;

		lx1 = (double) l.getX1();
		ly1 = (double) l.getY1();
		lx2 = (double) l.getX2();
		ly2 = (double) l.getY2();

		// Use quadratic solution
		double a = (lx2 - lx1) * (lx2 - lx1) + (ly2 - ly1) * (ly2 - ly1);
		double b = 2 * ((lx2 - lx1) * (lx1 - cx) + (ly2 - ly1) * (ly1 - cy));
		double c0 = cx * cx + cy * cy + lx1 * lx1 + ly1 * ly1 - 2 * (cx * lx1 + cy * ly1) - cr * cr;
		double disc = b * b - 4 * a * c0;

		if (disc < 0)
			return null;
		else if (disc <= Double.MIN_VALUE) {
			// just for a single intersection point
			return new Point2D[] { pointAlongLine(-b / (2 * a), l.getP1(), l.getP2()) };
		} else {
			double sqrt = Math.sqrt(disc);

			double alpha1 = (-b + sqrt) / (2 * a);
			double alpha2 = (-b - sqrt) / (2 * a);

			Point2D[] intersects = new Point2D[2];
			if (intersectionOnly) {
				if ((0 <= alpha1) && (alpha1 <= 1)) {
					intersects[0] = pointAlongLine(alpha1, l.getP1(), l.getP2());
				}

				if (0 <= alpha2 && alpha2 <= 1) {
					intersects[1] = pointAlongLine(alpha2, l.getP1(), l.getP2());
				}
			} else {
				intersects[0] = pointAlongLine(alpha1, l.getP1(), l.getP2());
				intersects[1] = pointAlongLine(alpha2, l.getP1(), l.getP2());
			}
			return intersects;
		}
	}
	
	public static double distance(CarpentryPoint p, Point2D p_) {
		return Math.sqrt((p._xUsr - p_.getX()) * (p._xUsr - p_.getX()) + (p._yUsr - p_.getY()) * (p._yUsr - p_.getY()));
	}

	/**
	 * Tests only the coordinate range, not the distance to the line. x is used unless the line is
	 * vertical within 0.001.
	 */
	public static boolean isPointOnLine(double x, double y, Line2D line) {
		if (Math.abs(line.getX1() - line.getX2()) > 0.001) {
			if (line.getX1() >= x && line.getX2() <= x || line.getX2() >= x && line.getX1() <= x)
				return true;
		} else {
			if (line.getY1() >= y && line.getY2() <= y || line.getY2() >= y && line.getY1() <= y)
				return true;
		}

		return false;
	}

	/**
	 * Fraction 0 gives p1, 1 gives p2, and values below 0 or above 1 lie beyond them.
	 */
	private static Point2D pointAlongLine(double fraction, Point2D p1, Point2D p2) {
		double x = p2.getX() - p1.getX();
		double y = p2.getY() - p1.getY();
		return new Point2D.Double(p1.getX() + fraction * x, p1.getY() + fraction * y);
	}

}
