/*
 * Models a window or door outline as a closed ring of bars (lines or arcs) built from an ordered
 * point list, and arranges these outlines in a tree. A polygon can be split by a splitter line
 * into two child polygons, can hold one mobile frame derived inward from it, and can carry a bead
 * polygon derived outward. Construction appends points with addSegment, and closing then rebuilds
 * the drawable outline and runs linkBars, which cuts the bars against each other and caches the
 * north, south, east and west bars that most later methods read. Painting, hit testing, error
 * collection, material export, numbering and scaling all walk the same tree through the split
 * halves, the mobile frame and the bead polygon. copyPolygon rebuilds a polygon and then replays
 * its splits and frames through copyStructureTo.
 */
package activeteam.pt.drawing.core;

import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SplitType;
import activeteam.pt.core.SwingType;
import activeteam.pt.db.materials.MaterialsCollector;
import activeteam.pt.drawing.geometry.BarPath;
import activeteam.pt.drawing.geometry.Geometry;
import activeteam.pt.drawing.ui.FrameDrawingPanel;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.FrameShapeType;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.toolkit.LogWriter;
import activeteam.ui.CustomWrite;

import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Extends BarPath, so the polygon is itself the drawable outline: rebuildAuxPoly fills it, paint
 * fills it with Graphics2D.fill, and containsPoint tests against it.
 */
public class CarpentryPolygon extends BarPath implements CarpentryItem, Serializable {
//
//XStreamable Attributes
//
	public boolean _isClosed = false;
	/**
	 * Set by deriveOffset to true only for a negative (outward) width. linkBars uses it to decide
	 * whether a bar's middle must fall inside or outside the outline, and computeSize uses it to
	 * choose between bar points and cut points.
	 */
	private boolean _isDefinedByExtPoints = true;	// false if inscribed polygon
	/**
	 * Split halves are created with false. When it is false, paint skips the white fill and the
	 * bars, hitTest skips the bar test, and copyPolygon returns null.
	 */
	public boolean _isFrame = true;
	/**
	 * detachSplit reads this flag to decide whether the split to reset belongs to the grandparent
	 * rather than the parent.
	 */
	public boolean _isTwoWings = false;

	/**
	 * Bar i joins point i to point i+1. After closing, a final bar joins the last point back to
	 * the first unless the last point already sits on the first.
	 */
	public LinkedList _barList = new LinkedList();			// line or arc child elements
	/**
	 * Each point is added by appendSegment, which refuses a point that coincides with the current
	 * last point.
	 */
	public LinkedList _pointList = new LinkedList();

	/**
	 * Set by splitBetween together with _splitType. removeSplit and detachSplit clear it along
	 * with both split halves.
	 */
	public CarpentrySplitterLine _splitterLine = null;
	/**
	 * hasSplit tests only this value, so it must be None whenever the split halves are null:
	 * paint, hitTest, setScale and collectErrors dereference them as soon as it is not.
	 */
	public SplitType _splitType = SplitType.None;

	// position of a sliding mobile frame
	public double _forcedLen = 0;

	// system to user scale
	public double _sysToUsrScale = 0;

// XStreamable associations
    public CarpentryPolygonData _data = null;
    /**
     * Supplies the frame type that addSegment uses to resolve profile widths, so it must be set
     * before segments are added, as addMobileFrame does.
     */
    public FrameData _frameData = new FrameData();
    
    /**
     * Rebuilt by regenerateBeadPoly. It is kept only while hasBead is true and is set to null
     * otherwise.
     */
    public CarpentryPolygon _beadPoly = null;

	/**
	 * The two halves built by buildSplitPolys. Each is a non-frame polygon whose _parentPoly
	 * points back to this one.
	 */
	public CarpentryPolygon _splitPoly1 = null;
 	public CarpentryPolygon _splitPoly2 = null;
	/**
	 * The inner frame built by addMobileFrame. A successful split sets it to null on the polygon
	 * being split.
	 */
	public CarpentryPolygon _mobileFrame = null;

 	/**
 	 * Set for split halves, mobile frames and offset polygons. A null value marks the root, which
 	 * restarts numbering in updateDescriptions and affects hasBead, isFixedRoot and
 	 * findOwningFrame.
 	 */
 	public CarpentryPolygon _parentPoly = null;
 	/**
 	 * Set pairwise between the two mobile frames that split creates for TwoWings and top-level
 	 * sliding splits.
 	 */
 	public CarpentryPolygon _brotherPoly = null;	// the split complement (without split line)
 	
 	// cached boundary bars
	public CarpentryBar _southBar = null;
	/**
	 * All four boundary bars are assigned by linkBars, so they stay null until the shape is
	 * closed. paint, split, setSouthBarProfile and the size getters dereference them.
	 */
	public CarpentryBar _northBar = null;
	public CarpentryBar _eastBar = null;
	public CarpentryBar _westBar = null;

	/**
	 * Project element that supplies profiles, the material system (overlap and gap), the sliding
	 * mode and the colors.
	 */
	public CarpentryPrjElem _prjElem = null;

	/**
	 * Not persisted. While it is true, paint draws the swing marks even on polygons that are not
	 * frames, and applyPaintColor uses the selection color.
	 */
	private transient boolean _isSelected = false;

    /**
     * An integer AWT polygon of the bar end points, with each arc's middle point inserted, rebuilt
     * together with the outline. It is cleared when closing fails.
     */
    private transient Polygon _auxPoly = null;
	
	/**
	 * Filled by updateDescriptions: a running number for a leaf, a copy of the frame's label for a
	 * polygon holding a mobile frame, and the halves' labels joined by "+" for a split polygon.
	 */
	public transient String _posDescr = null;	// position descriptor

	/**
	 * Static, so every polygon shares one counter. It is reset to 1 by updateDescriptions at a
	 * root, by reset and by readResolve, so numbering restarts with each walk from a root.
	 */
	private static transient int s_id = 1;

	protected static final long serialVersionUID = 2011L;

	/**
	 * Creates an empty polygon with no points or bars. Callers must add segments and close it
	 * before the boundary bars exist.
	 */
	public CarpentryPolygon(CarpentryPrjElem prjElem, double scale) {
		_prjElem = prjElem;
		_sysToUsrScale = scale;

		_data = new CarpentryPolygonData(this);
	}

	/**
	 * Builds a closed frame outline for a preset shape in user units, with y growing downward: the
	 * top edge is at y 0 and the bottom edge at height. Every vertex gets cut style 1 and the
	 * given profile; the only curved segment is the Arcade's top edge, curved by curveHeight.
	 */
	public CarpentryPolygon(int width, int height, int controlOffset, int controlVert,
		int topMargin, int topMarginVertical, int curveHeight,
        FrameShapeType frameType, CarpentryPrjElem prjElem, double scale, ProfileTmpl profileTmpl) {
        super(1);
		_prjElem = prjElem;
		_sysToUsrScale = scale;
		_data = new CarpentryPolygonData(this);
		_data._frameTmpl = profileTmpl;

		try {
            switch (frameType) {
                // The top edge is shortened on the right by topMargin, so the right side slants.
                // For example, width 1000 and topMargin 200 put the top right corner at x 800.
                case TrapezeR:
                    addSegment(0, 0, 1, profileTmpl, 0, false);
                    addSegment(0, height, 1, profileTmpl, 0, false);
                    addSegment(width, height, 1, profileTmpl, 0, false);
                    addSegment(width-topMargin, 0, 1, profileTmpl, 0, false);
                	break;
                    
                // The top left corner is moved right to controlOffset, so the left side slants
                // down to (0, height).
                case TrapezeL:
					addSegment(controlOffset, 0, 1, profileTmpl, 0, false);
				    addSegment(0, height, 1, profileTmpl, 0, false);
				    addSegment(width, height, 1, profileTmpl, 0, false);
					addSegment(width, 0, 1, profileTmpl, 0, false);
					break;
				    
                // Both top corners are moved in: the left one to controlOffset and the right one
                // to width minus topMargin.
                case TrapezeLR:
					addSegment(controlOffset, 0, 1, profileTmpl, 0, false);
				    addSegment(0, height, 1, profileTmpl, 0, false);
				    addSegment(width, height, 1, profileTmpl, 0, false);
					addSegment(width-topMargin, 0, 1, profileTmpl, 0, false);
					break;
                    
                // Five points. The right side rises vertically to topMarginVertical and then
                // slants to (width minus topMargin, 0), cutting off the top right corner.
                case TrapezeHR:
					addSegment(0, 0, 1, profileTmpl, 0, false);
					addSegment(0, height, 1, profileTmpl, 0, false);
					addSegment(width , height, 1, profileTmpl, 0, false);
					addSegment(width, topMarginVertical, 1, profileTmpl, 0, false);
					addSegment(width-topMargin, 0, 1, profileTmpl, 0, false);
					break;
					
                // Five points. The top left corner is cut by a slant from (controlOffset, 0) down
                // to (0, controlVert).
                case TrapezeHL:
					addSegment(controlOffset, 0, 1, profileTmpl, 0, false);
					addSegment(0, controlVert, 1, profileTmpl, 0, false);
					addSegment(0, height, 1, profileTmpl, 0, false);
					addSegment(width, height, 1, profileTmpl, 0, false);
					addSegment(width, 0, 1, profileTmpl, 0, false);
					break;
                	
                // Six points, with both top corners cut: the left one by controlOffset and
                // controlVert, the right one by topMargin and topMarginVertical.
                case TrapezeHLR:
					addSegment(controlOffset, 0, 1, profileTmpl, 0, false);
					addSegment(0, controlVert, 1, profileTmpl, 0, false);
					addSegment(0, height, 1, profileTmpl, 0, false);
					addSegment(width, height, 1, profileTmpl, 0, false);
					addSegment(width, topMarginVertical, 1, profileTmpl, 0, false);
					addSegment(width-topMargin, 0, 1, profileTmpl, 0, false);
					break;
					
                // The left side is only controlVert high against a right side of full height, so
                // the top edge slopes down toward the left.
                case TrapezeTL:
                    addSegment(0, controlVert, 1, profileTmpl, 0, false);
                    addSegment(0, height, 1, profileTmpl, 0, false);
                    addSegment(width, height, 1, profileTmpl, 0, false);
                    addSegment(width, 0, 1, profileTmpl, 0, false);
                    break;

                // The right side starts at topMarginVertical, so the top edge slopes down toward
                // the right.
                case TrapezeTR:
                    addSegment(0, 0, 1, profileTmpl, 0, false);
                    addSegment(0, height, 1, profileTmpl, 0, false);
                    addSegment(width, height, 1, profileTmpl, 0, false);
                    addSegment(width, topMarginVertical, 1, profileTmpl, 0, false);
                    break;

                // Three points: a base along y = height and an apex at (controlOffset, 0).
                case Triangle:
					addSegment(0, height, 1, profileTmpl, 0, false);
					addSegment(width, height, 1, profileTmpl, 0, false);
				    addSegment(controlOffset, 0, 1, profileTmpl, 0, false);
					break;
                    
                // The vertices sit at the midpoints of the bounding box edges. The division is
                // integer, so width 1001 puts the top vertex at x 500.
                case Rhombus:
					addSegment(width/2, 0, 1, profileTmpl, 0, false);
					addSegment(0, height/2, 1, profileTmpl, 0, false);
                    addSegment(width/2, height, 1, profileTmpl, 0, false);
					addSegment(width, height/2, 1, profileTmpl, 0, false);
                    break;

                // The last point (0, 0) is added with curveHeight, so the top edge from (width, 0)
                // to (0, 0) becomes an arc.
                case Arcade:
                    addSegment(0, height, 1, profileTmpl, 0, false);
                    addSegment(width, height, 1, profileTmpl, 0, false);
                    addSegment(width, 0, 1, profileTmpl, 0, false);
                    addSegment(0, 0, 1, profileTmpl, curveHeight, false);
                	break;

                case Rectangle:
                    addSegment(0, height, 1, profileTmpl, 0, false);
                    addSegment(width, height, 1, profileTmpl, 0, false);
                    addSegment(width, 0, 1, profileTmpl, 0, false);
                    addSegment(0, 0, 1, profileTmpl, 0, false);
                    break;

				// Any other shape type gets the same four points as Rectangle.
				default:
                    addSegment(0, height, 1, profileTmpl, 0, false);
                    addSegment(width, height, 1, profileTmpl, 0, false);
                    addSegment(width, 0, 1, profileTmpl, 0, false);
                    addSegment(0, 0, 1, profileTmpl, 0, false);
			}

            // Adds the bar from the last point back to the first, which also rebuilds the outline
            // and runs linkBars, so the boundary bars exist after this call.
            addClosingSegment(profileTmpl, 0, false);
			
			// translate subtracts its arguments from every point, so the smallest x and y (taken
			// over points and bar middle points) land on marginX and marginY. For example, minX 40
			// and marginX 20 shift every x by minus 20.
			translate(this.getMinX() - FrameDrawingPanel.marginX, this.getMinY() - FrameDrawingPanel.marginY);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws in this order: the points of an open shape, the white fill and frame bars, the
	 * splitter and both halves, the mobile frame, the bead fill and bars, the swing marks, and
	 * finally the handle dot. Each later layer paints over the earlier ones.
	 */
	@Override
	public final void paint(Graphics g, ColorPalette colorMap, String layerId) {

	// draw the points of an open shape
		if (!_isClosed) {
		    // An open shape shows its points as markers, so the vertices placed so far stay
		    // visible while drawing.
		    CarpentryPoint pnt = null;
		    for (Iterator it = _pointList.iterator(); it.hasNext(); ) {
		        pnt = (CarpentryPoint) it.next();
		    	pnt.draw(g, colorMap, layerId);
		    }
		}
		
	// draw the frame
		if (_isFrame) { 
			// The white fill is drawn before the bars so that the bars sit on top of it.
			g.setColor(Color.WHITE);
			((Graphics2D) g).fill(this);
			CarpentryBar bar = null;
			for (Iterator it = _barList.iterator(); it.hasNext(); ) {
				bar = (CarpentryBar) it.next();
			    bar.draw(g, colorMap, layerId);
			}
		}
			
		// The halves are painted after the splitter, so their fills and bars cover it where they
		// overlap. The splitter itself is left out for TwoWings, whose width comes from overlap
		// and gap rather than a T profile.
		if (hasSplit()) {
			if (_splitType != SplitType.TwoWings)
    			_splitterLine.draw(g, colorMap, layerId);
			_splitPoly1.paint(g, colorMap, layerId);
			_splitPoly2.paint(g, colorMap, layerId);
		}
		
		if (_mobileFrame != null)
			_mobileFrame.paint(g, colorMap, layerId);
			
		if (hasBead()) {
			if (_beadPoly != null) {
				// The bead outline starts at the first bead bar's first cut point and follows each
				// bar to its second cut point; an arc adds its own cut arc shape instead. The
				// outline is filled with the data's fill color, and the bead bars are drawn over
				// it.
				BarPath beadPath = new BarPath(1);
				CarpentryBar startBar = (CarpentryBar) _beadPoly._barList.getFirst();
				beadPath.moveToPoint((float) startBar._cutPoint1.x, (float) startBar._cutPoint1.y);
				for (Iterator it = _beadPoly._barList.iterator(); it.hasNext();) {
					startBar = (CarpentryBar) it.next();
					if (startBar instanceof CarpentryArc)
						((CarpentryArc) startBar).applyCutArcShape(beadPath);
					else
						beadPath.lineToPoint((float) startBar._cutPoint2.x, (float) startBar._cutPoint2.y);
				}

				beadPath.closeOutline();
				g.setColor(_data.getFillColor(colorMap));
				((Graphics2D) g).fill(beadPath);

				for (Iterator it = _beadPoly._barList.iterator(); it.hasNext();) {
				    startBar = (CarpentryBar) it.next();
				    startBar.draw(g, colorMap, layerId);
				}
			}
		}

		// Swing marks are drawn for a closed frame that has a swing, or for any closed selected
		// polygon. Doors use the thick stroke.
		if ((_isFrame && _frameData.hasSwing()) || _isSelected) {
			if (_isClosed) {
				Graphics2D g2 = (Graphics2D) g;
				applyPaintColor(g, colorMap);
				if (_frameData.isDoorType())
					g2.setStroke(FrameDrawingPanel.thickStroke);
				else
					g2.setStroke(FrameDrawingPanel.thinStroke);

				// This branch runs only for a selected polygon without a swing. It joins the south
				// bar's ends crosswise to the north bar's ends, forming a cross.
				if (!_frameData.hasSwing()) {   // fixed frame: draw a cross
					g2.draw(new Line2D.Double(_southBar.getPoint(0).x,_southBar.getPoint(0).y,_northBar.getPoint(1).x,_northBar.getPoint(1).y));
					g2.draw(new Line2D.Double(_southBar.getPoint(1).x,_southBar.getPoint(1).y,_northBar.getPoint(0).x,_northBar.getPoint(0).y));
				}

				// Each swing direction draws a V from the middle of the opposite bar to two points
				// of the bar on that side. Up and down use points 0 and 1 of the north or south
				// bar; left and right use points 2 and 3 of the west or east bar.
				if (_frameData.swingsUp()) {
					BasicCarpentryBar bar = _northBar;
					Point2D.Double mid = _southBar.getAuxMiddlePoint();
					g2.draw(new Line2D.Double(mid.x, mid.y, bar.getPoint(0).x, bar.getPoint(0).y)); 
					g2.draw(new Line2D.Double(mid.x, mid.y, bar.getPoint(1).x, bar.getPoint(1).y)); 
				}
				if (_frameData.hasTiltOrDownSwing()) {
					BasicCarpentryBar bar = _southBar;
					Point2D.Double mid = _northBar.getAuxMiddlePoint();
					g2.draw(new Line2D.Double(mid.x, mid.y, bar.getPoint(0).x, bar.getPoint(0).y)); 
					g2.draw(new Line2D.Double(mid.x, mid.y, bar.getPoint(1).x, bar.getPoint(1).y)); 
				}

				if (_frameData.opensLeft()) {
					BasicCarpentryBar bar = _westBar;
					Point2D.Double mid = _eastBar.getAuxMiddlePoint();
					g2.draw(new Line2D.Double(mid.x, mid.y, bar.getPoint(2).x, bar.getPoint(2).y)); 
					g2.draw(new Line2D.Double(mid.x, mid.y, bar.getPoint(3).x, bar.getPoint(3).y)); 
				}
				
				if (_frameData.opensRight()) {
					BasicCarpentryBar bar = _eastBar;
					Point2D.Double mid = _westBar.getAuxMiddlePoint();
					g2.draw(new Line2D.Double(mid.x, mid.y, bar.getPoint(2).x, bar.getPoint(2).y)); 
					g2.draw(new Line2D.Double(mid.x, mid.y, bar.getPoint(3).x, bar.getPoint(3).y)); 
				}
				
				// Complete with Sliding frames
				if (_frameData._swingType == SwingType.VertSliding) {
					// A sliding frame gets one straight line between the middles of the two bars
					// across the slide: south to north for vertical sliding, east to west for
					// horizontal sliding.
					Point2D.Double mid1 = _southBar.getAuxMiddlePoint();
					Point2D.Double mid2 = _northBar.getAuxMiddlePoint();
					g2.draw(new Line2D.Double(mid1.x, mid1.y, mid2.x, mid2.y)); 
				}
				if (_frameData._swingType == SwingType.HorizSliding) {
					Point2D.Double mid1 = _eastBar.getAuxMiddlePoint();
					Point2D.Double mid2 = _westBar.getAuxMiddlePoint();
					g2.draw(new Line2D.Double(mid1.x, mid1.y, mid2.x, mid2.y)); 
				}
				// Restores the thin stroke so the door stroke does not carry over into later
				// drawing.
				g2.setStroke(FrameDrawingPanel.thinStroke);
			}
		}

		// mark the handle position
        if (_isClosed && _frameData._swingType != SwingType.NoLever && _frameData._swingType != SwingType.None) {
			// The handle sits at the middle of the bar opposite the opening side, with the sides
			// checked in the order right, left, up, tilt/down. The dot is a 10 by 10 circle
			// centred there; a middle point at (400, 300) fills the box starting at (395, 295).
			// Sliding projects draw no dot.
			applyPaintColor(g, colorMap);
			Point2D.Double holePnt = null;
			if (_frameData.opensRight()) {
				holePnt = _westBar.getAuxMiddlePoint();
			} else if (_frameData.opensLeft()) {
				holePnt = _eastBar.getAuxMiddlePoint();
			} else if (_frameData.swingsUp()) {
				holePnt = _southBar.getAuxMiddlePoint();
			} else if (_frameData.hasTiltOrDownSwing()) {
				holePnt = _northBar.getAuxMiddlePoint();
			}
			if (!_prjElem.isAnySliding())
				g.fillOval((int) (holePnt.x - 5), (int) (holePnt.y - 5), 10, 10);
		}
	}

	/**
	 * Draws the overlay layer only. It recurses into the split halves and the mobile frame first,
	 * then draws this polygon's splitter when labels are requested or the splitter must always be
	 * drawn, so the parent's splitter lands on top of the children's.
	 */
	public final void paintLayers(Graphics g, ColorPalette colorMap, 
		String layerId, boolean includeLabels) {

		if (hasSplit()) {
			_splitPoly1.paintLayers(g, colorMap, layerId, includeLabels);
			_splitPoly2.paintLayers(g, colorMap, layerId, includeLabels);
		}

		if (_mobileFrame != null)
			_mobileFrame.paintLayers(g, colorMap, layerId, includeLabels);
			
		if (_splitterLine != null && (includeLabels || _splitterLine.isAlwaysDrawn()))
			_splitterLine.drawWithLabels(g, colorMap, layerId, includeLabels);
	}

	/**
	 * Labels are drawn only for closed polygons. A mobile frame takes precedence over split
	 * halves. A polygon that holds glass writes its _posDescr at the midpoint between its north
	 * and south bar middles; for example, middles at (500, 100) and (500, 900) place the label at
	 * (500, 500).
	 */
	public final void paintLabel(Graphics g) {
		if (!_isClosed) return;

		if (_mobileFrame != null) {
			_mobileFrame.paintLabel(g);
		}
		else if (_splitterLine != null) {
			_splitPoly1.paintLabel(g);
			_splitPoly2.paintLabel(g);
		}

		if (hasBead()) {
			Point2D.Double firstP = _northBar.getAuxMiddlePoint();
			Point2D.Double secP = _southBar.getAuxMiddlePoint();
			double x = (firstP.x + secP.x)/2;
			double y = (firstP.y + secP.y)/2;
			CustomWrite wr = new CustomWrite(g);
			wr.setFont(FrameDrawingPanel.defaultGap, Font.PLAIN);
			wr.drawString(_posDescr, (int) x, (int) y);
		}
	}

	/**
	 * Averages points 0 and 2. In the Rectangle preset's order these are opposite corners, so (0,
	 * 1000) and (1000, 0) give (500, 500). With fewer than three points, get throws and the method
	 * prints the trace and returns null.
	 */
	public final CarpentryPoint midPoint() {
		try {
			CarpentryPoint pnt1 = (CarpentryPoint) _pointList.get(0);
			CarpentryPoint pnt2 = (CarpentryPoint) _pointList.get(2);
			CarpentryPoint pnt = new CarpentryPoint((pnt1._xUsr + pnt2._xUsr)/2, (pnt1._yUsr + pnt2._yUsr)/2, 0, _sysToUsrScale);
			return pnt;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final boolean containsPoint(int x, int y) {
		return contains(x, y);
	}

	/**
	 * Returns the most specific item under (x, y). It first descends to the deepest mobile frame
	 * containing the point, then tries that polygon's frame bars, its splitter, both split halves
	 * recursively, its bead bars, the polygon itself, and finally its south bar when that bar is a
	 * door sill. The door sill is returned even when the point lies outside the outline.
	 */
	public final CarpentryItem hitTest(int x, int y) {
    	
		// returns the item hit at the point, if any

		// make it the deep one if nested
		CarpentryPolygon pol1;
		CarpentryItem item;
		pol1 = this;
		// Follows the mobile-frame chain only while the next frame also contains the point, so
		// pol1 ends at the innermost frame that encloses it.
		while (pol1._mobileFrame != null && pol1._mobileFrame.containsPoint(x, y)) {
			pol1 = pol1._mobileFrame;
		}

		BasicCarpentryBar bar;
		if (pol1._isFrame) {
			bar = pol1.barAt(x, y);
			if (bar != null)
				return bar;
		}

		if (pol1.hasSplit()) {
			if (pol1._splitterLine.isHit(x, y)) {
				return pol1._splitterLine;
			} else {
				item = pol1._splitPoly1.hitTest(x, y);
				if (item != null) {
					return item;
				} else {
					item = pol1._splitPoly2.hitTest(x, y);
					if (item != null) {
						return item;
					}
				}
			}
		}

		if (pol1.hasBead()) {
			if (pol1._beadPoly != null) {
				bar = pol1._beadPoly.barAt(x, y);
				if (bar != null)
					return bar;
			}
		}
		
		// Only a closed polygon can be hit as a whole; an open one falls through to the door-sill
		// case or to null.
		if (pol1._isClosed && pol1.containsPoint(x, y))
			return pol1;
		// return the doorsill bar
		else if (pol1._data._southBarProfileType == ProfileType.DoorSill)
			return pol1._southBar;
		else
			return null;
	}

	public final CarpentryPoint lastPoint() {
		if (!_pointList.isEmpty())
			return (CarpentryPoint) _pointList.getLast();
		else
			return null;
	}

	/**
	 * Undoes one placement step: it removes the last point and the bar that ended there. After the
	 * first point has been removed, no bars remain, which is why the bar removal is guarded.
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

    /**
     * Returns the bar that follows the given one, wrapping from the last bar to the first. It
     * returns null for a null argument or a bar that is not in the list. buildSplitPolys uses it
     * to walk round the ring.
     */
    private CarpentryBar nextBar(CarpentryBar bar) {
        CarpentryBar selbar = null;
        if (bar != null) {
        	CarpentryBar lastBar = (CarpentryBar) _barList.getLast();
            if (lastBar.equals(bar))
                selbar = (CarpentryBar) _barList.getFirst();
            else {
                for (Iterator it = _barList.iterator(); it.hasNext();) {
                	selbar = (CarpentryBar) it.next();
                    if (selbar.equals(bar))
                        return (CarpentryBar) it.next();
                }
                selbar = null;
            }
        }
        return selbar;
    }
    
    /**
     * Adds a point and, when a previous point exists, a bar from that point to the new one: a line
     * when curveHeight is 0, an arc otherwise. It returns null for the first point, and also for a
     * point that coincides with the last one, which is not added at all.
     */
    private CarpentryBar appendSegment(double xUsr, double yUsr, int cutStyle,
            double profileWidth, int curveHeight, boolean isSwitchedArc) {

    	// Skipping a repeated point prevents a zero-length bar between two identical points.
    	if (!_pointList.isEmpty()) {
    		if (((CarpentryPoint) _pointList.getLast()).isAt(xUsr, yUsr))
    			return null;
    	}

        CarpentryPoint endPoint = new CarpentryPoint(xUsr, yUsr, 0, _sysToUsrScale);
        endPoint._cutStyle = cutStyle;
        
		CarpentryBar nextLine = null;
		if (!_pointList.isEmpty()) {
			CarpentryPoint refPnt = (CarpentryPoint) _pointList.getLast();
			// The previous last point is captured before the new one is appended, so the bar joins
			// the old end to the new point.
			_pointList.addLast(endPoint);
			if (curveHeight == 0) {
			    nextLine = new CarpentryLine(refPnt, endPoint, this, profileWidth);
		    } else {
		    	// If the arc cannot be built, for example because of an invalid radius, the
		    	// segment becomes a straight line with the same ends and width.
		    	try {
			    	nextLine = new CarpentryArc(refPnt, endPoint, this,  
			    		curveHeight, isSwitchedArc, profileWidth);
		    	} catch (Exception e) {
			        System.err.println("Invalid radius!");
					nextLine = new CarpentryLine(refPnt, endPoint, this, profileWidth);
		    	}
		    }
		    _barList.addLast(nextLine);
		 }
         else
		    _pointList.addLast(endPoint);

	    return nextLine;
	}
    
	/**
	 * Resolves the profile width from the template for this polygon's frame type and tags the new
	 * bar with the template. The first point creates no bar, so nothing is tagged for it.
	 */
	public final CarpentryBar addSegment(double xUsr, double yUsr, int cutStyle,
		ProfileTmpl profTmpl, int curveHeight, boolean isSwitchedArc) {
			
        CarpentryBar bar = appendSegment(xUsr, yUsr, cutStyle, 
        	ProfileTmpl.getWidth(profTmpl,
        		_frameData._frameType, ProfileType.Any),
        		curveHeight, isSwitchedArc);
		if (bar != null)
			bar._barTmpl = profTmpl;
		return bar;
	}
	
	/**
	 * Closes the ring and returns the closing bar, or null when none was needed or the shape was
	 * already closed. If rebuilding or linking throws, the closing bar, _auxPoly and every bar's
	 * cut points are rolled back, the shape is marked open again, and the exception is rethrown.
	 */
	private CarpentryBar closeShape(float profileWidth, int curveHeight, boolean isSwitchedArc) {
		if (_isClosed) return null;
		// Must be set before linkBars runs, because linkBars returns immediately for an open
		// shape.
		_isClosed = true;

		CarpentryBar nextBar = null;
		CarpentryPoint initPoint = (CarpentryPoint) _pointList.getFirst();
		CarpentryPoint lastPoint = (CarpentryPoint) _pointList.getLast();

		// close poly if not being closed by user
		if (!initPoint.isAt(lastPoint._xUsr, lastPoint._yUsr)) {
			// No closing bar is added when the user already placed the last point on the first
			// one.
			if (curveHeight == 0)
				nextBar = new CarpentryLine(lastPoint, initPoint, this, profileWidth);
			else
				nextBar = new CarpentryArc(lastPoint, initPoint, this, curveHeight,
					isSwitchedArc, profileWidth);
			_barList.addLast(nextBar);
		}
		try {
			rebuildAuxPoly();
			linkBars();
		} catch (Exception e) {
			if (nextBar != null)
				_barList.remove(nextBar);
            _auxPoly = null;
			for (Iterator it = _barList.iterator(); it.hasNext();) {
				((CarpentryBar) it.next()).clearCutPoints();
			}
			_isClosed = false;
			throw e;
		} 
		return nextBar;
	}

	 /**
	  * Closes the ring using the template's width for this frame type and tags the closing bar
	  * with the template.
	  */
	 public final void addClosingSegment(ProfileTmpl profileTmpl,
            int curveHeight, boolean isSwitchedArc) {
        if (_isClosed)
            return;
        
        CarpentryBar nextBar = closeShape(ProfileTmpl.getWidth(
                profileTmpl, _frameData._frameType, ProfileType.Any),
                curveHeight, isSwitchedArc);
        nextBar._barTmpl = profileTmpl;
	}

	/**
	 * Rebuilds the bead polygon from this polygon's cut points, marked as a bead frame with the
	 * bead template. With pol2 given, each bar copies the cut styles of pol2's bar at the same
	 * index, so pol2 needs at least as many bars; without it, metal systems set styles 3 and 2 on
	 * every even-indexed bar. The copy at the end rebuilds and relinks the bars from these points
	 * and styles. A failure is only logged.
	 */
	public final void regenerateBeadPoly(CarpentryPolygon pol2) {
    	// Update Bead Polys (used in hitTest)
    	if (hasBead()) {
    		try {
    			// Derive bead poly outwards
    			_beadPoly = deriveOffset(
    				- (float) ProfileTmpl.getWidth(_data._beadTmpl,
                    FrameType.BeadFrame, ProfileType.Bead), false);
    			_beadPoly._frameData._frameType = FrameType.BeadFrame;
    			_beadPoly._data._frameTmpl = _data._beadTmpl;
    			int bId = 0;
    			// Copy endpoint cut parameters
    			for (Iterator it = _beadPoly._barList.iterator(); it.hasNext();) {
    				CarpentryBar bar = (CarpentryBar) it.next();
    				if (pol2 != null) {
    					CarpentryBar pol2bar = (CarpentryBar) pol2._barList.get(bId);
						bar._point1._cutStyle = pol2bar._point1._cutStyle;  
						bar._point2._cutStyle = pol2bar._point2._cutStyle;  
					} else if (bId % 2 == 0 &&
						_prjElem._appLogic._materialSystem.isMetalMaterial()) {
						// Applies to bars 0, 2, 4 and so on: the start gets style 3 and the end
						// style 2, the same pair that setSouthBarProfile uses for sill and wide
						// bars.
						bar._point1._cutStyle = 3;  
						bar._point2._cutStyle = 2;  
					}
					
					bar._barTmpl = _data._beadTmpl;  
					bId++;
    			}
    			// copyPolygon re-adds every point with its cut style and closes again, so the cuts
    			// are recomputed from the styles set above.
    			_beadPoly = CarpentryPolygon.copyPolygon(_beadPoly,_prjElem, false);
    		} catch (Exception e) {
    		
			    LogWriter.printLog(0, "regenerateBeadPoly failed!", e); 
			
    		}
    	} else
    		_beadPoly = null;
	}
	
	/**
	 * Undoes the split that produced this polygon. A TwoWings frame hangs from a split half, so
	 * the split to clear is on the grandparent. In the ordinary case the parent's split and its
	 * mobile frame are both cleared.
	 */
	public final void detachSplit() {
        if (_parentPoly != null) {
            // Reset decompose in parent (on 2nd level if TwoWings)
        	if (_isTwoWings) {
        		_parentPoly._parentPoly._splitType = SplitType.None;
        		_parentPoly._parentPoly._splitterLine = null;
        		_parentPoly._parentPoly._splitPoly1 = null;
        		_parentPoly._parentPoly._splitPoly2 = null;
        	} else {
	            // Reset decompose and mobileFrame in parent
    	        _parentPoly._splitType = SplitType.None;
	            _parentPoly._splitterLine = null;
    	        _parentPoly._splitPoly1 = null;
        	    _parentPoly._splitPoly2 = null;
        	    _parentPoly._mobileFrame = null;
        	}
        }
	}
	
	public final boolean canSplitAt(double pos) {
	
		// Test if splitting is allowed at the point
		
		if (_prjElem.isAnySliding()) {
			// Requires a parent, and also a grandparent when the parent is not a fixed root. When
			// the parent is a fixed root, the limit is 250 short of its south bar end width; for
			// example, with width 2000, 1800 is refused and 1700 accepted. Otherwise the limit is
			// the parent's south or east bar end width, depending on the grandparent's split
			// direction.
			if (_parentPoly.isFixedRoot()) {
				// parent is fixed frame
				if (pos > (_parentPoly._southBar.getEndWidth() - 250))
					return false;
			} else {
				if (_parentPoly._parentPoly.isHorizontalSplit()) {
					if (pos > _parentPoly._southBar.getEndWidth()) {
						return false;
					}
				} else if (_parentPoly._parentPoly.isVerticalSplit()) {
					if (pos > _parentPoly._eastBar.getEndWidth()) {
						return false;
					}
				}
			}
			// Positions under 250 are refused, matching the 250 minimum that addMobileFrame
			// enforces on forcedLen.
			if (pos < 250)
				return false;
		} else {
			return false;
		}
				
		return true;
	}
	
	/**
	 * Builds the inner mobile frame. It derives an inward offset polygon by the material system's
	 * overlap, moves two opposite sides of that offset to the forced position in sliding projects,
	 * then replays the offset's cut points into a new polygon with frameTmpl. Finally it closes
	 * the new polygon, updates its data and builds its bead.
	 */
	public final void addMobileFrame(FrameData frameData, double forcedLen,
		boolean isTwoWings, ProfileTmpl frameTmpl) {

		_mobileFrame = new CarpentryPolygon(_prjElem, _sysToUsrScale);
		_mobileFrame._isFrame = true;
		_mobileFrame._frameData = new FrameData(frameData);
		_mobileFrame._parentPoly = this;
		_mobileFrame._isTwoWings = isTwoWings;
		_mobileFrame._data.reset();

		int overLap = _prjElem._appLogic._materialSystem.getOverlap(frameData._frameType, frameData._swingType);
		
		// A positive width derives inward, so the offset polygon's _isDefinedByExtPoints is false.
		CarpentryPolygon offPoly = deriveOffset(overLap, false);

		if (_prjElem.isAnySliding()) {
			
			double splitGap = 0;
			
			// width of split profile
			if (_prjElem.isSlidingX2()) {
				// Used only for double sliding: half of the parent's splitter width plus the frame
				// profile width. A splitter of 60 and a profile of 40 give 50.
				double splitWidth = 
					ProfileTmpl.getWidth (frameTmpl, frameData._frameType, ProfileType.Any);
				splitGap = (_parentPoly._splitterLine._usrProfileWidth + splitWidth)/2;	
			}

			// A zero forcedLen selects a default position. With no parent it is half the south bar
			// end width, so 2400 gives 1200. Simple sliding uses the bar end width minus 250;
			// other sliding modes use the end width plus splitGap, along the south or west bar
			// depending on the parent's split direction.
			if (forcedLen == 0) {
				// the default is the middle of the frame
				if (_parentPoly == null) {
					forcedLen = _southBar.getEndWidth()/2;
				} else if (_prjElem.isSliding()) { 
					// show position within limits
					if (_parentPoly.isHorizontalSplit()) {
						forcedLen = _southBar.getEndWidth() - 250;
					} else if (_parentPoly.isVerticalSplit()) {
						forcedLen = _westBar.getEndWidth() - 250;
					}
				} else {
					// add half gap
					if (_parentPoly.isHorizontalSplit()) {
						forcedLen = _southBar.getEndWidth() + splitGap;
					} else if (_parentPoly.isVerticalSplit()) {
						forcedLen = _westBar.getEndWidth() + splitGap;
					}
				}
			}
				
			// Raises any position below 250 to 250.
			if (forcedLen < 250)
				forcedLen = 250;
						
			// Each case pulls one side of the offset in by overLap and shifts the opposite side by
			// a delta, so the frame ends at forcedLen. For a fixed root with south end width 2000,
			// forcedLen 1200 and overLap 10, the east cut points move by minus 10 and the west cut
			// points by plus 810. The vertical cases do the same on y with the north and south
			// bars.
			if (isFixedRoot()) {
				double delta1 = _southBar.getEndWidth() - forcedLen + overLap;
				offPoly._eastBar._cutPoint1._xUsr -= overLap;
				offPoly._eastBar._cutPoint2._xUsr -= overLap;
				offPoly._westBar._cutPoint1._xUsr += delta1;
				offPoly._westBar._cutPoint2._xUsr += delta1;
			} else if (_parentPoly.isHorizontalSplit() &&
				this == _parentPoly._splitPoly2) {
				double delta1 = _southBar.getEndWidth() - forcedLen + overLap;
				offPoly._eastBar._cutPoint1._xUsr -= overLap;
				offPoly._eastBar._cutPoint2._xUsr -= overLap;
				offPoly._westBar._cutPoint1._xUsr += delta1;
				offPoly._westBar._cutPoint2._xUsr += delta1;
			} else if (_parentPoly.isHorizontalSplit() && 
				this == _parentPoly._splitPoly1) {
				double delta1 = forcedLen - _southBar.getEndWidth() - overLap;
				offPoly._westBar._cutPoint1._xUsr += overLap;
				offPoly._westBar._cutPoint2._xUsr += overLap;
				offPoly._eastBar._cutPoint1._xUsr += delta1;
				offPoly._eastBar._cutPoint2._xUsr += delta1;
			} else if (_parentPoly.isVerticalSplit() && 
				this == _parentPoly._splitPoly2) { 
				double delta2 = forcedLen - _eastBar.getEndWidth() - overLap;
				offPoly._northBar._cutPoint1._yUsr += overLap;
				offPoly._northBar._cutPoint2._yUsr += overLap;
				offPoly._southBar._cutPoint1._yUsr += delta2;
				offPoly._southBar._cutPoint2._yUsr += delta2;
			} else if (_parentPoly.isVerticalSplit() && 
				this == _parentPoly._splitPoly1) {
				double delta2 = _eastBar.getEndWidth() - forcedLen + overLap;
				offPoly._northBar._cutPoint1._yUsr += delta2;
				offPoly._northBar._cutPoint2._yUsr += delta2;
				offPoly._southBar._cutPoint1._yUsr -= overLap;
				offPoly._southBar._cutPoint2._yUsr -= overLap;
			}
			_mobileFrame._forcedLen = forcedLen;
		}
		
		CarpentryBar bar;
		// The first offset bar's first cut point seeds the frame, and each later bar adds its
		// second cut point. The last bar is skipped because addClosingSegment supplies it.
		CarpentryBar firstBar = (CarpentryBar) offPoly._barList.getFirst();
		_mobileFrame.addSegment(firstBar._cutPoint1._xUsr, firstBar._cutPoint1._yUsr,
				1, frameTmpl, 0, false);
				
		for (Iterator it = offPoly._barList.iterator(); it.hasNext();) {
			bar = (CarpentryBar) it.next();
			if (!it.hasNext())
				break;

			int arcHeight = 0;
			if (bar.isValid()) {
				CarpentryArc arcBar = (CarpentryArc) bar;
				arcHeight = arcBar._usrArcHeight;
			}
			
			_mobileFrame.addSegment(bar._cutPoint2._xUsr, bar._cutPoint2._yUsr,
				1, frameTmpl, arcHeight, false);
		}

		// Closing comes first, so the data update and regenerateBeadPoly work on a closed ring
		// with its boundary bars set. Passing null to regenerateBeadPoly selects the metal
		// cut-style rule.
		_mobileFrame.addClosingSegment(frameTmpl, 0, false);
		_mobileFrame._data._frameTmpl = frameTmpl;
		_mobileFrame._data.update();
		_mobileFrame.regenerateBeadPoly(null);
	}

	/**
	 * Horizontal and TwoWings splits run between the south and north bars; all other types run
	 * between the east and west bars. It returns false when the split is refused.
	 */
	public final boolean split(double pos1, double pos2,
		SplitType splitType, FrameData frameData1, FrameData frameData2,
		ProfileTmpl splitTmpl1, ProfileTmpl splitTmpl2) {

        if (splitType == SplitType.Horizontal
            || splitType == SplitType.TwoWings) {
			return splitBetween(_southBar, _northBar,
				pos1, pos2, splitType, frameData1, frameData2,
				splitTmpl1, splitTmpl2);
		} else {
			return splitBetween(_eastBar, _westBar,
				pos1, pos2, splitType, frameData1, frameData2,
				splitTmpl1, splitTmpl2);
		}
	}
		
	/**
	 * Places a splitter from bar1 to bar2 and builds the two halves. A negative position defaults
	 * to half the bar's start width, truncated, so 1001 gives 500. A zero position is found by
	 * projecting the other end across, so at most one of the two can be zero. The method returns
	 * false without changes when a bar reports isValid, the bars are equal, the projection fails,
	 * or the size limits fail.
	 */
	private boolean splitBetween(CarpentryBar bar1, CarpentryBar bar2,
		double pos1, double pos2, SplitType splitType,
		FrameData frameData1, FrameData frameData2,
		ProfileTmpl splitTmpl1, ProfileTmpl splitTmpl2) {

		if (bar1.isValid() || bar2.isValid()) {
			return false;
		}

		if (bar1.equals(bar2)) {
			return false;
		}
			
		if (pos1 < 0) {
			pos1 = (int) (bar1.getStartWidth()/2);
		}
		if (pos2 < 0) { 
			pos2 = (int) (bar2.getStartWidth()/2);
		}

		// if only one position is defined, find the other by projection

        Line2D.Double line1 = new Line2D.Double(
                bar1._point1._xUsr, bar1._point1._yUsr, bar1._point2._xUsr,
                bar1._point2._yUsr);
        // bar2's line is taken from its second point to its first, so pos2 is a distance from
        // bar2._point2, matching the Geometry.distance call below.
        Line2D.Double line2 = new Line2D.Double(
                bar2._point2._xUsr, bar2._point2._yUsr, bar2._point1._xUsr,
                bar2._point1._yUsr);

		if (pos2 == 0) {
			Point2D interPnt2 = Geometry.projectPoint(line2, Geometry.pointAtDistance(line1, pos1, true));
			if (interPnt2 == null)
				return false;
			else
				pos2 = Geometry.distance(bar2._point2, interPnt2);
		}
		if (pos1 == 0) {
			Point2D interPnt1 = Geometry.projectPoint(line1, Geometry.pointAtDistance(line2, pos2, true));
			if (interPnt1 == null)
                return false;
			else
				pos1 = Geometry.distance(bar1._point1, interPnt1);
		}

		// Frame must be splittable (min frames handling)
		if (bar1.getStartWidth() < 250) return false;
		// Both bars need a start width of at least 250. The split is also refused when both
		// remainders are under 250 (unless the north bar reports isValid) or both positions are
		// under 250. For example, two bars of 1000 split at 800 leave 200 each and are refused.
		if (bar2.getStartWidth() < 250) return false;
		if ((bar1.getStartWidth() - pos1) < 250 &&  
			(bar2.getStartWidth() - pos2) < 250 && !_northBar.isValid())
			return false;
		if (pos1 < 250 && pos2  < 250) return false;

		// Kept so that a failing splitter constructor leaves the previous splitter in place.
		CarpentrySplitterLine oldSplitter = _splitterLine; 
		try {
			// The splitter normally takes the T profile width. For TwoWings it is twice the
			// overlap plus the gap, so an overlap of 8 and a gap of 4 give 20.
			double width = ProfileTmpl
				.getWidth(_prjElem._tProfile,
					frameData1._frameType,
					ProfileType.T);
			if (splitType == SplitType.TwoWings) { 
				width = 2  * _prjElem._appLogic._materialSystem.getOverlap(
					frameData1._frameType,
					frameData1._swingType) + 
					_prjElem._appLogic._materialSystem.getGap(frameData1._frameType);
			}
			
			_splitterLine = new CarpentrySplitterLine(bar1, bar2, 
				pos1, pos2, this, width);
		} catch (Exception e) {
			// recover original splitLine
			_splitterLine = oldSplitter;
			return false;
		}

		// _splitType is set only after the splitter exists, so hasSplit stays false when
		// construction failed.
		_splitType = splitType; 
		_splitterLine.updateGeometry();

		_splitterLine._barTmpl = _prjElem.getSplitProfile(_splitType, isNested());			

		// Half 1 runs from splitter point 1 to point 2 and then round the ring from bar2. Half 2
		// runs from point 2 to point 1 and then from bar1. The two halves share the splitter edge
		// in opposite directions.
		buildSplitPolys(bar1, bar2, _splitterLine._point1, _splitterLine._point2, 
		    _splitterLine._point2, _splitterLine._point1);

		_splitPoly1._data.reset();
		_splitPoly2._data.reset();

		// TwoWings splits and top-level sliding splits give each half its own mobile frame and
		// link the two frames as brothers.
		if (_splitType == SplitType.TwoWings) {
			// Both pieces are mobile frames
			_splitPoly1.addMobileFrame(new FrameData(frameData1),
				0, true, splitTmpl1);
			_splitPoly2.addMobileFrame(new FrameData(frameData2),
				0, true, splitTmpl2);
			_splitPoly1._mobileFrame._brotherPoly = _splitPoly2._mobileFrame; 
			_splitPoly2._mobileFrame._brotherPoly = _splitPoly1._mobileFrame;
		} else if (_prjElem.isAnySliding() &&
			!isNested()) {
			_splitPoly1.addMobileFrame(new FrameData(frameData1), 0,
				true, splitTmpl1);
			_splitPoly2.addMobileFrame(new FrameData(frameData2), 0,
				true, splitTmpl2);
			_splitPoly1._mobileFrame._brotherPoly = _splitPoly2._mobileFrame; 
			_splitPoly2._mobileFrame._brotherPoly = _splitPoly1._mobileFrame;
		}

		// add bead profile to the split polys
		_mobileFrame = null;
		// The polygon being split gives up its own mobile frame. A half that just received a frame
		// has hasBead false, so its bead becomes null; a plain half gets a bead.
		_splitPoly1.regenerateBeadPoly(null);
		_splitPoly2.regenerateBeadPoly(null);

		return true;
	}

    /**
     * Searches for the polygon whose splitter equals the given one and clears its split. A split
     * polygon with a different splitter passes the search to both halves. A polygon without a
     * split follows its mobile-frame chain.
     */
    public final void removeSplit(CarpentrySplitterLine splitterLine) {
    	CarpentryPolygon currPoly = this;
    	while (true) {
    		if (currPoly.hasSplit()) {
    			if (currPoly._splitterLine.equals(splitterLine)) {
    				// cut-down
    				currPoly._splitterLine = null;
    				currPoly._splitPoly1 = null;
    				currPoly._splitPoly2 = null;
    				currPoly._splitType = SplitType.None;
    				break;
    			} else {
    				currPoly._splitPoly1.removeSplit(splitterLine);
    				currPoly._splitPoly2.removeSplit(splitterLine);
    			}
    			break;
    		}

    		if (currPoly._mobileFrame != null) {
    			 currPoly = currPoly._mobileFrame;
    		} else
    			break;
    	}
    }
    
    /**
     * Appends HTML list items for this polygon and for each frame down its mobile-frame chain,
     * recursing into split halves. Problems go to sbErrors and advisories to sbNotes. Each item
     * names the owner (window, door, frame or shape, in that order of precedence) and its size,
     * taken from the south and east bar widths.
     */
    public final void collectErrors(StringBuffer sbErrors, 
        StringBuffer sbNotes) {
    	CarpentryPolygon currPoly = this;
    	while (true) {
	    	String ownerName = PTMessages.getString("shape");	
	    	if (currPoly._frameData._frameType == FrameType.Wnd) 
	    		ownerName = PTMessages.getString("wnd");
	    	else if (currPoly._frameData.isDoorType()) 
	    		ownerName = PTMessages.getString("door");
	    	else if (currPoly._isFrame) 
        		ownerName = PTMessages.getString("frame");	
	 		    	
    		// For a glass-holding polygon, a missing glass template is only a note, while a
    		// missing bead template is an error.
    		if (currPoly.hasBead()) {
			if (currPoly._data._glassTmpl == null)
					sbNotes.append("<li>" + ownerName + "(" + currPoly.getPixelWidth() +
						"," + currPoly.getPixelHeight() + ") " + 
                        PTMessages.getString("noGlass") + "</li>");
				if (currPoly._data._beadTmpl == null)
            	sbErrors.append("<li>" + ownerName + "(" + currPoly.getPixelWidth() +
            		"," + currPoly.getPixelHeight() + ") " + 
                    PTMessages.getString("noBead") + "</li>");
    		}
    		if (currPoly._isFrame) {
	    		if (currPoly._data._frameTmpl == null || 
	    			!currPoly._data._frameTmpl.hasValidWidth())
	            	sbErrors.append("<li>" + ownerName + " (" + 
	            		currPoly.getPixelWidth() +	"," + currPoly.getPixelHeight() + ") " +
	                    		PTMessages.getString("invalidProfile") + "</li>");
    			if (currPoly._southBar._barTmpl == null)
	            	sbErrors.append("<li>" + ownerName + " (" + 
	            		currPoly.getPixelWidth() +	"," + currPoly.getPixelHeight() + ") " +
                        PTMessages.getString("invalidProfile") + "</li>");
            }
            // For a frame with a swing, a missing fitting is an error; a fitting that does not fit
            // the polygon's size is only a note.
            if (currPoly._frameData.hasSwing()) {
	            if (currPoly._data._fittingTmpl == null)
					sbErrors.append("<li>" + ownerName + " (" + 
						currPoly.getPixelWidth() + "," + currPoly.getPixelHeight() + ") " + 
						PTMessages.getString("noFitting") + "</li>");
				else if (!currPoly._data._fittingTmpl.isCompatibleWith(currPoly.getPixelWidth(), currPoly.getPixelHeight()))
					sbNotes.append("<li>" + ownerName + " (" + 
						currPoly.getPixelWidth() + "," + currPoly.getPixelHeight() + ") " + 
						PTMessages.getString("incompatibleFitting") + "</li>");
            }
			// A missing splitter profile is an error for TwoWings and for nested or non-sliding
			// splits, each with its own message. For a top-level sliding split it is only a note.
			if (currPoly._splitType != SplitType.None) {
				if (currPoly._splitType == SplitType.TwoWings) {
					if (currPoly._splitterLine._barTmpl == null)
			            	sbErrors.append("<li>" + ownerName + " (" + 
			            		currPoly.getPixelWidth() +	"," + 
			            		currPoly.getPixelHeight() + ") " +
                                PTMessages.getString("needInvProfile") + "</li>");
				} else if (currPoly.isNested() ||
					!currPoly._prjElem.isAnySliding()) {
					if (currPoly._splitterLine._barTmpl == null)
			            	sbErrors.append("<li>" + ownerName + " (" + 
			            		currPoly.getPixelWidth() +	"," + 
			            		currPoly.getPixelHeight() + ") " +
                                PTMessages.getString("invalidTProfile") + "</li>");
				} else {
					// Sliding
					if (currPoly._splitterLine._barTmpl == null)
			            	sbNotes.append("<li>" + ownerName + " (" + 
			            		currPoly.getPixelWidth() +	"," + 
			            		currPoly.getPixelHeight() + ") " +
                                PTMessages.getString("noSlidingMidProfile") + "</li>");
				}
			}
    		
    		if (currPoly.hasSplit()) {
    			currPoly._splitPoly1.collectErrors(sbErrors, sbNotes);
    			currPoly._splitPoly2.collectErrors(sbErrors, sbNotes);
    		}		
    		
    		if (currPoly._mobileFrame != null)
    			currPoly=currPoly._mobileFrame;
    		else
    			break;    		
    	}
	}

	/**
	 * Passes this polygon's materials to the collector: every bar of a frame, window, fitting and
	 * net materials for frames with a swing, glass and bead for glass-holding polygons, and the
	 * splitter bar when it has a template. A splitter ends the walk after recursing into both
	 * halves; otherwise the mobile-frame chain is followed.
	 */
	public final void exportTo(MaterialsCollector collector) {
		CarpentryPolygon currPoly = this;
		String descBar = "";
		while (true) {
			if (currPoly._isFrame) {
				// add all elements
				descBar = currPoly._prjElem.getFullName() + ": ";
				CarpentryBar bar = null;
				for (Iterator it = currPoly._barList.iterator(); it.hasNext(); ) {
					bar = (CarpentryBar) it.next();
					collector.addBar(bar,descBar + currPoly._posDescr); 
				}
	
				if (currPoly._frameData.hasSwing()) {
					collector.addTemplateMaterials(currPoly, currPoly._data._wndTmpl, currPoly._posDescr);
					collector.addTemplateMaterials(currPoly, currPoly._data._fittingTmpl,currPoly._posDescr);
					collector.addNetMaterials(currPoly);
				}
			}
	    	
	    	if (currPoly.hasBead()) {
				collector.addGlassMaterials(currPoly);
				collector.addBeadMaterials(currPoly);
	    	}

    		if (currPoly._splitterLine != null) {
    			if (currPoly._splitterLine._barTmpl != null)
					collector.addBar(
					    currPoly._splitterLine,
                        currPoly._prjElem
                            .getFullName() + ": " + currPoly._posDescr);
					
				currPoly._splitPoly1.exportTo(collector);
				currPoly._splitPoly2.exportTo(collector);				
				break;
    		}
    		if (currPoly._mobileFrame != null)
    			currPoly=currPoly._mobileFrame;
    		else
    			break;
    	}
    }

     /**
      * Numbers the leaves depth-first from 1, half 1 before half 2, following mobile frames. For
      * example, a root split into two plain halves labels them 1 and 2 and itself "1+2". A root
      * holding only a mobile frame copies the frame's label.
      */
     public final void updateDescriptions() {
    	if (_parentPoly == null)
    		s_id = 1;
    		
        if (hasSplit()) {
   			_splitPoly1.updateDescriptions();
   			_splitPoly2.updateDescriptions();
   			_posDescr = _splitPoly1._posDescr + "+" + _splitPoly2._posDescr;
    	} else {
    		if (_mobileFrame != null) {
				_mobileFrame.updateDescriptions();
		    	_posDescr = _mobileFrame._posDescr; 
			} else {
				_posDescr = ""+s_id;
				s_id++;
			}
    	}
    }

	/**
	 * Copies a polygon by replay rather than by cloning fields. It re-adds bar 0's first point and
	 * then each bar's end point through addSegment, keeping cut styles, arc heights and arc
	 * directions; the last bar is replaced by addClosingSegment. Cuts and boundary bars are
	 * therefore recomputed. A polygon that is not a frame is not copied, and null is returned.
	 */
	public static CarpentryPolygon copyPolygon(CarpentryPolygon orig, CarpentryPrjElem prjElem, boolean preserveProfileTmpl) {
		int arcHeight;
		boolean switchedArc;

		ProfileTmpl tmpl = orig._data._frameTmpl;
		CarpentryPolygon newPoly = null;
		
		if (orig._isFrame) {		
			newPoly = new CarpentryPolygon(prjElem, orig._sysToUsrScale);
			newPoly._isFrame = orig._isFrame;
			newPoly._isTwoWings = orig._isTwoWings;
			newPoly._frameData = new FrameData(orig._frameData);
			newPoly._splitType = orig._splitType; 

			CarpentryBar startBar = (CarpentryBar) orig._barList.getFirst();
			newPoly.addSegment(startBar._point1._xUsr, startBar._point1._yUsr,
				startBar._point1._cutStyle, null, 0, false);	

			// When templates are to be preserved, or the original has none, the template is looked
			// up from the project by frame type. A bead frame keeps the original's template.
			if (preserveProfileTmpl || tmpl == null) {
				if (orig._frameData._frameType != FrameType.BeadFrame)
					tmpl = prjElem.getProfileForFrame(orig._frameData._frameType);
				newPoly._data._frameTmpl = tmpl;
			}	
			
			// The last bar's end is the first point, so it is not re-added; addClosingSegment
			// joins the ring instead. After the loop, setSouthBarProfile and copyStructureTo
			// restore the bottom profile and the nested structure.
			int barCount = orig._barList.size();
			for (int posb = 0; posb < barCount; posb++) {
				arcHeight = 0;
				switchedArc = false;
				CarpentryBar bar = (CarpentryBar) orig._barList.get(posb);
				if (bar instanceof CarpentryArc) {
					arcHeight = ((CarpentryArc) bar)._usrArcHeight;
					switchedArc = ((CarpentryArc) bar)._switchedArc;
				}
				if (posb != (barCount-1))
					newPoly.addSegment(bar._point2._xUsr, bar._point2._yUsr,
					bar._point2._cutStyle, tmpl, arcHeight, switchedArc);	
				else
					newPoly.addClosingSegment(tmpl, arcHeight, switchedArc);			
			}

			// Assign the profile of the bottom bar
			newPoly.setSouthBarProfile(orig._data._southBarProfileType);
			
			// copyDecomposition
			orig.copyStructureTo(newPoly, prjElem, preserveProfileTmpl);
		}

		return newPoly;
	}

	/**
	 * Does nothing when the type is unchanged. A door sill or wide bar gets cut styles 3 and 2 at
	 * its two ends and its own template and width; any other type restores style 1 at both ends
	 * and the width of the current template. The shape must be closed, and a failure in linkBars
	 * is only printed.
	 */
	public final void setSouthBarProfile(ProfileType southBarProfType) {
		if (southBarProfType == _data._southBarProfileType) return;
		_data._southBarProfileType = southBarProfType;
		if (southBarProfType == ProfileType.DoorSill ||
			southBarProfType == ProfileType.WideBar) {
			_southBar._point1._cutStyle = 3;
			_southBar._point2._cutStyle = 2;
		} else {
			_southBar._point1._cutStyle = 1;
			_southBar._point2._cutStyle = 1;
		}

		if (southBarProfType == ProfileType.DoorSill) {
			_southBar._barTmpl = _prjElem._doorSillProfile;
			_southBar._usrProfileWidth = _prjElem._doorSillWidth;
		} else if (southBarProfType == ProfileType.WideBar) {
			_southBar._barTmpl = _prjElem._wideProfile;
			_southBar._usrProfileWidth = ProfileTmpl.getWidth(
				_southBar._barTmpl,
				_frameData._frameType,
				ProfileType.WideBar);
		} else
			_southBar._usrProfileWidth =
				ProfileTmpl.getWidth(_southBar._barTmpl,
				_frameData._frameType, ProfileType.Any);
		
		try {
			linkBars();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// private functions
	private void rebuildAuxPoly() {
        // Rebuilds both the BarPath outline (this object) and _auxPoly from the points' x and y
        // fields, the same fields that paint reads, rather than from _xUsr and _yUsr. Values are
        // truncated to int for _auxPoly, so 10.9 becomes 10.
        _auxPoly = new Polygon();
        CarpentryBar bar = (CarpentryBar) _barList.getFirst();
        clearOutline();
        // init poly
        moveToPoint((float) bar._point1.x,
                (float) bar._point1.y);

        // The start point is added once and every bar adds its end point. On a closed ring the
        // last end point repeats the start.
        _auxPoly.addPoint((int) bar._point1.x, (int) bar._point1.y);

        // rebuild AuxPoly
        for (Iterator it = _barList.iterator(); it.hasNext();) {
            bar = (CarpentryBar) it.next();
            // For an arc, _auxPoly receives the arc's middle point before its end point, and the
            // outline receives the arc's own curve.
            if (bar instanceof CarpentryArc) {
                _auxPoly.addPoint((int) bar.getMidPoint().x,
                        (int) bar.getMidPoint().y);
                _auxPoly.addPoint((int) bar._point2.x,
                        (int) bar._point2.y);
            	((CarpentryArc) bar).applyArcShape(this);
            } else {
                _auxPoly.addPoint((int) bar._point2.x,
                        (int) bar._point2.y);
    			lineToPoint((float) bar._point2.x, (float) bar._point2.y);
            }
        }
        closeOutline();
	}
	
	/**
	 * Replays this polygon's structure onto newPoly: first its data, then either its split (using
	 * the splitter's relative distances, so newPoly computes its own geometry) or its mobile
	 * frame, recursing into the pieces, then the splitter template, and finally the bead, with cut
	 * styles taken from this polygon's bead.
	 */
	private void copyStructureTo(CarpentryPolygon newPoly,
		CarpentryPrjElem prjElem, boolean preserveProfileTmpl) {

		// Duplicate decomposition structure, frame structure
		newPoly._data.copyFrom(_data, prjElem, preserveProfileTmpl);

		if (_splitType != SplitType.None) {
			// Splits with mobile frames reuse the original frames' data and templates, or project
			// templates when preserving. Every other split is replayed with fixed, swingless frame
			// data and no templates.
			if (_splitType == SplitType.TwoWings ||
				(_prjElem.isAnySliding() &&
				!isNested())) { 
				ProfileTmpl splitTmpl1 = _splitPoly1._mobileFrame._data._frameTmpl;
				ProfileTmpl splitTmpl2 = _splitPoly2._mobileFrame._data._frameTmpl;

				if (preserveProfileTmpl) {
					splitTmpl1 = prjElem.getProfileForFrame(_splitPoly1._mobileFrame._frameData._frameType);
					splitTmpl2 = prjElem.getProfileForFrame(_splitPoly2._mobileFrame._frameData._frameType);
				}

				newPoly.split(_splitterLine._relUsrDist1, _splitterLine._relUsrDist2,
					_splitType, _splitPoly1._mobileFrame._frameData, _splitPoly2._mobileFrame._frameData,
					splitTmpl1, splitTmpl2);
			} else
				newPoly.split(_splitterLine._relUsrDist1, _splitterLine._relUsrDist2,
					_splitType, new FrameData(FrameType.Fixed, SwingType.None),
					new FrameData(FrameType.Fixed, SwingType.None), null, null);
					
			// For TwoWings, the nested structure lives inside the halves' mobile frames, so
			// recursion continues there after restoring their bottom profiles. Other splits
			// recurse into the halves directly.
			if (_splitType == SplitType.TwoWings) { 
				newPoly._splitPoly1._mobileFrame.setSouthBarProfile(_splitPoly1._mobileFrame._data._southBarProfileType);
				newPoly._splitPoly2._mobileFrame.setSouthBarProfile(_splitPoly2._mobileFrame._data._southBarProfileType);
				_splitPoly1._mobileFrame.copyStructureTo(newPoly._splitPoly1._mobileFrame, prjElem, preserveProfileTmpl);
				_splitPoly2._mobileFrame.copyStructureTo(newPoly._splitPoly2._mobileFrame, prjElem, preserveProfileTmpl);
			} else {
				_splitPoly1.copyStructureTo(newPoly._splitPoly1, prjElem, preserveProfileTmpl);
				_splitPoly2.copyStructureTo(newPoly._splitPoly2, prjElem, preserveProfileTmpl);
			}	
		} else if (_mobileFrame != null)	{
			// A mobile frame is rebuilt at its stored forced position with the same frame data and
			// two-wing flag, and its bottom profile and inner structure are then restored.
			ProfileTmpl tmpl = _mobileFrame._data._frameTmpl;
			if (preserveProfileTmpl) {
				tmpl = prjElem.getProfileForFrame(_mobileFrame._frameData._frameType);
			}
			newPoly.addMobileFrame(_mobileFrame._frameData, _mobileFrame._forcedLen,
				_mobileFrame._isTwoWings, tmpl);
			newPoly._mobileFrame.setSouthBarProfile(_mobileFrame._data._southBarProfileType);
			_mobileFrame.copyStructureTo(newPoly._mobileFrame, prjElem, preserveProfileTmpl);
		}

		// The splitter template is looked up from the project when preserving, and copied
		// otherwise. The bead is rebuilt last, patterned on the original bead's cut styles.
		if (preserveProfileTmpl && _splitterLine != null) {
			newPoly._splitterLine._barTmpl = prjElem.getSplitProfile(_splitType, isNested());
		} else if (_splitterLine != null) {
			newPoly._splitterLine._barTmpl = _splitterLine._barTmpl;
		}
			
		// rebuild beadpoly
		newPoly.regenerateBeadPoly(_beadPoly);
	}

	/**
	 * Builds a polygon whose points are this polygon's bar cut points and whose bars all have the
	 * given width; the sign only selects which side linkBars treats as inside. Requires at least
	 * one bar. Bars with a start width of 5 or less contribute no end point, and the last bar is
	 * replaced by closeShape.
	 */
	public final CarpentryPolygon deriveOffset(float profileWidth, boolean sameStyle) {
		CarpentryPolygon newPoly = null;
		newPoly = new CarpentryPolygon(_prjElem, _sysToUsrScale);
		// a negative width derives the polygon outwards
		newPoly._isDefinedByExtPoints = (profileWidth < 0);
		// The sign has already been recorded above, so only the magnitude is used as the width.
		profileWidth = Math.abs(profileWidth);
		
		CarpentryBar bar;
		int arcHeight;
		boolean switchedArc;
		CarpentryBar firstBar = (CarpentryBar) _barList.getFirst();
		newPoly.appendSegment(firstBar._cutPoint1._xUsr, firstBar._cutPoint1._yUsr,
				1, profileWidth, 0, false);
				
		for (Iterator it=_barList.iterator(); ; ) {
			bar = (CarpentryBar) it.next();
			if (!it.hasNext())
				break;

			arcHeight = 0;
			switchedArc = false;
			if (bar instanceof CarpentryArc) {
				CarpentryArc arcBar = (CarpentryArc) bar;
				switchedArc = arcBar._switchedArc;
				// An arc's height is taken from its cut distance rather than its stored height, so
				// the copy follows the arc's cut line.
				arcHeight = (int) arcBar.getCutDistance();
			}
			if (bar.getStartWidth() > 5) {
				newPoly.appendSegment(bar._cutPoint2._xUsr, bar._cutPoint2._yUsr,
					1, profileWidth, arcHeight, switchedArc);
			} else {
					System.out.println("Skip bar");
			}
		}

		newPoly.closeShape(profileWidth, 0, false);
	
		// The parent link is set after closing, so the new polygon's own closing does not depend
		// on it.
		newPoly._parentPoly = this;
		return newPoly;
	}
	
	private void linkBars() {
		// rebuild 
		if (!_isClosed) return;
		CarpentryBar currBar, lastBar;

        currBar = null;
        // Orients each bar so its middle lies inside the outline, or outside for polygons derived
        // inward. If a bar is wrong, its aux angle is toggled once and checked again; if it is
        // still wrong, a message is printed and the bar is left as it is.
        for (Iterator it = _barList.iterator(); it.hasNext();) {
            currBar = (CarpentryBar) it.next();
            currBar.updateAuxPoints();
            if ((_isDefinedByExtPoints && !currBar.isMiddleInside(this)) ||
                (!_isDefinedByExtPoints && currBar.isMiddleInside(this))) {
                // crossed angle so toggle and recalculate
                currBar.toggleAuxAngle();
                currBar.updateAuxPoints();
                if ((_isDefinedByExtPoints && !currBar.isMiddleInside(this)) ||
                    (!_isDefinedByExtPoints && currBar.isMiddleInside(this))) {
                    // still no interior point
                    System.out.println("OOPS, there is no interior point for bar");
                }
            }
        }

        // link all points
		lastBar = (CarpentryBar) _barList.getLast();
		// Cuts each bar against its predecessor, starting with the first bar against the last, so
		// every corner of the ring is cut exactly once.
		int barCount = _barList.size();
		for (int posb = 0; posb < barCount; posb++) {
			currBar = (CarpentryBar) _barList.get(posb);
            currBar.cutWith(lastBar);
			lastBar = currBar;
		}
		
		// Compute short and long endpoint cuts
		lastBar = (CarpentryBar) _barList.getLast();
        // Computes short and long end cuts from both neighbours, wrapping at the ends: the last
        // bar's next neighbour is the first bar.
        currBar = (CarpentryBar) _barList.getFirst();
		for (int posb = 0; posb < barCount; posb++) {
			CarpentryBar nextBar;
			if (posb == (barCount - 1)) {
				nextBar = (CarpentryBar) _barList.getFirst();
			} else
				nextBar = (CarpentryBar) _barList.get(posb+1);
			
			currBar.computeShortLongCuts(lastBar, nextBar);
			lastBar = currBar;
			currBar = nextBar;

		}

		// find the boundary bars
		double maxX, minX, maxY, minY;
		double tmpCrd;
		CarpentryBar maxXBar, minXBar, maxYBar, minYBar;

		// Compares bars by the sum of their two end coordinates, which is twice the midpoint. The
		// largest x sum becomes east, the smallest west, the largest y sum south (y grows
		// downward) and the smallest north; with >= and <=, ties go to the later bar. In a 1000 by
		// 1000 square, the bottom bar's y sum of 2000 makes it south.
		currBar = (CarpentryBar) _barList.getFirst();
		maxX = currBar._point1.x + currBar._point2.x;
		maxY = currBar._point1.y + currBar._point2.y;
		minX = currBar._point1.x + currBar._point2.x;
		minY = currBar._point1.y + currBar._point2.y;

          for (Iterator it = _barList.iterator(); it.hasNext();) {
			currBar = (CarpentryBar) it.next();
			maxXBar = minXBar = null;
			minYBar = maxYBar = null;

			tmpCrd = currBar._point1.x + currBar._point2.x;
			if (tmpCrd >= maxX) {
				maxX = tmpCrd;
				maxXBar = currBar;
			}
			if (tmpCrd <= minX) {
				minX = tmpCrd;
				minXBar = currBar;
			}
			tmpCrd = currBar._point1.y + currBar._point2.y;
			if (tmpCrd >= maxY) {
				maxY = tmpCrd;
				maxYBar = currBar;
			}
			if (tmpCrd <= minY) {
				minY = tmpCrd;
				minYBar = currBar;
			}

			if (maxXBar != null)
				_eastBar = currBar;
			if (minXBar != null)
				_westBar = currBar;
			if (maxYBar != null)
				_southBar = currBar;
			if (minYBar != null)
				_northBar = currBar;
		}

        // Every bar's geometry is updated last, after all cuts are known.
        for (Iterator it = _barList.iterator(); it.hasNext();)
            ((CarpentryBar) it.next()).updateGeometry();
	}

    private void buildSplitPolys(CarpentryBar bar1, CarpentryBar bar2, 
    	CarpentryPoint splitterPnt1, CarpentryPoint splitterPnt2, 
    	CarpentryPoint splitterPnt3, CarpentryPoint splitterPnt4) {
    	// Build first polygon
				
		double profileDist = _splitterLine._usrProfileWidth / 2;

		// Both halves are non-frame polygons. Their splitter edge gets half the splitter width,
		// and each ring bar keeps its own width, arc height and direction.
		_splitPoly1 = new CarpentryPolygon(_prjElem, _sysToUsrScale);
		_splitPoly1._isFrame = false;
		_splitPoly1._parentPoly = this;
		
		_splitPoly1.appendSegment(splitterPnt1._xUsr, splitterPnt1._yUsr,
			1, profileDist, 0, false);
		_splitPoly1.appendSegment(splitterPnt2._xUsr, splitterPnt2._yUsr,
			1, profileDist, 0, false);
		CarpentryBar nextBar = bar2;
		int nextHeight;
		boolean switchedArc = false;
		
		// Half 1 adds the end points of the bars from bar2 up to the bar just before bar1. The
		// loop relies on nextBar wrapping round and reaching bar1.
		do {
			nextHeight = 0;
			switchedArc = false;
			if (nextBar instanceof CarpentryArc) {
				CarpentryArc arcBar = (CarpentryArc) nextBar;
				switchedArc = arcBar._switchedArc;
				nextHeight = arcBar._usrArcHeight;
			}
			_splitPoly1.appendSegment(nextBar._point2._xUsr, nextBar._point2._yUsr,
				1, nextBar._usrProfileWidth,
				nextHeight, switchedArc);
		} while (!(nextBar = nextBar(nextBar)).equals(bar1));
		
		// The closing bar runs from the last ring point back to splitter point 1 and takes bar1's
		// width, truncated to int.
		_splitPoly1.closeShape((int) bar1._usrProfileWidth, 0, false);

		// Build second polygon
		_splitPoly2 = new CarpentryPolygon(_prjElem, _sysToUsrScale);
		_splitPoly2._isFrame = false;
		_splitPoly2._parentPoly = this;
		// Half 2 mirrors half 1: it starts at the other end of the splitter and walks from bar1 up
		// to the bar just before bar2, closing with bar2's width.
		_splitPoly2.appendSegment(splitterPnt3._xUsr, splitterPnt3._yUsr,
			1, profileDist, 0, false);
		_splitPoly2.appendSegment(splitterPnt4._xUsr, splitterPnt4._yUsr,
			1, profileDist, 0, false);
		nextBar = bar1;
		do {
			nextHeight = 0;
			switchedArc = false;
			if (nextBar instanceof CarpentryArc) {
				CarpentryArc arcBar = (CarpentryArc) nextBar;
				switchedArc = arcBar._switchedArc;
				nextHeight = arcBar._usrArcHeight;
			}
			_splitPoly2.appendSegment(nextBar._point2._xUsr, nextBar._point2._yUsr,
			1, nextBar._usrProfileWidth,
			nextHeight, switchedArc);
		} while (!(nextBar = nextBar(nextBar)).equals(bar2));
		_splitPoly2.closeShape((int) bar2._usrProfileWidth, 0, false);
	}

    /**
     * Returns the first bar in ring order that reports a hit, or null.
     */
    private BasicCarpentryBar barAt(int x, int y) {
		for (Iterator it = _barList.iterator(); it.hasNext();) {
			CarpentryBar bar = (CarpentryBar) it.next();
				if (bar.isHit(x, y))
					return bar;
		}
		return null;
	}
    
    /**
     * Returns the bounding width and height in user units, read from each bar's first point or
     * first cut point. Cut points are used when exactly one of _isDefinedByExtPoints and
     * forceWithCutPoints is true. A rectangle spanning 0 to 1000 by 0 to 800 gives 1000 by 800;
     * the int casts truncate, so 999.6 becomes 999.
     */
    public final Dimension computeSize(boolean forceWithCutPoints) {
		Iterator it = _barList.iterator();
		CarpentryBar bar = (CarpentryBar) _barList.getFirst();
		double minX = bar._point1._xUsr; 
		double minY = bar._point1._yUsr;
		double maxX = bar._point1._xUsr;
		double maxY = bar._point1._yUsr;
		
		if ((_isDefinedByExtPoints && !forceWithCutPoints) ||
				(!_isDefinedByExtPoints && forceWithCutPoints)) {
			minX = bar._cutPoint1._xUsr; 
			minY = bar._cutPoint1._yUsr;
			maxX = bar._cutPoint1._xUsr;
			maxY = bar._cutPoint1._yUsr;
		}

		while (it.hasNext()) {
			bar = (CarpentryBar) it.next();
			
			// calc x
			double coord;
			if ((_isDefinedByExtPoints && !forceWithCutPoints) ||
				(!_isDefinedByExtPoints && forceWithCutPoints)) {
				coord = bar._cutPoint1._xUsr;
			} else {
				coord = bar._point1._xUsr;
			}

			if (minX > coord) {
				minX = coord;
			} else if (maxX < coord) {
				maxX = coord;
			}
			if ((_isDefinedByExtPoints && !forceWithCutPoints) ||
				(!_isDefinedByExtPoints && forceWithCutPoints)) {
				coord = bar._cutPoint1._yUsr;
			} else {
				coord = bar._point1._yUsr;
			}
			if (minY > coord) {
				minY = coord;
			} else if (maxY < coord) {
				maxY = coord ;
			}
		}
			
		return new Dimension((int) (maxX - minX),
		    (int) (maxY - minY));
	}

	/**
	 * Walks up the parents and returns the first parent's mobile frame. For a mobile frame this is
	 * the frame itself, since its parent's _mobileFrame points back to it. A chain with no mobile
	 * frame, ending at the root, returns null.
	 */
	public final CarpentryPolygon findOwningFrame() {
	// return mobileFrame (if any) owning the piece

		CarpentryPolygon currPoly = this;
		while (true) {
			if (currPoly._parentPoly != null) {
				if (currPoly._parentPoly._mobileFrame != null)
					return currPoly._parentPoly._mobileFrame; 
				else 
					currPoly = currPoly._parentPoly;
			} else
				break;
		}
		return null;
	}
	
	/**
	 * Applies the scale to this polygon, its bars and points, rebuilds the outline, and recurses
	 * into the splitter, both halves and the mobile frame. The loop then continues with the bead
	 * polygon, if there is one.
	 */
	public final void setScale(double scale) {
		CarpentryPolygon currPoly = this;
		while (true) {
			currPoly._sysToUsrScale = scale;
			
			for (Iterator it = currPoly._barList.iterator(); it.hasNext();) {
				((CarpentryBar) it.next()).setScale(scale);
			}
			
			for (Iterator it = currPoly._pointList.iterator(); it.hasNext();) {
				((CarpentryPoint) it.next()).setScale(scale);
			}
			
			currPoly.rebuildAuxPoly();
			
			if (currPoly.hasSplit()) {
				currPoly._splitterLine.setScale(scale);
				currPoly._splitPoly1.setScale(scale);
				currPoly._splitPoly2.setScale(scale);
			}	
			if (currPoly._mobileFrame != null)
				currPoly._mobileFrame.setScale(scale);
			
			if (currPoly._beadPoly != null)
				currPoly = currPoly._beadPoly;
			else
				break; 
		}
	}

	/**
	 * Returns the nearest polygon, starting with this one, whose _isFrame is true, or null.
	 */
	public final CarpentryPolygon findFrameAncestor() {				
	// Find if there is a parent frame (not a simple poly)
		CarpentryPolygon currPoly = this;
		while (currPoly != null) {
			if (currPoly._isFrame)
				return currPoly;
			currPoly = currPoly._parentPoly;
		}
		return null;
	}
	
	public final CarpentryPolygon getMobileFrame() {
		return _mobileFrame;
	}

	@Override
	public final void setSelected(boolean isSelected) {
        _isSelected = isSelected;
	}

	public final boolean hasBead() {
		// True only for a polygon that holds glass directly: not a sliding root, not a root with a
		// door sill, not a bead frame itself, and with neither a split nor a mobile frame.
		if (_parentPoly == null && _prjElem.isAnySliding())
			return false;

        if (_parentPoly == null &&
            _data._southBarProfileType == ProfileType.DoorSill)
            return false;

        if (_frameData._frameType == FrameType.BeadFrame)
        	return false;

		if (_splitType == SplitType.None && _mobileFrame == null)
			return true;
		else
			return false;
	}

	/**
	 * The south bar's maximum profile width truncated to int, which collectErrors reports as the
	 * width; it needs a closed shape.
	 */
	public final int getPixelWidth() {
		return (int) _southBar.getMaxProfileWidth();
	}

	/**
	 * The east bar's maximum profile width truncated to int, which collectErrors reports as the
	 * height.
	 */
	public final int getPixelHeight() {
		return (int) _eastBar.getMaxProfileWidth();
	}

	/**
	 * True when some mobile frame, possibly this polygon itself, owns this polygon.
	 */
	public final boolean isNested() {
		if (findOwningFrame() != null) {
			return true;
		} else
			return false;
	}

	/**
	 * Only a top-level polygon without a mobile frame, outside double-sliding projects, can be
	 * removed.
	 */
	public final boolean isRemovable() {
		if (!isNested() && _mobileFrame == null && !_prjElem.isSlidingX2()) {
			return true;
		}
		return false;
	}

    /**
     * Horizontal and vertical splits are allowed unless the project slides and this is a
     * non-nested child. TwoWings is allowed only for a top-level polygon in a non-sliding project.
     * Custom is allowed for non-sliding projects or nested polygons. Any other type is allowed.
     */
    public final boolean isSplitAllowed(SplitType splitType) {
		switch (splitType) {
		case Horizontal :
            if (!_prjElem.isAnySliding() ||
				isNested() || _parentPoly == null) {
				return true;
			} else
				return false; 
		case Vertical :
            if (!_prjElem.isAnySliding() ||
				isNested() || _parentPoly == null) {
				return true;
			} else
				return false; 
		case TwoWings :
            if (!isNested() && !_prjElem.isAnySliding())
				return true;
			break;
		case Custom :
            if (!_prjElem.isAnySliding() || isNested())
				return true;
			break;
		default :
			return true;
		}
        return false;
    }

	/**
	 * Clears the selection and the label, and restarts the shared numbering counter.
	 */
	public final void reset() {
		_isSelected = false;
		_posDescr = null;
		s_id = 1;
	}

	/**
	 * Smallest x over the points and the bar middle points, so an arc bulging past its end points
	 * is included. The search starts from 10000.
	 */
	public final double getMinX() {
		double min = 10000;
		for (Iterator it = _pointList.iterator(); it.hasNext();) {
			CarpentryPoint pnt = (CarpentryPoint) it.next();
			if (min > pnt._xUsr)
				min = pnt._xUsr;
		}
		for (Iterator it = _barList.iterator(); it.hasNext();) {
			CarpentryPoint pnt = ((CarpentryBar) it.next()).getMidPoint();
			if (min > pnt._xUsr)
				min = pnt._xUsr;
		}
		return min;
	}

	public final double getMinY() {
		double min = 10000;
		for (Iterator it = _pointList.iterator(); it.hasNext();) {
			CarpentryPoint pnt = (CarpentryPoint) it.next();
			if (min > pnt._yUsr)
				min = pnt._yUsr;
		}
		for (Iterator it = _barList.iterator(); it.hasNext();) {
			CarpentryPoint pnt = ((CarpentryBar) it.next()).getMidPoint();
			if (min > pnt._yUsr)
				min = pnt._yUsr;
		}
		return min;
	}

	/**
	 * Only the points are scanned, starting from 0, so arc bulges are not included.
	 */
	public final double getMaxX() {
		double max = 0;
		for (Iterator it = _pointList.iterator(); it.hasNext();) {
			CarpentryPoint pnt = (CarpentryPoint) it.next();
			if (max < pnt._xUsr)
				max = pnt._xUsr;
		}
		return max;
	}

	public final double getMaxY() {
		double max = 0;
		for (Iterator it = _pointList.iterator(); it.hasNext();) {
			CarpentryPoint pnt = (CarpentryPoint) it.next();
			if (max < pnt._yUsr)
				max = pnt._yUsr;
		}
		return max;
	}

	/**
	 * Subtracts (x, y) from every point's user position through setPosition.
	 */
	public final void translate(double x, double y) {
		for (Iterator it = _pointList.iterator(); it.hasNext();) {
			CarpentryPoint pnt = (CarpentryPoint) it.next();
			pnt.setPosition(pnt._xUsr - x, pnt._yUsr - y);
		}
	}
	
	private boolean hasSplit() {
		return (_splitType != SplitType.None);
	}

	/**
	 * A root polygon whose frame type is Fixed.
	 */
	public final boolean isFixedRoot() {
		return (_parentPoly == null && _frameData._frameType == FrameType.Fixed);
	}

	public final boolean isVerticalSplit() {
		return (_splitType == SplitType.Vertical);
	}

	private boolean isHorizontalSplit() {
		return (_splitType == SplitType.Horizontal);
	}

	/**
	 * The selection color takes priority, then the frame template's color, then the project
	 * element's color.
	 */
	private void applyPaintColor(Graphics g, ColorPalette colorMap) {
		Color paintColor = colorMap.getDrawingColor(_prjElem._color);
		if (_isSelected)
            paintColor = colorMap._selColor;
		else if (_data._frameTmpl != null)
			paintColor = colorMap.getDrawingColor(_data._frameTmpl._color);
        g.setColor(paintColor);
    }

	/**
	 * True for a top-level polygon without a mobile frame.
	 */
	public final boolean isTerminal() {
		if (!isNested() && _mobileFrame == null) {
			return true;
		} else 
			return false;
	}

	/**
	 * True only when the given bar is the south bar and its template is a door sill or a wide bar.
	 */
	public final boolean isSillBar(BasicCarpentryBar bar) {
		if (_southBar.equals(bar) && _southBar._barTmpl != null &&
			_southBar._barTmpl._profileType == ProfileType.DoorSill)
			return true;
		else if (_southBar.equals(bar) && _southBar._barTmpl != null &&
			_southBar._barTmpl._profileType == ProfileType.WideBar)
			return true;
		else
			return false;
	}
	
	/**
	 * Maps each persisted field to a name without the leading underscore; _isTwoWings is stored as
	 * "isTwoWing". Renaming any alias changes the names XStream reads and writes.
	 */
	public static void configureXStream(XStream xstream) {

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
		xstream.aliasField("beadPoly", CarpentryPolygon.class, "_beadPoly");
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
	 * Runs after deserialization: it points the data object back to this polygon and restarts the
	 * shared numbering counter.
	 */
	private Object readResolve() {
		_data._poly = this;
		s_id  = 1;
		return this;		
	}
   
 }
