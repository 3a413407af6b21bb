package activeteam.pt.drawing.core;

import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SplitType;
import activeteam.pt.core.SwingType;
import activeteam.pt.db.materials.PolygonMaterialStore;
import activeteam.pt.drawing.frame.FrameEditorPanel;
import activeteam.pt.drawing.geom.BarPath;
import activeteam.pt.drawing.geom.LineGeometry;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.ShapeType;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.ui.CustomWrite;

import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import lombok.SneakyThrows;

/**
 * CarpentryPolygon implements the entity storing drawing and UI data for
 * frames, a.k.a. polygons. It is built from a list of points and the bars
 * joining them.
 * 
 * Drawing code relies on system coordinates, while computing methods use the
 * user coordinates.
 */
public class CarpentryPolygon extends BarPath implements Drawable, Serializable {
	/**
	 * Set by closeOutline and cleared again if closing fails; draw, writeLabels and updateBarLinks
	 * do nothing closure-dependent while it is false, and closeOutline refuses to run twice once
	 * it is true.
	 */
	public boolean _isClosed = false;
	/**
	 * Chooses the side test in updateBarLinks (for true, each bar's middle must lie inside the
	 * outline; for false, outside) and which points getSize measures; createOffsetPolygon sets it
	 * from the sign of the requested width.
	 */
	private boolean _isDefinedByExtPoints = true;

	/**
	 * False for the children built by buildSplitPolygons; only frames paint their white fill and
	 * bars, are exported as bar pieces, and are returned by getEnclosingFrame.
	 */
	public boolean _isFrame = true;
	/**
	 * Marks a mobile frame created for one wing of a two-wing or sliding split; clearSplit uses it
	 * to clear the split on the grandparent instead of the parent.
	 */
	public boolean _isTwoWings = false;

	/**
	 * Raw list of CarpentryBar; each appendSegment after the first adds a bar from the previous
	 * point to the new one, and closeOutline appends a bar from the last point back to the first,
	 * so the list order is the walking order of the ring.
	 */
	public LinkedList _barList = new LinkedList();
	/**
	 * Raw list of CarpentryPoint in the order they were appended; getMaxX, getMaxY and translate
	 * read only this list, not the bar cut points.
	 */
	public LinkedList _pointList = new LinkedList();

	/**
	 * Non-null together with a split; isSplit reads only _splitType, so any code that sets a split
	 * type must also set the splitter line and both split polygons, as trySplit does.
	 */
	public CarpentrySplitterLine _splitterLine = null;
	public SplitType _splitType = SplitType.None;
	public double _forcedLen = 0; // Length forced on mobile frames in sliding configurations.

	/**
	 * Passed to every point and bar created here; draw and getInnerCorner derive the inset of the
	 * glass area as 2 times this value.
	 */
	public double _sysToUsrScale = 0;

	/**
	 * Created with a reference back to this polygon; readResolve restores that back reference
	 * after loading.
	 */
	public CarpentryPolygonData _data = null;
	/**
	 * Copied rather than shared when building mobile frames and copies, so editing one polygon's
	 * frame data does not change another's.
	 */
	public FrameData _frameData = new FrameData();

	/**
	 * First child of a split, built by buildSplitPolygons starting from the splitter line's first
	 * point and walking from the second chosen bar.
	 */
	public CarpentryPolygon _splitPoly1 = null;
	public CarpentryPolygon _splitPoly2 = null;
	/**
	 * Nested frame inside this polygon; trySplit clears it, so a polygon holds either a split or a
	 * mobile frame as built here.
	 */
	public CarpentryPolygon _mobileFrame = null;
	/**
	 * Null only for a root; createOffsetPolygon also sets it on the temporary offset polygons it
	 * returns.
	 */
	public CarpentryPolygon _parentPoly = null;
	public CarpentryPolygon _brotherPoly = null; // Mobile frame of the other wing in
	// two-wing and sliding splits.

	public CarpentryBar _southBar = null, _northBar = null, _eastBar = null, _westBar = null;

	/**
	 * Supplies the sliding mode, settings, split and frame profiles and name used throughout;
	 * constructors never check it for null.
	 */
	public CarpentryPrjElem _prjElem = null;

	// 1. Temporary variables used exclusively for drawing and UI control
	// purposes (not persistent)
	private transient boolean _isSelected = false;
	/**
	 * Integer-vertex copy of the outline rebuilt together with the path by rebuildAuxPoly;
	 * closeOutline drops it when closing fails.
	 */
	private transient Polygon _auxPoly = null;
	/**
	 * Numbered label assigned by updateDescription and printed by writeLabels; not persisted, so
	 * it must be recomputed after loading.
	 */
	public transient String _posDescr = null;

	// 2. Static variables used exclusively for drawing and UI control
	// purposes (not persistent)
	private static transient int s_id = 1;

	/**
	 * Fixed so that Java serialization accepts stored objects as long as the class stays
	 * compatible.
	 */
	protected static final long serialVersionUID = 2011;

	/**
	 * Creates an empty polygon.
	 * 
	 * @param projElem
	 * @param scale
	 */
	public CarpentryPolygon(CarpentryPrjElem projElem, double scale) {
		_prjElem = projElem;
		_sysToUsrScale = scale;
		// The data object needs this polygon at construction, so it is created only after the
		// element and scale fields are set.
		_data = new CarpentryPolygonData(this);
	}

	/**
	 * Constructor for creating regular/fixed standard non-mobile frames
	 */
	public CarpentryPolygon(int width, int height, int topx_a, int topy_a, int topx_b, int topy_b, int arcHeight,
			ShapeType shapeType, int origin, CarpentryPrjElem projElem, double scale, ProfileTmpl profileTmpl) {
		super(1);
		_prjElem = projElem;
		_sysToUsrScale = scale;
		_data = new CarpentryPolygonData(this);
		_data._frameTmpl = profileTmpl;

		// Each case appends the corner points in walking order and closeWithTemplate then adds the
		// last bar back to the first point. For a Rectangle with width 1000, height 800 and origin
		// 20 the points are (20,820), (1020,820), (1020,20), (20,20), and the closing bar runs
		// from (20,20) to (20,820). Unknown shape types fall through to the rectangle.
		try {
			switch (shapeType) {
				case Rectangle:
				default:
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, origin, 1, profileTmpl, 0, false);
					break;
				case Arcade:
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin, origin, 1, profileTmpl, 0, false);
					// In an Arcade only this top bar, from (width+origin, origin) back to (origin,
					// origin), carries arcHeight and becomes a CarpentryArc; the closing bar is
					// always straight.
					this.addSegment(origin, origin, 1, profileTmpl, arcHeight, false);
					break;
				case TrapezeR:
					this.addSegment(origin, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin - topx_b, origin, 1, profileTmpl, 0,
							false);
					break;
				case TrapezeTR:
					this.addSegment(origin, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin, topy_b + origin, 1, profileTmpl, 0,
							false);
					break;
				case TrapezeHR:
					this.addSegment(origin, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin, topy_b + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin - topx_b, origin, 1, profileTmpl, 0,
							false);
					break;
				case TrapezeL:
					this.addSegment(origin + topx_a, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin, origin, 1, profileTmpl, 0, false);
					break;
				case TrapezeTL:
					this.addSegment(origin, origin + topy_a, 1, profileTmpl, 0, false);
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin, origin, 1, profileTmpl, 0, false);
					break;
				case TrapezeHL:
					this.addSegment(origin + topx_a, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, origin + topy_a, 1, profileTmpl, 0, false);
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin, origin, 1, profileTmpl, 0, false);
					break;
				case TrapezeLR:
					this.addSegment(origin + topx_a, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin - topx_b, origin, 1, profileTmpl, 0,
							false);
					break;
				case TrapezeHLR:
					this.addSegment(origin + topx_a, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, origin + topy_a, 1, profileTmpl, 0, false);
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin, origin + topy_b, 1, profileTmpl, 0,
							false);
					this.addSegment(width + origin - topx_b, origin, 1, profileTmpl, 0,
							false);
					break;
				case Triangle:
					this.addSegment(origin, height + origin, 1, profileTmpl, 0, false);
					this.addSegment(width + origin, height + origin, 1, profileTmpl, 0,
							false);
					this.addSegment(origin + topx_a, origin, 1, profileTmpl, 0, false);
					break;
				case Rhombus:
					// Integer division halves width and height, so an odd width of 1001 places the
					// top and bottom corners at origin + 500.
					this.addSegment(origin + width / 2, origin, 1, profileTmpl, 0, false);
					this.addSegment(origin, origin + height / 2, 1, profileTmpl, 0, false);
					this.addSegment(origin + width / 2, origin + height, 1, profileTmpl, 0,
							false);
					this.addSegment(origin + width, origin + height / 2, 1, profileTmpl, 0,
							false);
					break;
			}
			// Closing computes cut points and compass bars from the points as they stand, before
			// the translation below.
			this.closeWithTemplate(profileTmpl);

			// Align the new shape to the origin declared on the function call
			this.translate(this.getMinX() - FrameEditorPanel.margin, this.getMinY()
					- FrameEditorPanel.margin);

		} catch (Exception e) {
			// A failure here leaves a partly built polygon; if closing itself failed, closeOutline
			// has already reopened it and cleared the cut points.
			e.printStackTrace();
		}
	}

	/**
	 * Paints in layers, later layers covering earlier ones: open-outline points, white fill and
	 * bars of a frame, split children and their splitter, the mobile frame, the glass area, the
	 * swing symbols and finally the handle dot. The glass area cannot cover children because
	 * hasGlazing is false whenever a split or mobile frame exists.
	 */
	@Override
	public final void draw(Graphics g, ColorPalette palette, String barColor) {

		// draw border points during polygon creation
		if (!_isClosed) {
			// The points are only drawn while the user is still placing them; once closed, the
			// bars show the outline.
			Iterator it = _pointList.iterator();
			while (it.hasNext()) {
				CarpentryPoint p = (CarpentryPoint) it.next();
				p.draw(g, palette, barColor);
			}
		}

		if (_isFrame) {
			g.setColor(Color.WHITE);
			((Graphics2D) g).fill(this);

			Iterator it = _barList.iterator();
			while (it.hasNext()) {
				CarpentryBar b = ((CarpentryBar) it.next());
				b.draw(g, palette, barColor);
			}

		}

		if (isSplit()) {
			// Two-wing splits skip their splitter line here; their wings are shown by the mobile
			// frames of the two children.
			if (_splitType != SplitType.TwoWings)
				_splitterLine.draw(g, palette, barColor);
			_splitPoly1.draw(g, palette, barColor);
			_splitPoly2.draw(g, palette, barColor);
		}

		if (_mobileFrame != null)
			_mobileFrame.draw(g, palette, barColor);

		if (hasGlazing() && _isClosed) {
			BarPath bp = new BarPath(1);

			CarpentryPolygon p = null;
			try {
				// A negative width marks the inset polygon as defined by its exterior points; its
				// cut points trace the glass edge 2 × _sysToUsrScale inside the bars.
				p = createOffsetPolygon(-(int) (2 * _sysToUsrScale), false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			CarpentryBar fb = (CarpentryBar) p._barList.getFirst();
			// The glass path starts at the first bar's first cut point and follows each bar's
			// second cut point, letting arcs add their own curved piece, so it traces the inner
			// cut outline of the inset polygon.
			bp.moveTo((float) fb._cutPoint1.x, (float) fb._cutPoint1.y);

			Iterator it = p._barList.iterator();
			while (it.hasNext()) {
				CarpentryBar b = (CarpentryBar) it.next();
				if (b instanceof CarpentryArc)
					((CarpentryArc) b).applyCutPath(bp);
				else
					bp.lineTo((float) b._cutPoint2.x,(float) b._cutPoint2.y);
			}
			bp.closePath();
			g
					.setColor(_data.getGlassColor(palette));
			((Graphics2D) g).fill(bp);
		}

		// Precedence makes this _isClosed && ((_isFrame && hasSwing) || _isSelected), so a
		// selected polygon without a swing still reaches the cross drawn below.
		if (_isClosed && (_isFrame && _frameData.hasSwing() || _isSelected)) {
			Graphics2D g2D = (Graphics2D) g;
			setPaintColor(g, palette);

			if(_frameData.isDoorType()){
				g2D.setStroke(FrameEditorPanel.thickStroke);
			}else{
				g2D.setStroke(FrameEditorPanel.thinStroke);
			}

			// Without a swing, a selected polygon shows an X made of the two lines from each south
			// bar end to the opposite north bar end.
			if (!_frameData.hasSwing()) { // selected for new rotation
				g2D.draw(new Line2D.Double(_southBar.getPointAt(0).x , _southBar
						.getPointAt(0).y , _northBar.getPointAt(1).x , _northBar.getPointAt(1).y));
				g2D.draw(new Line2D.Double(_southBar.getPointAt(1).x , _southBar
						.getPointAt(1).y , _northBar.getPointAt(0).x , _northBar.getPointAt(0).y));
			}

			// An upward swing draws a triangle with its apex at the south bar's middle and its
			// base ends at the north bar's ends.
			if (_frameData.isSwingUp()) {
				BasicCarpentryBar b0 = _northBar;

				Point2D.Double mid1 = _southBar.getAuxMiddlePoint();
				g2D.draw(new Line2D.Double(mid1.x , mid1.y , b0.getPointAt(0).x ,
						b0.getPointAt(0).y ));
				g2D.draw(new Line2D.Double(mid1.x , mid1.y , b0.getPointAt(1).x ,
						b0.getPointAt(1).y ));

			}

			if (_frameData.hasTiltOrDownSwing()) {
				BasicCarpentryBar b0 = _southBar;
				Point2D.Double mid1 = _northBar.getAuxMiddlePoint();
				g2D.draw(new Line2D.Double(mid1.x , mid1.y , b0.getPointAt(0).x ,
						b0.getPointAt(0).y ));
				g2D.draw(new Line2D.Double(mid1.x , mid1.y , b0.getPointAt(1).x ,
						b0.getPointAt(1).y ));
			}

			// The triangle apex sits at the middle of the opposite bar and its legs reach points 2
			// and 3 of the hinge-side bar; opensRight mirrors this with east and west swapped.
			if (_frameData.opensLeft()) {
				BasicCarpentryBar b = _westBar;
				Point2D.Double mid2 = _eastBar.getAuxMiddlePoint();
				g2D.draw(new Line2D.Double(mid2.x , mid2.y , b.getPointAt(2).x , b
						.getPointAt(2).y ));
				g2D.draw(new Line2D.Double(mid2.x , mid2.y , b.getPointAt(3).x , b
						.getPointAt(3).y ));
			}

			if (_frameData.opensRight()) {
				BasicCarpentryBar b = _eastBar;
				Point2D.Double mid2 = _westBar.getAuxMiddlePoint();
				g2D.draw(new Line2D.Double(mid2.x , mid2.y , b.getPointAt(2).x , b
						.getPointAt(2).y ));
				g2D.draw(new Line2D.Double(mid2.x , mid2.y , b.getPointAt(3).x , b
						.getPointAt(3).y ));
			}

			// Sliding frames get one straight line between the middles of the opposite bars
			// instead of a triangle.
			if (_frameData._swingType == SwingType.VertSliding) {
				Point2D.Double p1 = _southBar.getAuxMiddlePoint();
				Point2D.Double p2 = _northBar.getAuxMiddlePoint();
				g2D.draw(new Line2D.Double(p1.x , p1.y , p2.x , p2.y ));
			}

			if (_frameData._swingType == SwingType.HorizSliding) {
				Point2D.Double p1 = _eastBar.getAuxMiddlePoint();
				Point2D.Double p2 = _westBar.getAuxMiddlePoint();
				g2D.draw(new Line2D.Double(p1.x , p1.y , p2.x , p2.y ));
			}

			// Restores the thin stroke so the handle dot and later drawing are not affected by a
			// door's thick stroke.
			g2D.setStroke(FrameEditorPanel.thinStroke);

		}

		// The handle is placed on the middle of the bar chosen by the first matching direction
		// check: west for right-opening, east for left-opening, south for up, north for tilt or
		// down.
		if (_isClosed
				&& (_frameData._swingType != SwingType.NoLever && _frameData._swingType != SwingType.None)) {
			setPaintColor(g, palette);
			Point2D.Double p = null;
			if (_frameData.opensRight())
				p = _westBar.getAuxMiddlePoint();
			else if (_frameData.opensLeft())
				p = _eastBar.getAuxMiddlePoint();
			else if (_frameData.isSwingUp())
				p = _southBar.getAuxMiddlePoint();
			else if (_frameData.hasTiltOrDownSwing())
				p = _northBar.getAuxMiddlePoint();

			// A 10-pixel dot centred on the chosen point; sliding elements get no dot.
			if (!_prjElem.isSliding())
				g.fillOval((int)(p.x - 5), (int)(p.y - 5), 10, 10);
		}

	}

	/**
	 * Draws the splitter lines of this polygon and of its children. On the
	 * label layer all of them are drawn, otherwise only the selected ones.
	 * 
	 * @param g
	 * @param palette
	 * @param barColor
	 * @param isLabelLayer
	 */
	public final void drawParts(Graphics g, ColorPalette palette, String barColor, boolean isLabelLayer) {
		// Children are drawn before this polygon's own splitter line, so a parent's splitter and
		// its dimensions end up on top of its children's.
		if (isSplit()) {
			_splitPoly1.drawParts(g, palette, barColor, isLabelLayer);
			_splitPoly2.drawParts(g, palette, barColor, isLabelLayer);
		}

		if (_mobileFrame != null)
			_mobileFrame.drawParts(g, palette, barColor, isLabelLayer);

		// Off the label layer only a selected splitter gets its dimensions drawn.
		if (_splitterLine != null && (isLabelLayer || _splitterLine.isSelected()))
			_splitterLine.drawWithDimensions(g, palette, barColor, isLabelLayer);

	}

	/**
	 * Print the description for all glazing areas.
	 * 
	 * @param g
	 */
	public final void writeLabels(CustomWrite g) {
		// A mobile frame takes precedence over a split, and only leaves with glazing print their
		// label.
		if (_isClosed) {
			if (_mobileFrame != null)
				_mobileFrame.writeLabels(g);
			else if (_splitterLine != null) {
				_splitPoly1.writeLabels(g);
				_splitPoly2.writeLabels(g);
			}

			if (hasGlazing()) {
				// The label sits halfway between the middles of the north and south bars, e.g.
				// north middle (500,20) and south middle (500,820) give (500,420).
				Point2D.Double p1 = _northBar.getAuxMiddlePoint();
				Point2D.Double p2 = _southBar.getAuxMiddlePoint();
				double xPos = (p1.x + p2.x) / 2;
				double yPos = (p1.y + p2.y) / 2;

				g.setFont(FrameEditorPanel.hitTolerance, 0);
				g.drawString(_posDescr, (int) xPos, (int) yPos);
			}
		}
	}

	/**
	 * Returns the first cut point of the east bar of the inner offset polygon.
	 * 
	 * @return
	 */
	public final CarpentryPoint getInnerCorner() {
		// Uses the same inset as the glass area in draw, so the returned point is a corner of the
		// glass edge; on failure it prints the error and returns null.
		try {
			CarpentryPolygon po = createOffsetPolygon(-(int) (2 * _sysToUsrScale), false);
			return po._eastBar._cutPoint1;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final boolean hitTest(int x , int y) {
		return contains(x , y ) ? true : false;
	}

	/**
	 * Returns the innermost element (bar, splitter line or polygon) at the
	 * given point, or null.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public final Drawable findHitElement(int x , int y ) {
		// First descends through nested mobile frames as long as the point lies inside each, so
		// the deepest enclosing frame is searched.
		CarpentryPolygon p = this;
		while (p._mobileFrame != null) {
			if (p._mobileFrame.hitTest(x, y))
				p = p._mobileFrame;
			else
				break;
		}
		// Bars are tested before the splitter line and children, so a click on a frame bar selects
		// the bar even where a child polygon overlaps it.
		if(p._isFrame){
			Iterator it = p._barList.iterator();
			CarpentryBar b = null;
			while (it.hasNext()) {
				CarpentryBar candidate = (CarpentryBar) it.next();
				if(candidate.hitTest(x,y)){
					b = candidate;
					break;
				}
			}
			if(b != null)return b;
		}
		if (p.isSplit() ) {
			if (p._splitterLine.hitTest(x, y))
				return p._splitterLine;

			Drawable sp = p._splitPoly1.findHitElement(x, y);
			if (sp != null)
				return sp;

			sp = p._splitPoly2.findHitElement(x, y);
			if (sp != null)
				return sp;
		}

		// The polygon itself is the last candidate and only once closed.
		if (p._isClosed && p.hitTest(x, y))
			return p;

		return null;
	}

	public final CarpentryPoint getLastPoint() {
		if (!_pointList.isEmpty())
			return (CarpentryPoint) _pointList.getLast();
		else
			return null;
	}

	/**
	 * Undoes one appendSegment by dropping the last point and the bar ending at it; when only the
	 * first point remains there is no bar to remove. It does not reopen a closed polygon.
	 */
	public final boolean removeLastPoint() {
		if (!_pointList.isEmpty()) {
			_pointList.removeLast();
			if (!_barList.isEmpty())
				_barList.removeLast();
			return true;
		} else
			return false;
	}

	private CarpentryBar getNextBar(CarpentryBar b) {
		if (b != null) {
			// Cyclic successor in the bar ring: the last bar wraps to the first, otherwise the
			// list is scanned for b and the following bar returned. Returns null for a null bar or
			// a bar not in the list.
			CarpentryBar b1 = (CarpentryBar) _barList.getLast();
			if (b1.equals(b))
				return (CarpentryBar) _barList.getFirst();
			else {
				Iterator it = _barList.iterator();
				while (it.hasNext()) {
					b1 = (CarpentryBar) it.next();
					if (b1.equals(b))
						return (CarpentryBar) it.next();
				}
			}
		}
		return null;
	}

	/**
	 * Appends a point and, unless it is the first one, a line or arc bar
	 * ending at it. Depending on the switchedArc boolean, the arc can bulge
	 * upwards or downwards.
	 * 
	 * Returns the created bar, or null when no bar was created.
	 * 
	 * @param xUsr
	 * @param yUsr
	 * @param cutStyle
	 * @param usrProfileWidth
	 * @param usrArcHeight
	 * @param switchedArc
	 * @return
	 */
	private CarpentryBar appendSegment(double xUsr , double yUsr, int cutStyle, double usrProfileWidth, int usrArcHeight, boolean switchedArc) {
		// A point that isNear the previous one is rejected and null returned, so double clicks or
		// repeated coordinates create no zero-length bar.
		if (!_pointList.isEmpty() && ((CarpentryPoint) _pointList.getLast()).isNear(xUsr , yUsr ))
			return null;

		CarpentryPoint point2 = new CarpentryPoint(xUsr , yUsr , 0, _sysToUsrScale);
		point2._cutStyle = cutStyle;
		CarpentryBar newBar = null;

		// The first point only starts the ring and returns null; every later point creates the bar
		// from the previous point to it.
		if (!_pointList.isEmpty()) {
			CarpentryPoint point1 = (CarpentryPoint) _pointList.getLast();
			_pointList.addLast(point2);

			if (usrArcHeight == 0)
				newBar = new CarpentryLine(point1, point2, this, usrProfileWidth);
			else {
				try {
					newBar = new CarpentryArc(point1, point2, this, usrArcHeight, switchedArc, usrProfileWidth);
				} catch (Exception e) {
					// An arc that cannot be built falls back to a straight line, so the point
					// stays connected and the ring remains walkable.
					System.err.println("Invalid radius!");
					newBar = new CarpentryLine(point1, point2, this, usrProfileWidth);
				}
			}
			_barList.addLast(newBar);
		} else
			_pointList.addLast(point2);

		return newBar;
	}

	/**
	 * Public function for intermediate segments creation, using the width of
	 * the given profile. Depending on the switchedArc boolean, the arc can
	 * bulge upwards or downwards.
	 * 
	 * Returns the created bar, or null when no bar was created.
	 * 
	 * @param x1
	 * @param y1
	 * @param cutStyle
	 * @param profileTmpl
	 * @param usrArcHeight
	 * @param switchedArc
	 * @return
	 */
	public final CarpentryBar addSegment(double x1, double y1, int cutStyle, ProfileTmpl profileTmpl, int usrArcHeight, boolean switchedArc) {
		// The bar width comes from the profile and this polygon's frame type, not from the caller.
		double width = ProfileTmpl.getWidth(profileTmpl, _frameData._frameType, ProfileType.Any);
		CarpentryBar cl = appendSegment(x1, y1, cutStyle, width, usrArcHeight, switchedArc);

		// The template is only attached when a bar was created; the first point and rejected near
		// points return null.
		if (cl != null)
			cl._barTmpl = profileTmpl;
		return cl;
	}

	/**
	 * Function to close the graphical outline of the CarpentryPolygon. A
	 * closing bar is added when the last point differs from the first one; if
	 * the outline cannot be built, the closing is undone.
	 * 
	 * @return
	 */
	private CarpentryBar closeOutline(float wdt) {
		// Guarded so a second call does nothing and returns null.
		if (!_isClosed) {
			// Set before the geometry step because updateBarLinks returns early on open polygons.
			_isClosed = true;
			CarpentryBar b = null; // If not null, then a line will be created to
			// close the form, because this polygon drawing was
			// opened.
			CarpentryPoint p1 = (CarpentryPoint) _pointList.getFirst();
			CarpentryPoint p2 = (CarpentryPoint) _pointList.getLast();
			// A closing bar is added only when the last point is not already at the first; for the
			// rectangle built above, (20,20) and (20,820) differ, so the closing bar is added with
			// the given width.
			if (!p1.isNear(p2._xUsr , p2._yUsr )) {
				b = new CarpentryLine(p2, p1, this, wdt);
				_barList.addLast(b);
			}
			try { // At this point, the shape of the drawing will be determined,
				// as such, certain parameters are configured and evaluated.
				rebuildAuxPoly();
				updateBarLinks();
				return b;
			} catch (Exception e) { // In case something goes wrong, we remove
				// the closing bar and its effects
				if (b != null)
					this._barList.remove(b);
				this._isClosed = false;
				this._auxPoly = null;
				Iterator itb = _barList.iterator();
				while (itb.hasNext()) {
					((CarpentryBar) itb.next()).clearCutPoints();
				}
				throw e;
			}
		}
		return null;
	}

	/**
	 * Function to close the graphical outline of the CarpentryPolygon using a
	 * non-arbitrary profile.
	 * 
	 * @return
	 */
	public final void closeWithTemplate(ProfileTmpl profileTmpl) {
		// Closes with the width of the given profile for this frame type and assigns that profile
		// to the closing bar.
		if (!_isClosed) {
			double width = ProfileTmpl.getWidth(profileTmpl, _frameData._frameType, ProfileType.Any);
			CarpentryBar b = closeOutline((float) width);
			b._barTmpl = profileTmpl;
		}
	}

	/**
	 * clearSplit() reduces the item to its original self.
	 * 
	 */
	public final void clearSplit() {
		// Called on a child; it clears the split owned by its parent or, for a wing's mobile
		// frame, by the grandparent that was split. Only the non-wing case also drops the parent's
		// mobile frame.
		if (_parentPoly != null) {
			if (_isTwoWings) {
				_parentPoly._parentPoly._splitType = SplitType.None;
				_parentPoly._parentPoly._splitterLine = null;
				_parentPoly._parentPoly._splitPoly1 = null;
				_parentPoly._parentPoly._splitPoly2 = null;
			} else {
				_parentPoly._splitType = SplitType.None;
				_parentPoly._splitterLine = null;
				_parentPoly._splitPoly1 = null;
				_parentPoly._splitPoly2 = null;
				_parentPoly._mobileFrame = null;
			}
		}
	}

	/**
	 * Only sliding elements accept a length; it must be at least 250 and no longer than the
	 * parent's relevant inner bar. For a root parent with a south inner length of 1500, lengths
	 * 250 to 1250 pass, keeping 250 for the other frame.
	 */
	public final boolean canSplitAt(double forcedLen) {
		if (_prjElem.isSliding()) {
			if (_parentPoly.isRoot()) {
				if (forcedLen > _parentPoly._southBar.getInnerLength() - 250) // minimum frame length
					return false;
			} else if (_parentPoly._parentPoly.isHorizontalSplit()) {
				if (forcedLen > _parentPoly._southBar.getInnerLength())
					return false;
			} else if (_parentPoly._parentPoly.isVerticalSplit()) {
				if (forcedLen > _parentPoly._eastBar.getInnerLength())
					return false;
			}

			if (forcedLen < 250) // minimum frame length
				return false;

			return true;
		} else
			return false;
	}

	/**
	 * This method creates a mobileFrame inside the current CarpentryPolygon.
	 * 
	 * @param frameData
	 * @param forcedLen
	 * @param isTwoWing
	 * @param profileTmpl
	 */
	public final void createMobileFrame(FrameData frameData, double forcedLen, boolean isTwoWing, ProfileTmpl profileTmpl) {
		// 1- CREATE BASIC POLYGON
		_mobileFrame = new CarpentryPolygon(_prjElem, _sysToUsrScale);
		_mobileFrame._isFrame = true;
		_mobileFrame._frameData = new FrameData(frameData);
		_mobileFrame._parentPoly = this;
		_mobileFrame._isTwoWings = isTwoWing;

		// Inherits templates before any bar exists; updateTmpls at the end refreshes them after
		// the frame template is set.
		_mobileFrame._data.inheritTmpls();

		// The overlap from the settings is used both as the offset width and as the horizontal and
		// vertical correction, so hFactor always equals vFactor here.
		int vFactor = _prjElem._appLogic.carpentrySettings.getOverlap(frameData._frameType, frameData._swingType), hFactor = vFactor;

		// A positive width makes an interior-defined offset polygon whose cut points lie overlap
		// inside this polygon's bars.
		CarpentryPolygon po = createOffsetPolygon(vFactor , false);

		// 2- APPLY SIZE CORRECTIONS (FOR SLIDING ONLY)
		if (_prjElem.isSliding()) {

			double separation = 0;

			// For two sliding frames each mobile frame moves by half the sum of its own width and
			// the fixed splitter width; widths 60 and 80 give a separation of 70.
			if (_prjElem.isSlidingX2()) {
				double mobileFrameWidth = ProfileTmpl.getWidth(
						profileTmpl, frameData._frameType, ProfileType.Any);
				double fixedFrameWidth = _parentPoly._splitterLine._usrProfileWidth;
				separation = (mobileFrameWidth + fixedFrameWidth) / 2;
			}

			// applyCorrections moves the offset polygon's cut points in place, so it must run
			// before those points are copied below.
			_mobileFrame._forcedLen = applyCorrections(hFactor , forcedLen, po,
					separation);

		}

		// 3- SIZE & OVERLAP
		CarpentryBar cb = (CarpentryBar) po._barList.getFirst();
		// The mobile frame traces the offset polygon's cut ring: the first bar's first cut point,
		// then the second cut point of every bar except the last, whose end is restored by
		// closeWithTemplate.
		_mobileFrame.addSegment(cb._cutPoint1._xUsr, cb._cutPoint1._yUsr, 1, profileTmpl, 0, false);

		Iterator it1 = po._barList.iterator();

		while (it1.hasNext()) {
			cb = (CarpentryBar) it1.next();
			if (!it1.hasNext())
				break;
			_mobileFrame.addSegment(cb._cutPoint2._xUsr, cb._cutPoint2._yUsr,
					1,profileTmpl, 0, false);
		}

		_mobileFrame.closeWithTemplate(profileTmpl);

		// Set after closing so updateTmpls sees the final frame template.
		_mobileFrame._data._frameTmpl = profileTmpl;
		_mobileFrame._data.updateTmpls();
	}

	/**
	 * Moves the bars of the given offset polygon so that the mobile frame of a
	 * sliding configuration gets its length, and returns that length.
	 * 
	 * @param overlap
	 * @param forcedLen
	 * @param po
	 * @param separation
	 * @return
	 */
	private double applyCorrections(double overlap, double forcedLen, CarpentryPolygon po, double separation) {
		// Resolves the mobile frame length and moves the offset polygon's side bars so the frame
		// gets that length; non-sliding elements return forcedLen unchanged.
		if (_prjElem.isSliding()) {
			// A zero length asks for a default: half the south inner length at the root, inner
			// length minus 250 for sliding-only children, inner length plus separation for other
			// children. A parent with neither split type leaves 0, which the clamp below raises to
			// 250.
			if (forcedLen == 0) {
				if (_parentPoly == null)
					forcedLen = _southBar.getInnerLength() / 2;
				else if (_prjElem.isSlidingOnly()) {
					if (_parentPoly.isHorizontalSplit())
						forcedLen = _southBar.getInnerLength() - 250;
					else if (_parentPoly.isVerticalSplit())
						forcedLen = _westBar.getInnerLength() - 250;
				} else if (_parentPoly.isHorizontalSplit())
					forcedLen = _southBar.getInnerLength() + separation;
				else if (_parentPoly.isVerticalSplit())
					forcedLen = _westBar.getInnerLength() + separation;
			}

			if (forcedLen < 250)
				forcedLen = 250;

			// At the root with south inner length 1200, forcedLen 600 and overlap 20, shift is
			// 1200 − 600 + 20 = 620: the east side moves 20 left and the west side 620 right.
			if (isRoot()) {
				double shift = _southBar.getInnerLength() - forcedLen + overlap;
				po._eastBar._cutPoint1._xUsr -= overlap;
				po._eastBar._cutPoint2._xUsr -= overlap;
				po._westBar._cutPoint1._xUsr += shift;
				po._westBar._cutPoint2._xUsr += shift;
			} else if (_parentPoly.isHorizontalSplit() && this == _parentPoly._splitPoly2) {
				double shift = _southBar.getInnerLength() - forcedLen + overlap;
				po._eastBar._cutPoint1._xUsr -= overlap;
				po._eastBar._cutPoint2._xUsr -= overlap;
				po._westBar._cutPoint1._xUsr += shift;
				po._westBar._cutPoint2._xUsr += shift;
			} else if (_parentPoly.isHorizontalSplit() && this == _parentPoly._splitPoly1) {
				double shift = forcedLen - _southBar.getInnerLength() - overlap;
				po._westBar._cutPoint1._xUsr += overlap;
				po._westBar._cutPoint2._xUsr += overlap;
				po._eastBar._cutPoint1._xUsr += shift;
				po._eastBar._cutPoint2._xUsr += shift;
			} else if (_parentPoly.isVerticalSplit() && this == _parentPoly._splitPoly2) {
				double shift = forcedLen - _eastBar.getInnerLength() - overlap;
				po._northBar._cutPoint1._yUsr += overlap;
				po._northBar._cutPoint2._yUsr += overlap;
				po._southBar._cutPoint1._yUsr += shift;
				po._southBar._cutPoint2._yUsr += shift;
			} else if (_parentPoly.isVerticalSplit() && this == _parentPoly._splitPoly1) {
				double shift = _eastBar.getInnerLength() - forcedLen + overlap;
				po._northBar._cutPoint1._yUsr += shift;
				po._northBar._cutPoint2._yUsr += shift;
				po._southBar._cutPoint1._yUsr -= overlap;
				po._southBar._cutPoint2._yUsr -= overlap;
			}
		}
		return forcedLen;
	}

	/**
	 * Horizontal and two-wing splits run the splitter between the south and north bars; every
	 * other type uses the east and west bars.
	 */
	public final boolean split(double distance1, double distance2, SplitType splitType, FrameData frameData1, FrameData frameData2,
			ProfileTmpl profileTmpl1, ProfileTmpl profileTmpl2) {

		if (splitType == SplitType.Horizontal || splitType == SplitType.TwoWings)
			return trySplit(_southBar, _northBar, distance1, distance2, splitType, frameData1, frameData2, profileTmpl1, profileTmpl2);
		else
			return trySplit(_eastBar, _westBar, distance1, distance2, splitType, frameData1, frameData2, profileTmpl1, profileTmpl2);
	}

	private boolean trySplit(CarpentryBar cb1, CarpentryBar cb2, double distance1, double distance2, SplitType splitType,
			FrameData frameData1, FrameData frameData2, ProfileTmpl profileTmpl1, ProfileTmpl profileTmpl2) {

		// Non-splittable criteria #1: invalid bar configuration
		if (cb1.isCurved() || cb2.isCurved())
			return false;
		if (cb1.equals(cb2))
			return false;

		// A negative distance asks for the middle of the bar, truncated to a whole number: an
		// outer length of 1201 gives 600.
		if (distance1 < 0)
			distance1 = (int) (cb1.getOuterLength() / 2);
		if (distance2 < 0)
			distance2 = (int) (cb2.getOuterLength() / 2);

		// 1. Define the aux segments
		Line2D.Double seg1 = new Line2D.Double(cb1._point1._xUsr , cb1._point1._yUsr , cb1._point2._xUsr , cb1._point2._yUsr );
		// The second segment is reversed, so distance2 is measured from the second bar's point2
		// while distance1 is measured from the first bar's point1.
		Line2D.Double seg2 = new Line2D.Double(cb2._point2._xUsr , cb2._point2._yUsr , cb2._point1._xUsr , cb2._point1._yUsr );

		// 2.1 Define inner point by distance
		if (distance2 == 0) {
			Point2D[] P1 = LineGeometry.intersect(seg2, LineGeometry
					.perpendicularAt(seg1, distance1, true));
			if (P1 == null)
				return false;
			distance2 = LineGeometry.distance(cb2._point2, P1[0]);
		}

		// 2.2 Define outer point by distance
		if (distance1 == 0) {
			Point2D[] P1 = LineGeometry.intersect(seg1, LineGeometry
					.perpendicularAt(seg2, distance2, true));
			if (P1 == null)
				return false;
			distance1 = LineGeometry.distance(cb1._point1, P1[0]);
		}

		// 4. further checks for illegal or undesired splits
		if (cb1.getOuterLength() < 250)
			return false;
		if (cb2.getOuterLength() < 250)
			return false;
		/* >> CAD SEGMENTATION COMPLETED; PERFORM SPLIT LOGICAL REVIEWS NOW << */
		if (cb1.getOuterLength() - distance1 < 250 && cb2.getOuterLength() - distance2 < 250) {
			if (!_northBar.isCurved())
				return false; // unsplittable at the bottom
		}

		// Both distances under 250 put the splitter too close to the start of both bars and reject
		// the split.
		if (distance1 < 250 && distance2 < 250) {
			return false;
		}

		// Keeps the previous splitter so a failed construction leaves this polygon unchanged.
		CarpentrySplitterLine lastSpliter = _splitterLine;
		try {
			
			double splitWidth = ProfileTmpl.getWidth(_prjElem._tProfile, frameData1._frameType, ProfileType.T);
			
			// A two-wing splitter is as wide as two overlaps plus the gap; overlap 20 and gap 4
			// give 44.
			if (splitType == SplitType.TwoWings)
				splitWidth = 2 * _prjElem._appLogic.carpentrySettings.getOverlap(frameData1._frameType, frameData1._swingType) 
				+ _prjElem._appLogic.carpentrySettings.getGap(frameData1._frameType);
			
			_splitterLine = new CarpentrySplitterLine(cb1, cb2, distance1,
					distance2, this, splitWidth);
		} catch (Exception e) {
			_splitterLine = lastSpliter;
			return false;
		}
		// The split type is recorded only after the splitter exists, since isSplit relies on it
		// alone.
		_splitType = splitType;

		_splitterLine.updateBarShape();
		_splitterLine._barTmpl = _prjElem.getSplitProfile(_splitType);

		// 5. Build the polygons
		buildSplitPolygons(cb1, cb2, _splitterLine._point1, _splitterLine._point2,
				_splitterLine._point2, _splitterLine._point1);

		_splitPoly1._data.inheritTmpls();
		_splitPoly2._data.inheritTmpls();
		
		// Two-wing splits and root-level sliding splits give each half a mobile frame and link the
		// two as brothers for the sliding size rules.
		if (splitType == SplitType.TwoWings) {
			_splitPoly1.createMobileFrame(new FrameData(frameData1), 0, true, profileTmpl1);
			_splitPoly2.createMobileFrame(new FrameData(frameData2), 0, true, profileTmpl2);

			_splitPoly1._mobileFrame._brotherPoly = _splitPoly2._mobileFrame;
			_splitPoly2._mobileFrame._brotherPoly = _splitPoly1._mobileFrame;
		} else if (_prjElem.isSliding() && !this.isChild()) {

			_splitPoly1.createMobileFrame(new FrameData(frameData1), 0, true, profileTmpl1);
			_splitPoly2.createMobileFrame(new FrameData(frameData2), 0, true, profileTmpl2);

			_splitPoly1._mobileFrame._brotherPoly = _splitPoly2._mobileFrame;
			_splitPoly2._mobileFrame._brotherPoly = _splitPoly1._mobileFrame;
		}

		// A split replaces any mobile frame this polygon held.
		_mobileFrame = null;
		return true;
	}

	public final void removeSplitter(CarpentrySplitterLine s1) {
		CarpentryPolygon p = this;
		// Steps down the mobile frame chain to the first split; if that split's line is the one
		// given it is removed, otherwise both children are searched recursively, and the loop then
		// ends either way.
		while (true) {
			if (p.isSplit()) {
				if (p._splitterLine.equals(s1)) {
					p._splitterLine = null;
					p._splitPoly1 = null;
					p._splitPoly2 = null;
					p._splitType = SplitType.None;
					break;
				} else {
					p._splitPoly1.removeSplitter(s1);
					p._splitPoly2.removeSplitter(s1);
				}
				break;
			} else if (p._mobileFrame != null)
				p = p._mobileFrame;
			else
				break;
		}
	}

	public final void collectErrors(StringBuffer errors1, StringBuffer errors2) {
		CarpentryPolygon p = this;
		// Walks the mobile frame chain and recurses into split children, appending HTML list
		// items: missing or invalid profiles, missing fittings and missing splitter profiles go to
		// errors1, missing glass and incompatible fittings to errors2.
		while (true) {
			String winName = PTMessages.getString("shape");

			// The label prefers window, then door, then frame, and falls back to shape.
			if (p._frameData._frameType == FrameType.Wnd)
				winName = PTMessages.getString("wnd");
			else if (p._frameData.isDoorType())
				winName = PTMessages.getString("door");
			else if (p._isFrame)
				winName = PTMessages.getString("frame");

			if (p.hasGlazing() && p._data._glassTmpl == null)
				errors2.append("<li>"+winName+"("+p.getGridX()+","+p.getGridY()+") "+PTMessages.getString("noGlass")+"</li>");

			if (p._isFrame) {
				if (p._data._frameTmpl == null || !p._data._frameTmpl.hasValidWidth())
					errors1.append("<li>"+winName+" ("+p.getGridX()+","+p.getGridY()+") "+PTMessages.getString("invalidProfile")+"</li>");
			}

			if (p._frameData.hasSwing()) {
				if (p._data._fittingTmpl == null) {
					errors1.append("<li>"+ winName+" ("+p.getGridX()+","+p.getGridY()+") "+PTMessages.getString("noFitting")+"</li>");
				} else if (!p._data._fittingTmpl.isCompatibleWith(p.getGridX(), p.getGridY()))
					errors2.append("<li>"+ winName+" ("+p.getGridX()+","+p.getGridY()+") "+PTMessages.getString("incompatibleFitting")+"</li>");
			}

			if (p._splitType != SplitType.None) {
				if (p._splitType == SplitType.TwoWings && p._splitterLine._barTmpl == null)
					errors1.append("<li>"+winName+" ("+p.getGridX()+","+p.getGridY()+") "+PTMessages.getString("needInvProfile")+"</li>");

				if (p._splitType != SplitType.TwoWings && p._splitterLine._barTmpl == null)
					errors1.append("<li>"+ winName + " ("+p.getGridX()+","+p.getGridY()+")"+PTMessages.getString("invalidTProfile")+"</li>");

			}

			if (p.isSplit()) {
				p._splitPoly1.collectErrors(errors1, errors2);
				p._splitPoly2.collectErrors(errors1, errors2);
			}

			if (p._mobileFrame != null)
				p = p._mobileFrame;
			else
				break;
		}
	}

	public final void exportTo(PolygonMaterialStore materialsTree) {
		CarpentryPolygon p = this;
		// Exports the bars of each frame labelled with the element name and position, swing
		// materials for opening frames, and glass and bead for glazing areas. After a splitter the
		// two children are exported and the walk stops, so the chain continues only through
		// polygons without a splitter line.
		while (true) {

			CarpentryPolygon winPoly = p;
			if (p._isFrame) {
				String descr = p._prjElem.getName() + ": ";
				Iterator it = p._barList.iterator();
				while (it.hasNext())
					materialsTree.addBarPiece((CarpentryBar) it.next(), descr
							+ winPoly._posDescr);

				if (p._frameData.hasSwing()) {
					materialsTree.addTemplateMaterials(p, p._data._wndTmpl,
							p._posDescr);
					materialsTree.addTemplateMaterials(p,
							p._data._fittingTmpl, p._posDescr);
					materialsTree.addNetMaterials(p);
				}
			}

			if (p.hasGlazing()) {

				materialsTree.addGlassMaterials(p);
				materialsTree.addBeadMaterials(p);
			}

			if (p._splitterLine != null) {
				materialsTree.addBarPiece(p._splitterLine, p._prjElem + ": "
						+ p._posDescr);
				p._splitPoly1.exportTo(materialsTree);
				p._splitPoly2.exportTo(materialsTree);
				break;
			} else if (p._mobileFrame != null)
				p = p._mobileFrame;
			else
				break;
		}

	}

	public final void updateDescription() {
		// Only the root resets the shared counter, so a full renumbering must start from the root.
		// Leaves are numbered depth-first; a split parent combines its children, e.g. two leaf
		// halves give "1", "2" and the parent "1+2", and a parent of a mobile frame copies the
		// frame's label.
		if (_parentPoly == null)
			s_id = 1;

		if (isSplit()) {
			_splitPoly1.updateDescription();
			_splitPoly2.updateDescription();
			_posDescr = _splitPoly1._posDescr + "+" + _splitPoly2._posDescr;
		} else if (_mobileFrame != null) {
			_mobileFrame.updateDescription();
			_posDescr = _mobileFrame._posDescr;
		} else {
			_posDescr = "" + s_id;
			s_id++;
		}
	}

	/**
	 * Copies a frame polygon, together with its splits and mobile frames, onto
	 * the given project element. Returns null when the polygon is not a frame.
	 * 
	 * @param frame
	 * @param prjElem
	 * @param applyDefaultProfiles
	 * @return
	 */
	public static CarpentryPolygon copyFrame(CarpentryPolygon frame, CarpentryPrjElem prjElem,
			boolean applyDefaultProfiles) {

		prjElem.getProfileForFrame(frame._frameData._frameType);

		// Only frames are copied; for any other polygon the method returns null.
		if (frame._isFrame) {
			// attributes
			CarpentryPolygon poly = new CarpentryPolygon(prjElem, frame._sysToUsrScale);
			poly._isFrame = frame._isFrame;
			poly._isTwoWings = frame._isTwoWings;
			poly._frameData = new FrameData(frame._frameData);
			poly._splitType = frame._splitType;

			// points & bars
			poly.addSegment(((CarpentryPoint) frame._pointList.getFirst())._xUsr,
					((CarpentryPoint) frame._pointList.getFirst())._yUsr,
					((CarpentryPoint) frame._pointList.getFirst())._cutStyle,
					null, 0, false);
			// Copies all bars but the last one; for a four-bar rectangle three segments are added
			// and closeWithTemplate recreates the fourth.
			int counter = frame._barList.size();

			Iterator i2 = frame._barList.iterator();
			while (counter > 1) {
				CarpentryBar bar = (CarpentryBar) i2.next();

				// --- retrieve link to profile ---
				ProfileTmpl barTmpl = null;
				// Default profiles replace the bar's own one when requested or when the bar has
				// none.
				if (applyDefaultProfiles || bar._barTmpl == null)
					barTmpl = prjElem.getProfileForFrame(frame._frameData._frameType);
				else
					barTmpl = bar._barTmpl;

				// --- arc properties ---
				int arcHeight = 0;
				boolean inverted = false;
				if (bar instanceof CarpentryArc) {
					arcHeight = (int) ((CarpentryArc) bar)._usrArcHeight;
					inverted = ((CarpentryArc) bar)._switchedArc;
				}
				poly.addSegment(bar._point2._xUsr, bar._point2._yUsr, bar._point2._cutStyle,
						barTmpl, arcHeight, inverted);
				counter--;
			}
			// The remaining last bar only supplies the closing profile; closeOutline always makes
			// the closing bar straight.
			CarpentryBar bar = (CarpentryBar) i2.next();
			ProfileTmpl p = null;
			if (applyDefaultProfiles)
				p = prjElem.getProfileForFrame(frame._frameData._frameType);
			else
				p = bar._barTmpl;

			poly.closeWithTemplate(p);
			// Reapplies the stored south profile so a sill or wide bar survives the copy.
			poly.applySouthProfile(frame._data._southFrameTmpl);

			// other frames & bars
			frame.copyChildren(poly, prjElem, applyDefaultProfiles);

			return poly;

		}
		return null;
	}

	/**
	 * This method recursively copies children (e.g. splits, mobile frames, etc)
	 * from 'this' polygon to the other.
	 * 
	 * @param targetPoly
	 * @param targetPrjElem
	 * @param applyDefaultProfiles
	 */
	private void copyChildren(CarpentryPolygon targetPoly, CarpentryPrjElem targetPrjElem, boolean applyDefaultProfiles) {
		// Data templates
		targetPoly._data.copyTmpls(_data, targetPrjElem, applyDefaultProfiles);

		// Splits
		if (_splitType != SplitType.None) {
			// Splits that carry mobile frames pass the wings' frame data and profiles so the
			// target gets matching wings; other splits use fixed frames without profiles.
			if (_splitType == SplitType.TwoWings || (_prjElem.isSliding() && !this.isChild())) {
				ProfileTmpl gt1 = _splitPoly1._mobileFrame._data._frameTmpl;
				ProfileTmpl gt2 = _splitPoly2._mobileFrame._data._frameTmpl;

				if (applyDefaultProfiles) {
					gt1 = targetPrjElem.getProfileForFrame(_splitPoly1._mobileFrame._frameData._frameType);
					gt2 = targetPrjElem.getProfileForFrame(_splitPoly2._mobileFrame._frameData._frameType);
				}

				// The relative distances stored in the splitter reproduce the same split position
				// on the target.
				targetPoly.split(_splitterLine._relUsrDist1, _splitterLine._relUsrDist2, _splitType,
						_splitPoly1._mobileFrame._frameData, _splitPoly2._mobileFrame._frameData,
						gt1, gt2);
			} else
				targetPoly
						.split(_splitterLine._relUsrDist1, _splitterLine._relUsrDist2, _splitType,
								new FrameData(FrameType.Fixed, SwingType.None), new FrameData(FrameType.Fixed, SwingType.None),
								null, null);

			// apply south profile to frame bar
			if (_splitType == SplitType.TwoWings) {
				// Two-wing children are copied through their mobile frames, which are what split
				// created on the target.
				targetPoly._splitPoly1._mobileFrame.applySouthProfile(_splitPoly1._mobileFrame._data._southFrameTmpl);
				targetPoly._splitPoly2._mobileFrame.applySouthProfile(_splitPoly2._mobileFrame._data._southFrameTmpl);

				_splitPoly1._mobileFrame.copyChildren(targetPoly._splitPoly1._mobileFrame, targetPrjElem, applyDefaultProfiles);
				_splitPoly2._mobileFrame.copyChildren(targetPoly._splitPoly2._mobileFrame, targetPrjElem, applyDefaultProfiles);
			} else {
				_splitPoly1.copyChildren(targetPoly._splitPoly1, targetPrjElem, applyDefaultProfiles);
				_splitPoly2.copyChildren(targetPoly._splitPoly2, targetPrjElem, applyDefaultProfiles);
			}
		} else if (_mobileFrame != null) {

			ProfileTmpl mt = _mobileFrame._data._frameTmpl;
			if (applyDefaultProfiles)
				mt = targetPrjElem.getProfileForFrame(_mobileFrame._frameData._frameType);

			// The stored forced length reproduces the sliding size of the frame.
			targetPoly.createMobileFrame(_mobileFrame._frameData, _mobileFrame._forcedLen, _mobileFrame._isTwoWings, mt);

			// apply south profile to frame bar
			targetPoly._mobileFrame.applySouthProfile(_mobileFrame._data._southFrameTmpl);

			_mobileFrame.copyChildren(targetPoly._mobileFrame, targetPrjElem, applyDefaultProfiles);
		}

		// Splitter profile
		if (applyDefaultProfiles && _splitterLine != null) {
				targetPoly._splitterLine._barTmpl = targetPrjElem.getSplitProfile(_splitType);
		} else if (_splitterLine != null) {
			targetPoly._splitterLine._barTmpl = _splitterLine._barTmpl;
		}

	}

	public final void applySouthProfile(ProfileTmpl profileTmpl) {
		// 1- Check validity of template; a loaded project holds only its name
		if (profileTmpl != null && profileTmpl._profileType == null)
			profileTmpl = _prjElem._tmplLogic.findProfile(profileTmpl.getName());
		// Only door sill and wide bar profiles are kept; anything else, including a name that was
		// not found, falls back to the frame template, and with no frame template nothing changes.
		if (profileTmpl != null
				&& (profileTmpl._profileType == ProfileType.DoorSill || profileTmpl._profileType == ProfileType.WideBar)) {
		} else
			profileTmpl = null;

		// 2- Apply other considerations
		if (profileTmpl == null) {
			if (_data._frameTmpl == null) {
				return;
			} else
				profileTmpl = _data._frameTmpl;
			// SillBar with automatic setting from data template
		}

		// 2.a Update profile cut style
		if (profileTmpl._profileType == ProfileType.DoorSill || profileTmpl._profileType == ProfileType.WideBar) {
			// Sill-type profiles give the south bar cut styles 3 and 2 at its two ends; any other
			// profile resets both ends to style 1.
			_southBar._point1._cutStyle = 3;
			_southBar._point2._cutStyle = 2;
		} else {
			_southBar._point1._cutStyle = 1;
			_southBar._point2._cutStyle = 1;
		}

		// 2.b Apply profile
		_southBar._barTmpl = profileTmpl;
		_data._southFrameTmpl = profileTmpl;

		// 2.c Define size
		if (profileTmpl._profileType == ProfileType.DoorSill)
			_southBar._usrProfileWidth = _prjElem._doorSillWidth;
		else
			_southBar._usrProfileWidth = ProfileTmpl.getWidth(profileTmpl, _frameData._frameType, profileTmpl._profileType);

		// 2.d update bar size
		try {
			// The new width changes the cut points, so links and bar shapes are recomputed;
			// failures are only printed.
			updateBarLinks();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds both the inherited outline path and the integer polygon from the bars' system
	 * coordinates. Arcs add their end point and end to the integer polygon and draw their own
	 * curve into the path; a closed ring is needed because it starts from the first bar.
	 */
	private void rebuildAuxPoly() {
		_auxPoly = new Polygon();

		// 1. Move to
		CarpentryBar b = (CarpentryBar) _barList.getFirst();
		this.clearPath();
		this.moveTo((float) b._point1.x, (float) b._point1.y);
		_auxPoly.addPoint((int) b._point1.x, (int) b._point1.y);

		// 2. Draw bars
		Iterator it = _barList.iterator();
		while (it.hasNext()) {
			b = (CarpentryBar) it.next();
			if (b instanceof CarpentryArc) {
				_auxPoly.addPoint((int) b.getArcEndPoint().x, (int) b
						.getArcEndPoint().y);
				_auxPoly.addPoint((int) b._point2.x, (int) b._point2.y);
				((CarpentryArc) b).applyArcPath(this);
			} else {
				_auxPoly.addPoint((int) b._point2.x, (int) b._point2.y);
				this.lineTo((float) b._point2.x, (float) b._point2.y);
			}
		}

		this.closePath();
	}

	/**
	 * Builds a polygon through the cut points of this polygon's bars, using the
	 * given profile width for its bars. A negative width marks the new polygon
	 * as defined by its exterior points.
	 * 
	 * @param clearWidth
	 * @param usrMeasures
	 * @return
	 */
	public final CarpentryPolygon createOffsetPolygon(float clearWidth , boolean usrMeasures) {
		// Creates a polygon through this polygon's bar cut points, with |clearWidth| as its bar
		// width; closing it computes its own cut points, which lie one width further in or out.
		// Closing failures propagate to the caller.
		CarpentryPolygon po = new CarpentryPolygon(_prjElem, _sysToUsrScale);
		po._isDefinedByExtPoints = (clearWidth < 0) ? true : false;

		clearWidth = (float) Math.abs(clearWidth);

		// 1. We first apply the line/arc segments
		CarpentryBar b1 = (CarpentryBar) _barList.getFirst();
		// Starts at the first bar's first cut point and then adds the second cut point of every
		// bar except the last, whose end is the start point again and is joined by closeOutline.
		po.appendSegment(b1._cutPoint1._xUsr, b1._cutPoint1._yUsr, 1,
				(double) clearWidth, 0, false);
		Iterator it = _barList.iterator();
		while (true) {
			b1 = (CarpentryBar) it.next();
			if (!it.hasNext())
				break;
			int arcHeight = 0;
			boolean arcInverted = false;
			if (b1 instanceof CarpentryArc) {
				arcInverted = ((CarpentryArc) b1)._switchedArc;
				// An arc keeps its bulge direction, and its cut length is passed as the arc
				// height.
				arcHeight = (int) (((CarpentryArc) b1).getCutLength());
			}
			po.appendSegment(b1._cutPoint2._xUsr, b1._cutPoint2._yUsr, 1,
					(double) clearWidth, arcHeight, arcInverted);
		}

		po.closeOutline(clearWidth);

		// The offset polygon is not a root, which affects isRoot and hasGlazing on it.
		po._parentPoly = this;
		return po;
	}

	/**
	 * Recomputes the geometry of a closed ring in four passes that depend on each other: interior
	 * side of each bar, cut points with the previous bar, drawing end points with both neighbours,
	 * then compass bars and bar shapes. Checked exceptions are rethrown undeclared so closeOutline
	 * can roll back.
	 */
	@SneakyThrows
	private void updateBarLinks() {

		if (!_isClosed)
			return;

		Iterator it = _barList.iterator();

		// 1. First, compute the middle point values, as well as all parameters
		// required to create offset for the glassing areas
		while (it.hasNext()) {
			CarpentryBar b = ((CarpentryBar) it.next());

			b.computeAuxPoints();
			// Each bar's auxiliary side must face the interior as defined by
			// _isDefinedByExtPoints; the angle is flipped once, and if it still faces wrong the
			// ring is rejected.
			if (_isDefinedByExtPoints && !b.containsMiddle(this) || !_isDefinedByExtPoints && b.containsMiddle(this)) {
				b.flipAuxAngle();
				b.computeAuxPoints();
				if (_isDefinedByExtPoints && !b.containsMiddle(this) || !_isDefinedByExtPoints && b.containsMiddle(this)) {
					throw new Exception(
							"OOPS, there is no interior point for bar"
									+ b.toString() + "!!! This should never happen!");
				}
			}
		}

		// 2. Generate cut points
		it = _barList.iterator();
		// The first bar's cut point is generated against the last bar, so the ring's wrap-around
		// corner is handled like every other corner.
		CarpentryBar bPrev = (CarpentryBar) _barList.getLast();
		CarpentryBar bSucc = (CarpentryBar) it.next();

		bSucc.generateCutPoint(bPrev);
		while (it.hasNext()) {
			bPrev = bSucc;
			bSucc = (CarpentryBar) it.next();
			bSucc.generateCutPoint(bPrev);
		}

		// 3. Define geometric endpoints for drawing bars
		it = _barList.iterator();
		bPrev = (CarpentryBar) _barList.getLast();
		CarpentryBar bCur = (CarpentryBar) it.next();
		while (it.hasNext()) {
			bSucc = (CarpentryBar) it.next();
			bCur.computeShortAndLongPoints(bPrev, bSucc);
			bPrev = bCur;
			bCur = bSucc;
		}
		// 4. Closing bar
		bCur.computeShortAndLongPoints(bPrev, (CarpentryBar) _barList
				.getFirst());

		updateExtremeBars();
		updateBars();
	}

	/**
	 * Updates the shape of every bar.
	 */
	private void updateBars() {
		// Runs after the compass bars are known, as the last step of updateBarLinks.
		Iterator i1 = _barList.iterator();
		while (i1.hasNext()) {
			CarpentryBar b = (CarpentryBar) i1.next();
			b.updateBarShape();
		}
	}

	/**
	 * Compares sums of endpoint coordinates (twice the bar middle): the largest x sum is east, the
	 * smallest west, the largest y sum south and the smallest north, since y grows downwards. Ties
	 * go to the later bar. In the rectangle above, the bar at x 1020 is east, x 20 west, y 820
	 * south and y 20 north.
	 */
	private void updateExtremeBars() {
		CarpentryBar cb = (CarpentryBar) _barList.getFirst();
		double max1 = cb._point1.x + cb._point2.x, max2 = cb._point1.y + cb._point2.y;
		double min1 = cb._point1.x + cb._point2.x, min2 = cb._point1.y + cb._point2.y;
		double tempMax, tempMin;

		Iterator it = this._barList.iterator();
		while (it.hasNext()) {
			cb = (CarpentryBar) it.next();
			tempMax = cb._point1.x + cb._point2.x;
			tempMin = cb._point1.y + cb._point2.y;
			if (tempMax >= max1) {
				max1 = tempMax;
				_eastBar = cb;
			}
			if (tempMax <= min1) {
				min1 = tempMax;
				_westBar = cb;
			}
			if (tempMin >= max2) {
				max2 = tempMin;
				_southBar = cb;
			}
			if (tempMin <= min2) {
				min2 = tempMin;
				_northBar = cb;
			}
		}
	}

	/**
	 * Builds both halves of a split. Each starts with the splitter line at half the splitter
	 * width, then walks the parent ring from one chosen bar, adding each bar's end point with that
	 * bar's width and arc, until the next bar is the other chosen bar, whose width closes the
	 * ring.
	 */
	private void buildSplitPolygons(CarpentryBar cb1, CarpentryBar cb2, CarpentryPoint s11, CarpentryPoint s12, CarpentryPoint s21, CarpentryPoint s22) {
		
		CarpentryBar cb = null;
		double splitHalfWidth = _splitterLine._usrProfileWidth / 2;
		
		// 1. Build poly 1 with both splitter points
		_splitPoly1 = new CarpentryPolygon(_prjElem, _sysToUsrScale);
		_splitPoly1._isFrame = false;
		_splitPoly1._parentPoly = this;

		cb = cb2;
		_splitPoly1.appendSegment(s11._xUsr, s11._yUsr, 1,
				splitHalfWidth, 0, false);
		_splitPoly1.appendSegment(s12._xUsr, s12._yUsr, 1,
				splitHalfWidth, 0, false);
		while (true) {
			// add segment from the other polygon
			int arcHeight = 0;
			boolean arcInverted = false;
			if (cb instanceof CarpentryArc) {
				arcInverted = ((CarpentryArc) cb)._switchedArc;
				arcHeight = (int) ((CarpentryArc) cb)._usrArcHeight;
			}
			_splitPoly1.appendSegment(cb._point2._xUsr, cb._point2._yUsr,  1,
					cb._usrProfileWidth, arcHeight, arcInverted);
			cb = getNextBar(cb); // update cb
			// breaking criteria => return when edge has been reached
			if (cb.equals(cb1))
				break;
		}
		// The closing bar runs from the last added point back to the splitter start and carries
		// the width of the bar where the walk stopped.
		_splitPoly1.closeOutline((int) cb1._usrProfileWidth);

		// 2. Build poly 2 with both splitter points
		_splitPoly2 = new CarpentryPolygon(_prjElem, _sysToUsrScale);
		_splitPoly2._isFrame = false;
		_splitPoly2._parentPoly = this;

		cb = cb1;
		_splitPoly2.appendSegment(s21._xUsr, s21._yUsr, 1,
				splitHalfWidth, 0, false);
		_splitPoly2.appendSegment(s22._xUsr, s22._yUsr,  1,
				splitHalfWidth, 0, false);
		while (true) {
			// add segment from the other polygon
			int arcHeight = 0;
			boolean arcInverted = false;
			if (cb instanceof CarpentryArc) {
				arcInverted = ((CarpentryArc) cb)._switchedArc;
				arcHeight = (int) ((CarpentryArc) cb)._usrArcHeight;
			}
			_splitPoly2.appendSegment(cb._point2._xUsr, cb._point2._yUsr,1,
					cb._usrProfileWidth, arcHeight, arcInverted);
			cb = getNextBar(cb); // update cb
			// breaking criteria => return when edge has been reached
			if (cb.equals(cb2))
				break;
		}
		// The second half mirrors the first, starting from the splitter's other end and walking
		// from the first chosen bar to the second.
		_splitPoly2.closeOutline((int) cb2._usrProfileWidth);
	}

	/**
	 * Default length of an added link profile: the frame width.
	 */
	public final int getProfileLength() {
		// Measured in user units from the outline or cut points chosen by getSize.
		return getSize(true).width;
	}

	/**
	 * Default length of an added jamb profile: the frame height.
	 */
	public final int getJambLength() {
		return getSize(true).height;
	}

	/**
	 * Returns the bounding box of each bar's start point. Exterior-defined polygons measured
	 * without user measures, and interior-defined ones measured with them, use cut points; the
	 * other two cases use outline points. Arc bulges are not included.
	 */
	public final java.awt.Dimension getSize(boolean usrMeasures) {
		double minX = 0;
		double minY = 0;
		double maxX = 0;
		double maxY = 0;
		double val;

		CarpentryBar cb = null;
		Iterator it = _barList.iterator();
		cb = (CarpentryBar) _barList.getFirst();
		minX = cb._point1._xUsr;
		minY = cb._point1._yUsr;
		maxX = cb._point1._xUsr;
		maxY = cb._point1._yUsr;

		if (_isDefinedByExtPoints && !usrMeasures || !_isDefinedByExtPoints
				&& usrMeasures) {
			minX = cb._cutPoint1._xUsr;
			minY = cb._cutPoint1._yUsr;
			maxX = cb._cutPoint1._xUsr;
			maxY = cb._cutPoint1._yUsr;
		}
		while (it.hasNext()) {
			cb = (CarpentryBar) it.next();
			if (_isDefinedByExtPoints && !usrMeasures || !_isDefinedByExtPoints
					&& usrMeasures)
				val = cb._cutPoint1._xUsr;
			else
				val = cb._point1._xUsr;
			if (minX > val)
				minX = val;
			else if (maxX < val)
				maxX = val;

			if (_isDefinedByExtPoints && !usrMeasures || !_isDefinedByExtPoints
					&& usrMeasures)
				val = cb._cutPoint1._yUsr;
			else
				val = cb._point1._yUsr;
			if (minY > val)
				minY = val;
			else if (maxY < val)
				maxY = val;
		}

		return new Dimension((int) (maxX - minX), (int) (maxY - minY));
	}

	/**
	 * Returns the mobile frame of the nearest ancestor that has one, or null.
	 * 
	 * @return
	 */
	public final CarpentryPolygon getSiblingFrame() {

		// Returns the mobile frame of the nearest ancestor holding one; for a mobile frame itself
		// that is the frame, since its parent holds it, so isChild is true for mobile frames and
		// everything below them.
		CarpentryPolygon frame = this;
		while (frame._parentPoly != null) {
			if (frame._parentPoly._mobileFrame != null)
				return frame._parentPoly._mobileFrame;
			frame = frame._parentPoly;
		}

		return null;
	}

	/**
	 * This method applies a new scale to the polygon and all underlying
	 * polygons.
	 * 
	 * @param sysToUsrScale
	 */
	private void rescale(double sysToUsrScale) {
		// Applies the scale to every bar and point, rebuilds the path, recurses into split
		// children and continues down the mobile frame chain.
		CarpentryPolygon poly = this;
		while (true) {
			poly._sysToUsrScale = sysToUsrScale;
			Iterator it = poly._barList.iterator();
			while (it.hasNext()) {
				CarpentryBar cb = (CarpentryBar) it.next();
				cb.setScale(sysToUsrScale);
			}

			it = poly._pointList.iterator();
			while (it.hasNext()) {
				CarpentryPoint p = (CarpentryPoint) it.next();
				p.setSysToUsrScale(sysToUsrScale);
			}

			poly.rebuildAuxPoly();
			if (poly.isSplit()) {
				poly._splitterLine.setScale(sysToUsrScale);
				poly._splitPoly1.rescale(sysToUsrScale);
				poly._splitPoly2.rescale(sysToUsrScale);
			}
			if (poly._mobileFrame != null)
				poly = poly._mobileFrame;
			else
				break;
		}
	}

	public final CarpentryPolygon getEnclosingFrame() {
		// Returns this polygon or its nearest ancestor that is a frame; split halves resolve to
		// the frame above them.
		CarpentryPolygon p = this;
		while (p != null) {
			if (p._isFrame)
				return p;
			p = p._parentPoly;
		}

		return null;
	}

	public final CarpentryPolygon getMobileFrame() {
		return _mobileFrame;
	}

	/**
	 * Sets a selected flag to determine whether the polygon is being hit by the
	 * mouse or not.
	 * 
	 * @param isSelected
	 */
	@Override
	public final void setHighlighted(boolean isSelected) {
		_isSelected = isSelected;
	}

	/**
	 * This method adds the given amount to the scale of the polygon and all
	 * underlying polygons.
	 * 
	 * @param scaleFactor
	 */
	public final void scale(double scaleFactor) {
		// Adds to the scale rather than multiplying, e.g. 1.0 with factor 0.1 gives 1.1.
		_sysToUsrScale += scaleFactor;
		rescale(_sysToUsrScale);
	}

	/**
	 * Returns true if the polygon is neither split nor holds a mobile frame,
	 * unless it is the root polygon of a sliding element.
	 * 
	 * @return
	 */
	public final boolean hasGlazing() {
		// The root of a sliding element never shows glass; otherwise only polygons without a split
		// or mobile frame do.
		if (_parentPoly == null && _prjElem.isSliding()) {
			return false;
		}
		if (_splitType == SplitType.None && _mobileFrame == null) {
			return true;
		} else
			return false;
	}

	/**
	 * Uses the longest length of the south bar as the width reported in errors and fitting checks.
	 */
	public final int getGridX() {
		return (int) _southBar.getMaxLength();
	}

	public final int getGridY() {
		// Uses the longest length of the east bar as the height.
		return (int) _eastBar.getMaxLength();
	}

	public final boolean isChild() {
		return (this.getSiblingFrame() != null) ? true : false;
	}

	public final boolean isRemovable() {
		// Only top-level polygons without a mobile frame, outside two-frame sliding elements, can
		// be removed.
		if (!this.isChild() && _mobileFrame == null && !_prjElem.isSlidingX2())
			return true;
		return false;
	}

	public final boolean isSplitAllowed(SplitType splitType) {
		// In sliding elements, non-child polygons below the root cannot take horizontal or
		// vertical splits and non-child polygons cannot take custom ones; two-wing splits are
		// refused for children and for any sliding element.
		switch (splitType) {
			case Horizontal:
				if (_prjElem.isSliding() && !this.isChild())
					if (_parentPoly != null)
						return false;
				break;
			case Vertical:
				if (_prjElem.isSliding() && !this.isChild())
					if (_parentPoly != null)
						return false;
				break;
			case Custom:
				if (_prjElem.isSliding() && !this.isChild())
					return false;
				break;
			case TwoWings:
				if (this.isChild() || _prjElem.isSliding())
					return false;
				break;
		}
		return true;
	}

	/**
	 * Resets the shared counter for all polygons, not only this one.
	 */
	public final void reset() {
		_isSelected = false;
		_posDescr = null;
		s_id = 1;
	}

	/**
	 * Starts at 10000, so coordinates above that are not reported; arc end points from the bars
	 * are included, unlike getMaxX and getMaxY.
	 */
	public final double getMinX() {
		Iterator it = _pointList.iterator();
		double dx = 10000;
		CarpentryPoint p = null;
		while (it.hasNext()) {
			p = (CarpentryPoint) it.next();
			if (dx > p._xUsr)
				dx = p._xUsr;
		}
		Iterator it2 = _barList.iterator();
		CarpentryBar bar = null;
		while (it2.hasNext()) {
			bar = (CarpentryBar) it2.next();
			p = bar.getArcEndPoint();
			if (dx > p._xUsr)
				dx = p._xUsr;
		}
		return (dx);
	}

	public final double getMinY() {
		Iterator it = _pointList.iterator();
		double dy = 10000;
		CarpentryPoint p = null;
		while (it.hasNext()) {
			p = (CarpentryPoint) it.next();
			if (dy > p._yUsr)
				dy = p._yUsr;
		}
		Iterator it2 = _barList.iterator();
		CarpentryBar b = null;
		while (it2.hasNext()) {
			b = (CarpentryBar) it2.next();
			p = b.getArcEndPoint();
			if (dy > p._yUsr)
				dy = p._yUsr;
		}

		return (dy);
	}

	public final double getMaxX() {
		Iterator it = _pointList.iterator();
		// Starts at 0 and reads only the point list, so negative coordinates give 0.
		double dx = 0;
		CarpentryPoint p = null;
		while (it.hasNext()) {
			p = (CarpentryPoint) it.next();
			if (dx < p._xUsr)
				dx = p._xUsr;
		}
		return (dx);
	}

	public final double getMaxY() {
		Iterator it = _pointList.iterator();
		double dy = 0;
		CarpentryPoint p = null;
		while (it.hasNext()) {
			p = (CarpentryPoint) it.next();
			if (dy < p._yUsr)
				dy = p._yUsr;
		}
		return (dy);
	}

	/**
	 * Moves only the points by subtracting the offsets, so positive values shift the shape left
	 * and up.
	 */
	public final void translate(double dx, double dy) {
		Iterator it = _pointList.iterator();
		CarpentryPoint p = null;
		while (it.hasNext()) {
			p = (CarpentryPoint) it.next();
			p.setUsrCoords(p._xUsr - dx, p._yUsr - dy);
		}
	}

	private boolean isSplit() {
		if (_splitType != SplitType.None)
			return true;
		else
			return false;
	}

	public final boolean isRoot() {
		return (_parentPoly == null) ? true : false;
	}

	public final boolean isVerticalSplit() {
		if (_splitType == SplitType.Vertical)
			return true;
		else
			return false;
	}

	private boolean isHorizontalSplit() {
		if (_splitType == SplitType.Horizontal)
			return true;
		else
			return false;
	}

	/**
	 * Selection colour wins over the frame template colour, which wins over the element colour.
	 */
	private void setPaintColor(Graphics g, ColorPalette palette) {
		Color clr = palette.getDrawingColor(_prjElem._color);

		if (_isSelected)
			clr = palette._selColor;
		else if (_data._frameTmpl != null)
			clr = palette.getDrawingColor(_data._frameTmpl._color);

		g.setColor(clr);
	}

	/**
	 * Returns TRUE if the polygon is neither a child nor holds a mobile frame.
	 * 
	 * @return
	 */
	public final boolean isLeaf() {
		// True only for top-level polygons that hold no mobile frame.
		return (!this.isChild() && _mobileFrame == null) ? true : false;
	}

	/**
	 * Returns true if the passed bar is the north bar, and the current south
	 * bar has a door sill or wide bar profile.
	 * 
	 * @param b
	 * @return
	 */
	public final boolean isSouthSillBar(BasicCarpentryBar b) {
		// Used for the north bar only: it reports whether the opposite south bar carries a door
		// sill or wide bar profile.
		if (_northBar.equals(b)) {
			if (_southBar._barTmpl != null && _southBar._barTmpl._profileType == ProfileType.DoorSill)
				return true;
			else if (_southBar._barTmpl != null && _southBar._barTmpl._profileType == ProfileType.WideBar)
				return true;
		}

		return false;
	}

	/**
	 * Maps the stored XML names to fields; transient fields and the static counter have no alias
	 * and are not stored.
	 */
	public static void registerAliases(XStream xstream) {
		xstream.alias("CarpentryPolygon", CarpentryPolygon.class);
		xstream.aliasField("isClosed", CarpentryPolygon.class, "_isClosed");
		xstream.aliasField("isDefinedByExtPoints", CarpentryPolygon.class, "_isDefinedByExtPoints");
		xstream.aliasField("isFrame", CarpentryPolygon.class, "_isFrame");
		xstream.aliasField("isTwoWing", CarpentryPolygon.class, "_isTwoWings");
		xstream.aliasField("barList", CarpentryPolygon.class, "_barList");
		xstream.aliasField("pointList", CarpentryPolygon.class, "_pointList");
		xstream.aliasField("splitterLine", CarpentryPolygon.class, "_splitterLine");
		xstream.aliasField("splitType", CarpentryPolygon.class, "_splitType");
		xstream.aliasField("forcedLen", CarpentryPolygon.class, "_forcedLen");
		xstream.aliasField("sysToUsrScale", CarpentryPolygon.class, "_sysToUsrScale");
		xstream.aliasField("frameData", CarpentryPolygon.class, "_frameData");
		xstream.aliasField("data", CarpentryPolygon.class, "_data");
		xstream.aliasField("splitPoly1", CarpentryPolygon.class, "_splitPoly1");
		xstream.aliasField("splitPoly2", CarpentryPolygon.class, "_splitPoly2");
		xstream.aliasField("mobileFrame", CarpentryPolygon.class, "_mobileFrame");
		xstream.aliasField("parentPoly", CarpentryPolygon.class, "_parentPoly");
		xstream.aliasField("brotherPoly", CarpentryPolygon.class, "_brotherPoly");
		xstream.aliasField("southBar", CarpentryPolygon.class, "_southBar");
		xstream.aliasField("northBar", CarpentryPolygon.class, "_northBar");
		xstream.aliasField("eastBar", CarpentryPolygon.class, "_eastBar");
		xstream.aliasField("westBar", CarpentryPolygon.class, "_westBar");
		xstream.aliasField("prjElem", CarpentryPolygon.class, "_prjElem");
	}

	/**
	 * Called after deserialization: restores the data object's back reference and resets the
	 * shared label counter so updateDescription numbers from 1.
	 */
	private Object readResolve() {
		_data._poly = this;
		s_id = 1;

		return this;
	}
}
