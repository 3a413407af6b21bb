/*
 * Represents a point held both in user coordinates (_xUsr, _yUsr) and in the inherited system x
 * and y, which are the user values divided by _sysToUsrScale. Every change to user coordinates or
 * to the scale goes through updateSysCoords, so the two stay in step. Distance, rotation, midpoint
 * and angle work in user units, while draw and hitTest use system ones. The cut style travels with
 * the point and is read by CarpentryBar's angle getters.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.settings.core.ColorPalette;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.io.Serializable;

public class CarpentryPoint extends Point2D.Double implements Drawable, Serializable {

	/*
	 * USR Position
	 */
	public double _xUsr = 0;
	public double _yUsr = 0;

	/**
	 * CarpentryBar distinguishes 1, 2 and 3, while derived points get 0.
	 */
	public int _cutStyle = 1;

	/*
	 * Scale Factor
	 */
	protected transient double _sysToUsrScale = 0.0;

	/*
	 * Drawing Support
	 */
	private transient boolean _isSelected = false;
	private transient Color _currColor = Color.DARK_GRAY;

	protected static final long serialVersionUID = 42L;

	/**
	 * The scale is set first so setUsrCoords derives x and y with it. Example: user 10 at scale
	 * 0.5 gives 20. A scale of 0 gives infinite x and y, or NaN for a zero user value.
	 */
	public CarpentryPoint(double xUsr, double yUsr, int cutStyle, double sysToUsrScale) {
		_sysToUsrScale = sysToUsrScale;
		_cutStyle = cutStyle;
		setUsrCoords(xUsr, yUsr);
	}

	@Override
	public final void draw(Graphics g, ColorPalette palette, String barColor) {
		g.setColor(_isSelected ? palette._selColor : _currColor);
		g.fillOval((int) (x - 3), (int) (y - 3), 6, 6);
	}

	@Override
	public final boolean hitTest(int x, int y) {
		// A hit lies within the square root of 109, about 10.4 pixels, of the system position.
		if (distanceSq(x, y) < 109) {
			return true;
		}

		return false;
	}

	public final boolean isNear(double x, double y) {
		// Works in user units and includes distance 4 itself.
		double len = Math.sqrt(((_xUsr - x) * (_xUsr - x)) + ((_yUsr - y) * (_yUsr - y)));

		if (len <= 4) {
			return (true);
		}
		return (false);
	}

	/**
	 * A CarpentryPoint matches on user coordinates, and any other Point2D.Double matches on system
	 * ones, each within 0.001 per axis.
	 */
	@Override
	public final boolean equals(Object point) {
		if (point instanceof CarpentryPoint) {
			CarpentryPoint p = (CarpentryPoint) point;

			if ((Math.abs(this._xUsr - p._xUsr) < 0.001) && (Math.abs(this._yUsr - p._yUsr) < 0.001)) {
				return (true);
			}
			return (false);
		}

		if (!(point instanceof Point2D.Double)) {
			return (false);
		}
		Point2D.Double p = (Point2D.Double) point;

		if ((Math.abs(this.x - p.x) < 0.001) && (Math.abs(this.y - p.y) < 0.001)) {
			return (true);
		}
		return (false);
	}

	/**
	 * Rotation by rotAngle in radians about the centre, in user units. Example: (1,0) about (0,0)
	 * by pi/2 gives (0,1).
	 */
	public final void rotate(double centerPointX, double centerPointY, double rotAngle) {
		double deltaX = _xUsr - centerPointX;
		double deltaY = _yUsr - centerPointY;

		double sin = Math.sin(rotAngle);
		double cos = Math.cos(rotAngle);

		double newPointX = (deltaX * cos) - (deltaY * sin) + centerPointX;
		double newPointY = (deltaX * sin) + (deltaY * cos) + centerPointY;

		this.setUsrCoords(newPointX, newPointY);
	}

	/**
	 * Example: x 20, argument 30 and scale 0.5 give 5 user units.
	 */
	public final double toUsrDeltaX(double deltaXSys) {
		return ((deltaXSys - x) * _sysToUsrScale);
	}

	public final double getDeltaX(CarpentryPoint p) {
		return (p._xUsr - _xUsr);
	}

	private double getDeltaXTo(Point2D p) {
		return (p.getX() - _xUsr);
	}

	/**
	 * The -1 makes a system y smaller than this point's give a positive delta.
	 */
	public final double toUsrDeltaY(double deltaYSys) {
		return (-1 * (deltaYSys - y) * _sysToUsrScale);
	}

	public final double getDeltaY(CarpentryPoint p) {
		return (-1 * (p._yUsr - _yUsr));
	}

	private double getDeltaYTo(Point2D p) {
		return (-1 * (p.getY() - _yUsr));
	}

	public final double distanceTo(CarpentryPoint p) {
		return (Math.sqrt((getDeltaX(p) * getDeltaX(p)) + (getDeltaY(p) * getDeltaY(p))));
	}

	public final double distanceToPoint(Point2D p) {
		return (Math.sqrt((getDeltaXTo(p) * getDeltaXTo(p)) + (getDeltaYTo(p) * getDeltaYTo(p))));
	}

	public final CarpentryPoint getMidPoint(CarpentryPoint p2) {

		double x = (_xUsr + p2._xUsr) / 2;
		double y = (_yUsr + p2._yUsr) / 2;

		return (new CarpentryPoint(x, y, 0, _sysToUsrScale));
	}

	/**
	 * Returns the angle at this point between the rays to p2 and p3, in degrees. Example: (0,0),
	 * (1,0) and (0,1) give 90. A zero-length ray forces the cosine to 0, which also gives 90.
	 */
	public final double getAngle(CarpentryPoint p2, CarpentryPoint p3) {
		double p1[] = { _xUsr, _yUsr };
		double u[] = { p2._xUsr, p2._yUsr };
		double w[] = { p3._xUsr, p3._yUsr };
		double v[] = new double[2];
		double z[] = new double[2];

		for (int i = 0; i < 2; i++) {
			v[i] = u[i] - p1[i];
			z[i] = w[i] - p1[i];
		}
		double norm1 = 0.0;
		double norm2 = 0.0;
		double dotprod = 0.0;
		for (int i = 0; i < 2; i++) {
			dotprod += v[i] * z[i];
			norm1 += v[i] * v[i];
			norm2 += z[i] * z[i];
		}

		norm1 = Math.sqrt(norm1);
		norm2 = Math.sqrt(norm2);

		double cosangle = norm1 * norm2 != 0 ? dotprod / (norm1 * norm2) : 0;
		// Clamping stops rounding just past plus or minus 1 from making acos return NaN.
		double anglerad = Math.acos(Math.max(-1.0, Math.min(1.0, cosangle)));
		double angledeg = Math.toDegrees(anglerad);

		return angledeg;
	}

	/*
	 * Setters
	 */
	public final void setUsrCoords(double xUsr, double yUsr) {
		_xUsr = xUsr;
		_yUsr = yUsr;

		updateSysCoords();
	}

	public final void setSysToUsrScale(double scale) {
		_sysToUsrScale = scale;

		updateSysCoords();
	}

	@Override
	public final void setHighlighted(boolean state) {
		_isSelected = state;
	}

	/*
	 * Private Methods
	 */
	private void updateSysCoords() {
		x = _xUsr / _sysToUsrScale;
		y = _yUsr / _sysToUsrScale;
	}

	@Override
	public final String toString() {
		return ("(" + _xUsr + "," + _yUsr + ")");
	}

	/*
	 * Custom Serialization
	 */
	@SuppressWarnings("unused")
	private Object readResolve() {

		// x and y keep their deserialized values until setSysToUsrScale recomputes them.
		_sysToUsrScale = 0;
		_isSelected = false;
		_currColor = Color.DARK_GRAY;

		return this;
	}
}
