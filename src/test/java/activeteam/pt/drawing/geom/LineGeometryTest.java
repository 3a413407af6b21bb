/*
 * Checks LineGeometry's static helpers and BarPath's SVG-style arc against coordinates worked out
 * by hand. Each test builds shapes from java.awt.geom, calls one helper and compares the points it
 * returns, mostly within a small tolerance. The arc cases close the path back to its start, so
 * BarPath.contains can show which side of the chord the arc bulges to.
 */
package activeteam.pt.drawing.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/**
 * The geometry rules the drawing rests on: intersections, offsets and the SVG arc of BarPath.
 */
class LineGeometryTest {

	@Test
	void linesMeetAsInfiniteLinesUnlessParallel() {
		// The two segments do not touch, but the line y=0 and the line x=20 meet at (20,0), so the
		// helper treats its inputs as infinite lines; parallel lines give null.
		Point2D[] p = LineGeometry.intersect(new Line2D.Double(0, 0, 10, 0), new Line2D.Double(20, 5, 20, 10));
		assertEquals(new Point2D.Double(20, 0), p[0]);
		assertNull(LineGeometry.intersect(new Line2D.Double(0, 0, 10, 0), new Line2D.Double(0, 5, 10, 5)));
	}

	@Test
	void lineCutsCircleTwice() {
		// A circle of radius 50 at the origin cut by y=30 gives x² = 2500 − 900 = 1600, so x =
		// ±40; the order of the two points is not fixed, so only the magnitude and the mirror
		// symmetry are checked.
		Point2D[] p = LineGeometry.intersections(new Ellipse2D.Double(-50, -50, 100, 100), new Line2D.Double(-100, 30, 100, 30));
		assertEquals(2, p.length);
		assertEquals(40, Math.abs(p[0].getX()), 1e-9);
		assertEquals(-p[0].getX(), p[1].getX(), 1e-9);
	}

	@Test
	void twoCirclesMeetTwice() {
		// The centers are (0,0) and (60,0) and both radii are 50, so the common chord lies at x=30
		// with y = ±√(2500 − 900) = ±40.
		Point2D[] p = LineGeometry.intersect(new Ellipse2D.Double(-50, -50, 100, 100), new Ellipse2D.Double(10, -50, 100, 100));
		assertEquals(2, p.length);
		for (Point2D q : p) {
			assertEquals(30, q.getX(), 0.05);
			assertEquals(40, Math.abs(q.getY()), 0.05);
		}
	}

	@Test
	void pointsAlongAndBesideALine() {
		Line2D line = new Line2D.Double(0, 0, 30, 40);
		// The line is 50 long, so 10 units along it from P1 is (6,8); false steps the same
		// distance the other way from P1.
		assertEquals(new Point2D.Double(6, 8), LineGeometry.pointAlongLine(line, 10, true));
		assertEquals(new Point2D.Double(-6, -8), LineGeometry.pointAlongLine(line, 10, false));
		assertEquals(6, LineGeometry.offsetPoint(line, 10, true).x, 1e-9);
		assertEquals(-8, LineGeometry.offsetPoint(line, 10, false).y, 1e-9);
		Line2D perp = LineGeometry.perpendicularAt(line, 25, true);
		assertEquals(new Point2D.Double(15, 20), perp.getP1());
		assertEquals(0, (perp.getX2() - perp.getX1()) * 30 + (perp.getY2() - perp.getY1()) * 40, 1e-9);
		assertTrue(LineGeometry.isPointOnLine(15, 20, line));
		// (45,60) lies on the infinite line but beyond P2, so only points within the segment count
		// as on it.
		assertFalse(LineGeometry.isPointOnLine(45, 60, line));
	}

	@Test
	void arcToPointFollowsSvgFlags() {
		// from (0,0) to (100,0); sweep runs clockwise on screen, through y < 0
		assertTrue(arc(50, false, true).contains(50, -49.9));
		// With radius 50 the chord of length 100 is a diameter, so the arc is a half circle 50
		// deep; a point just below the chord lies outside it.
		assertFalse(arc(50, false, true).contains(50, 1));
		// radius 100: the small arc bulges 13.4 away from the center, the large one reaches 186.6
		assertTrue(arc(100, false, false).contains(50, 13.3));
		// 13.3 falls inside the bulge and 13.5 just outside it, so the pair pins the radius that
		// was actually used.
		assertFalse(arc(100, false, false).contains(50, 13.5));
		assertTrue(arc(100, true, false).contains(50, 186.5));
		assertFalse(arc(100, true, false).contains(50, 186.7));
		// Setting sweep turns the large arc to y < 0, mirroring the previous case.
		assertTrue(arc(100, true, true).contains(50, -186.5));
	}

	/**
	 * Returns the closed region bounded by the chord from (0,0) to (100,0) and the arc, so
	 * contains tests a point against that region.
	 */
	private static BarPath arc(float r, boolean large, boolean sweep) {
		BarPath path = new BarPath();
		path.moveTo(0, 0);
		path.arcToPoint(r, r, 0, large, sweep, 100, 0);
		path.closePath();
		return path;
	}
}
