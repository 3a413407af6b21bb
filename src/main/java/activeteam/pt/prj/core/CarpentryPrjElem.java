package activeteam.pt.prj.core;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.RootFrameType;
import activeteam.pt.core.SplitType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.db.materials.PolygonMaterialStore;
import activeteam.pt.drawing.core.CarpentryPoint;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.frame.FrameEditorPanel;
import activeteam.pt.html.CutListWriter;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.pt.tmpl.loader.TmplRepository;
import activeteam.toolkit.LogWriter;

import com.thoughtworks.xstream.XStream;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Represents a carpentry project. It is easily serializable, but the
 * <b><font color="maroon">void setLogics(TmplRepository tmpl, CatalogDatabase catalog)</font></b>
 * method needs to be called after the deserialization. All the XML de/encoding is handled by the
 * {@link XStream XStream library}; the XStream configuration is done by the
 * <b><font color="maroon">public static void configureXStream(XStream
 * stream)</font></b> method in this class.
 */
public class CarpentryPrjElem implements IListItem, Serializable {
   private String _name = null;
   
   public transient PTAppLogic _appLogic = null;
   public transient CatalogDatabase _centralizerLogic = null;
   public transient TmplRepository _tmplLogic = null;
   
   /**
    * Drawing panel. Transient, so it is not serialized and must be
    * re-created after loading.
    */
   public transient FrameEditorPanel _uiPanel = null;
   
   /**
    * This should only be used for html exporting and shown only at the
    * bottom of the html drawing description.
    */
   public static transient int _htmlCounter = 0;
   
   /**
    * Number of identical pieces of this drawing.
    */
   public int _piecesCount = 1;
   
   /**
    * These fields keep the last materialsLib, so that, when a new project
    * is created this one is shown to the user.
    * NOT TO BE SAVED: They have a "new" value each time the application is initiated.
    */
   public static transient String _lastUsedColor = IListItem.SelectionAny;
   public static transient String _lastUsedProfileRange = IListItem.SelectionAny;
   public static transient String _lastUsedFittingRange = IListItem.SelectionAny;
   public static transient String _lastUsedGlassRange = IListItem.SelectionAny;
   
   /**
    * Price list attributes
    */
   public String _color = IListItem.SelectionAny;
   public String _profileRange = IListItem.SelectionAny;
   public String _fittingRange = IListItem.SelectionAny;
   public String _glassRange = IListItem.SelectionAny;
   public GlassTmpl _implicitGlassTmpl = null;
   public BeadTmpl _implicitBeadTmpl = null;
   
   /**
    * Profiles used by the drawing, chosen according to the root frame type
    * (sliding or normal).
    */
   public ProfileTmpl _frameProfile = null;
   public ProfileTmpl _tProfile = null;
   public ProfileTmpl _movableProfile = null;
   public ProfileTmpl _wndProfile = null;
   public ProfileTmpl _doorProfile = null;
   public ProfileTmpl _doorSillProfile = null;
   public ProfileTmpl _wideProfile = null;
   
   public LinkedList _additionalMaterials = new LinkedList();
   public LinkedList _linkProfileTmplPieces = new LinkedList();
   

   /**
    * Width of the door sill.
    */
   public int _doorSillWidth = 10;
   

   /**
    * Scale between system and user units. It is kept per project
    * instead of being static.
    */ 
   public double _sysToUsrScale = 8;
   
   public CarpentryPolygon _rootFrame = null;
   private transient GlassTmpl _oldImplicitGlassTmpl = null;
   private ShapeType _shapeType = ShapeType.Custom;
   private RootFrameType _rootFrameType = RootFrameType.Normal;

   
   /*
    * Constructors
    */
   
   /**
    * Creates a new project with a rectangular root frame, using the
    * last used material ranges.
    *
    * @param name name of the project
    * @param tmplRepository template repository, also giving the application logic
    * @param catalog catalog used to check the material ranges
    */
   public CarpentryPrjElem(String name, TmplRepository tmplRepository, CatalogDatabase catalog) {
      // Only the constructor and setLogics fill the three transient logic references, and they
      // must be set before setShape and setMaterialRanges, which build the panel and look up
      // templates through them.
      _name = name;
      // 6) Set reference to the CarpentryLogic
      _appLogic = tmplRepository.settings;
      _tmplLogic = tmplRepository;
      _centralizerLogic = catalog;
      
      // 2) create the rectangular rootFrame with the last materialsRanges used
      setShape(2000, 1500, 0, 0, 0, 0, 0, ShapeType.Rectangle);
      // setShape ran first, while _frameProfile was still null, so the rectangle was built without
      // a profile; this call then resolves the profiles and glass for the last used ranges and
      // refreshes the drawing.
      setMaterialRanges(_lastUsedColor, _lastUsedProfileRange, _lastUsedFittingRange, _lastUsedGlassRange, _rootFrameType);
      
      // 7) refresh (re-draw) the rootFrame
      refreshDrawing(true, null);
   }

   /**
    * Sets the template repository and the catalog, e.g. after deserialization.
    * Nothing is done if both are already set.
    *
    * @param tmpl template repository, also giving the application logic
    * @param catalog catalog used to check the material ranges and materials
    */
   public final void setLogics(TmplRepository tmpl, CatalogDatabase catalog) {
      // The test compares references, so a second call with the same repository and catalog does
      // nothing. On a freshly loaded project the transient fields are null, so the first call
      // always runs.
      if(this._tmplLogic != tmpl || this._centralizerLogic != catalog) {
         // 6) Set reference to the CarpentryLogic
         this._appLogic = tmpl.settings;
         this._tmplLogic = tmpl;
         this._centralizerLogic = catalog;
         
         // 6.5) Check that each MaterialsRange has the appropriate values
         if (_color == null || !_centralizerLogic.listProfiles().contains(_color))
            _color = IListItem.SelectionAny;
         // Every range not listed in the catalog, or null, falls back to SelectionAny before any
         // template is looked up with it.
         if (_profileRange == null || !_centralizerLogic.listMaterials(MaterialType.Profile ).contains(_profileRange))
            _profileRange = IListItem.SelectionAny;
         if (_fittingRange == null || !_centralizerLogic.listMaterials(MaterialType.Fittings).contains(_fittingRange))
            _fittingRange = IListItem.SelectionAny;
         if (_glassRange == null || !_centralizerLogic.listMaterials(MaterialType.Glass).contains(_glassRange))
            _glassRange = IListItem.SelectionAny;

         
         // forget the previous implicit glass template
         this._oldImplicitGlassTmpl = null;
         
         // 2.4) update lastUsed materials, so that are used as default for new _carpentryProjects
         _lastUsedColor = _color;
         // These statics are shared by all projects, so loading a project also changes the
         // defaults for projects created later.
         _lastUsedProfileRange = _profileRange;
         _lastUsedFittingRange = _fittingRange;
         _lastUsedGlassRange = _glassRange;
         
         // 6.9) resolve the templates for the current ranges
         resolveTemplates();
         
         // find additional materials from codes
         boolean everyMaterialFound = true;
         // keep only the materials found in the catalog
         LinkedList oldMaterials = this._additionalMaterials;
         // Each saved material is swapped for the catalog's instance with the same code, keeping
         // only its saved piece list. Codes the catalog no longer knows are dropped.
         this._additionalMaterials = new LinkedList();
         for (CarpentryMaterial material : (LinkedList<CarpentryMaterial>)oldMaterials) {
            CarpentryMaterial newMaterial;
            if ((newMaterial = _centralizerLogic.findMaterial(material._code)) != null) {
               newMaterial._piecesList = material._piecesList;
               _additionalMaterials.add(newMaterial);
            }
            else
               everyMaterialFound = false;
         }
         
         // find profile template for linkage pieces
         LinkedList oldPieces = this._linkProfileTmplPieces;
         this._linkProfileTmplPieces = new LinkedList();
         for (MaterialsPiece pieceInch : (LinkedList<MaterialsPiece>)oldPieces) {
            ProfileTmpl profTemplate;
            // The found template is only a presence test. The piece itself is kept unchanged, and
            // a piece whose name has no profile is dropped.
            if ((profTemplate = _tmplLogic.findProfile(pieceInch._name)) != null) {
               _linkProfileTmplPieces.add(pieceInch);
            }
            else
               everyMaterialFound = false;
         }
         // One message covers both lost materials and lost linkage pieces.
         if (!everyMaterialFound) {
            JOptionPane.showMessageDialog(_appLogic._mainFrame, "Some additional materials were lost!", PTMessages.getString("Attention"), JOptionPane.INFORMATION_MESSAGE);
         }
         // The frame's own scale overrides the project's, so the loaded frame decides the scale.
         this._sysToUsrScale = this._rootFrame._sysToUsrScale;
         
         // 7) re-build root frame and refresh drawing
         this._rootFrame.reset();
         // Refreshes without a new root frame. If the panel is still null here, refreshDrawing
         // copies the frame only when it is closed.
         refreshDrawing(false, null);
         
         // re-create the drawing panel
         this._uiPanel = new FrameEditorPanel(this);
         
      }
   }

   public void setName(String newName) {
      this._name = newName;
   }

   /*
    * IListItem interface methods
    */
   @Override
   public String getName() {
      return this._name;
   }
   
   public final RootFrameType getRootFrameType() {
      return _rootFrameType;
   }
   
   public final boolean isSliding() {
      return (this._rootFrameType == RootFrameType.Sliding ||
              this._rootFrameType == RootFrameType.SlidingX2);
   }
   public final boolean isSlidingOnly() {
      return (this._rootFrameType == RootFrameType.Sliding);
   }
   public final boolean isSlidingX2() {
      return (this._rootFrameType == RootFrameType.SlidingX2);
   }
   /**
    * Splitters of the root frame are drawn dashed and unfilled (sliding elements).
    */
   public final boolean isOutlineMode() {
      return isSliding();
   }
   
   public final boolean isCustomShape(){
      return (this._shapeType == ShapeType.Custom);
   }
   
   @Override
   public final String toString() {
      return this._name;
   }

   /*
    * Helper public functions
    */

   /**
    * Get the appropriate profile for splitting a frame. Depends on the
    * _rootFrameType and the splitType.
    */
   public final ProfileTmpl getSplitProfile(SplitType splitType) {
      // Two-wing splits, and every split inside a sliding root frame, use the movable profile. All
      // other splits use the T profile.
      if (splitType == SplitType.TwoWings || isSliding())
         return this._movableProfile;
      else
         return this._tProfile;
   }
   
   /**
    * Get the appropriate profile for frameType
    */
   public final ProfileTmpl getProfileForFrame(FrameType frameType) {
      // A null frameType throws NullPointerException, as any switch on a null enum does. Door, Any
      // and any later constant get the door profile.
      switch (frameType) {
      case Fixed:
         return this._frameProfile;
      case Wnd:
      case InteriorDoor:
      case BalconyDoor:
         return this._wndProfile;
      default: // Door and Any
         return this._doorProfile;
      }
   }

   public final double getArea() {
       Dimension size = this._rootFrame.getSize(true);
       // Each side is divided by 1000.0 in floating point, so nothing is cut off; e.g. 2000 × 1500
       // gives 2.0 × 1.5 = 3.0.
       return size.width / 1000.0 * size.height / 1000.0;
   }
   
   /*
    * 1) Drawing methods
    */
   
   /**
    * Creates a new root frame of the given shape and sizes. A custom shape
    * ignores the sizes.
    *
    * @param w width of the frame
    * @param h height of the frame
    * @param shape shape of the frame
    */
   public final void setShape(int w, int h, int leftOffset, int rightOffset, int topOffset, int bottomOffset, int reductLeft, ShapeType shape) {
      
      // 1) update the shapeType
      _shapeType = shape;
      // 2) create the new shape
      switch (_shapeType) {
         // A custom shape ignores every size, offset and the frame profile.
         case Custom :
            this._rootFrame = new CarpentryPolygon(this, this._sysToUsrScale);
            break;
         default :
            // Uses the current _frameProfile, which is still null when called from the
            // constructor.
            this._rootFrame = new CarpentryPolygon(w, h, leftOffset, rightOffset, topOffset, bottomOffset, reductLeft, shape, FrameEditorPanel.margin, this, this._sysToUsrScale, this._frameProfile);
      }
      // A new panel replaces the old one every time the shape changes.
      this._uiPanel = new FrameEditorPanel(this);
   }
   
   /**
    * Apart from deserialization, this is the only place the root frame type changes. It also sets
    * the static last used ranges, and returns what resolveTemplates reports.
    */
   public final ValidationResult setMaterialRanges(String color, String profileRange, String fittingRange, String glassRange, RootFrameType rootFrameType) {
      // 1) update MaterialsRanges
      this._color         = color;
      this._profileRange  = profileRange;
      this._fittingRange  = fittingRange;
      this._glassRange    = glassRange;

      this._rootFrameType = rootFrameType;
      
      // 2) update lastUsed materials, so that are used as default for new _carpentryProjects
      _lastUsedColor         = color;
      _lastUsedProfileRange  = profileRange;
      _lastUsedFittingRange  = fittingRange;
      _lastUsedGlassRange    = glassRange;
      
      return this.resolveTemplates();
   }
   
   /**
    * Profiles are resolved first, then glass, then bead, because the bead lookup reads the
    * implicit glass and the frame profile. Only the first missing item is reported: a missing
    * frame profile hides a missing glass or bead.
    */
   public final ValidationResult resolveTemplates() {
      boolean hasChanged = false;
      // first set profiles, so that the _implicitBeadTempl is found properly
      if (this._rootFrameType == RootFrameType.Sliding) {
         // Sliding and SlidingX2 differ only in the T and movable profiles. Both leave the door,
         // sill and wide bar profiles as they were, and those are passed on unchanged.
         this._frameProfile = findProfileTmpl(this._frameProfile, ProfileType.SlidingFrame);
         this._tProfile = findProfileTmpl(this._tProfile, ProfileType.T);
         this._wndProfile = findProfileTmpl(this._wndProfile, ProfileType.SlidingWing);
         this._movableProfile = findProfileTmpl(this._movableProfile, ProfileType.TSliding);
      }
      else if (this._rootFrameType == RootFrameType.SlidingX2) {
         this._frameProfile = findProfileTmpl(this._frameProfile, ProfileType.SlidingFrame);
         this._tProfile = findProfileTmpl(this._tProfile, ProfileType.TSliding);
         this._wndProfile = findProfileTmpl(this._wndProfile, ProfileType.SlidingWing);
         this._movableProfile = findProfileTmpl(this._movableProfile, ProfileType.MovableSliding);
      }
      else {
         this._frameProfile = findProfileTmpl(this._frameProfile, ProfileType.Frame);
         this._tProfile = findProfileTmpl(this._tProfile, ProfileType.T);
         this._movableProfile = findProfileTmpl(this._movableProfile, ProfileType.Movable);
         this._wndProfile = findProfileTmpl(this._wndProfile, ProfileType.Wnd);
         this._doorProfile = findProfileTmpl(this._doorProfile, ProfileType.Door);
         this._doorSillProfile = findProfileTmpl(this._doorSillProfile, ProfileType.DoorSill);
         this._wideProfile = findProfileTmpl(this._wideProfile, ProfileType.WideBar);
      }
      // false: no refresh here, since the glass and bead setters and the final refreshDrawing
      // below rebuild the drawing.
      setProfiles(_frameProfile, _tProfile, _movableProfile, _wndProfile, _doorProfile, _doorSillProfile, _wideProfile, false);
      
      // second set glassTmpls, so that the _implicitBeadTempl is found properly
      setImplicitGlassTmpl(findGlassTmpl(this._implicitGlassTmpl, false), true);
      // Must follow setImplicitGlassTmpl, because it reads the implicit glass just stored.
      setImplicitBeadTmpl(findBeadTmpl(this._implicitBeadTmpl, this._implicitGlassTmpl, this._frameProfile, false), true);
      
      // 9) update _rootFrame internal representation after the refresh
      refreshDrawing(true, null);
      
      // 9.5) report which template could not be found
      return (this._frameProfile == null ? ValidationResult.NoFrameProfile : 
               (this._implicitGlassTmpl == null ? ValidationResult.NoGlass :
                  (this._implicitBeadTmpl == null ? ValidationResult.NoBead : ValidationResult.Success)));
   }
   
   /**
    * This function exists, so that the profiles used by the rootFrame can
    * be only modified through this function (and not by the rootFrame)
    *
    * @param frame, t, movable, wnd, door, sill, bar the new ProfileTmpls to be used
    * @param doRefreshDrawing should the drawing be refreshed now, if anything changed
    */
   public final void setProfiles(ProfileTmpl frame, ProfileTmpl t, ProfileTmpl movable, ProfileTmpl wnd, ProfileTmpl door, ProfileTmpl sill, ProfileTmpl bar, boolean doRefreshDrawing) {
      boolean hasChanged = false;
      
      // 1) Set new ProfileTmpl to be used by CarpentryPrjElem itself
      if (this._frameProfile == null || !this._frameProfile.equals(frame)) {
         this._frameProfile = frame;
         hasChanged = true;
      }
      if (this._tProfile == null || !this._tProfile.equals(t)) {
         this._tProfile = t;
         hasChanged = true;
      }
      if (this._movableProfile == null || !this._movableProfile.equals(movable)) {
         this._movableProfile = movable;
         hasChanged = true;
      }
      if (this._wndProfile == null || !this._wndProfile.equals(wnd)) {
         this._wndProfile = wnd;
         hasChanged = true;
      }
      if (this._doorProfile == null || !this._doorProfile.equals(door)) {
         this._doorProfile = door;
         hasChanged = true;
      }
      if (this._doorSillProfile == null || !this._doorSillProfile.equals(sill)) {
         this._doorSillProfile = sill;
         hasChanged = true;
      }
      if (this._wideProfile == null || !this._wideProfile.equals(bar)) {
         this._wideProfile = bar;
         hasChanged = true;
      }
      
      // 2) refresh the drawing, if needed.
      if (doRefreshDrawing && hasChanged)
      {
         refreshDrawing(true, null);
      }
   }
   
   /**
    * Only here we set the GlassTmpl that the glasses are forced to have, if they don't
    * have their own GlassTmpl set. This feature should only be used by CarpentryPrjElem,
    * ideally only within its public setter functions.
    */
   public final void setImplicitGlassTmpl(GlassTmpl newGlassTmpl, boolean attemptToUpdateGlasses) {
      boolean hasChanged = false;
      
      // While the refresh runs, _oldImplicitGlassTmpl holds the previous implicit glass. This lets
      // findGlassTmpl with fallback map glasses still carrying the old implicit template onto the
      // new one.
      if (this._implicitGlassTmpl == null || !this._implicitGlassTmpl.equals(newGlassTmpl)) {
         this._oldImplicitGlassTmpl = this._implicitGlassTmpl;
         hasChanged = true;
      }
      this._implicitGlassTmpl = newGlassTmpl;

      // 4) refresh the drawing if changed, to apply changes to {frames[]}.glassTmpl
      if (hasChanged)
         refreshDrawing(false, null);
      // After the refresh, old equals current, so that mapping does nothing until the next change.
      this._oldImplicitGlassTmpl = this._implicitGlassTmpl;
   }
   
   /**
    * Only here we set the BeadTmpl that the glasses are forced to have, if they don't
    * have their own BeadTmpl set. This feature should only be used by CarpentryPrjElem,
    * ideally only within its public setter functions.
    */
   public final void setImplicitBeadTmpl(BeadTmpl newBeadTmpl, boolean attemptToUpdateGlasses) {
      boolean hasChanged = false;
      
      // Unlike glass, no old bead is tracked, so beads are not mapped from the previous implicit
      // bead.
      if (this._implicitBeadTmpl == null || !this._implicitBeadTmpl.equals(newBeadTmpl))
         hasChanged = true;
      this._implicitBeadTmpl = newBeadTmpl;

      if (hasChanged)
         refreshDrawing(false, null);
   }
   
   public final GlassTmpl findGlassTmpl(GlassTmpl currentTmpl, boolean fallbackToImplicit) {
      GlassTmpl foundTmpl = currentTmpl;
      
      if (foundTmpl != null) {
         // The current template is looked up again by name within the current glass range and
         // color, so a template outside them becomes null.
         foundTmpl = this._tmplLogic.findGlass(foundTmpl.getName(), GlassType.Any, _glassRange, _color, 0, 0);
      }
      
      if (foundTmpl == null) {
         if (fallbackToImplicit) {
            foundTmpl = _implicitGlassTmpl;
         }
         else {
            // Without fallback, any glass of the range and color is taken, which may also be null.
            foundTmpl = this._tmplLogic.findGlass(null, GlassType.Any, _glassRange, _color, 0, 0);
         }
      }

      // if fallbackToImplicit and the foundTmpl is the OLD _implicitGlassTmpl,
      // the current _implicitGlassTmpl is used instead
      if (fallbackToImplicit && foundTmpl != null && this._oldImplicitGlassTmpl != null &&
              foundTmpl.equals(this._oldImplicitGlassTmpl) ) {
         foundTmpl = _implicitGlassTmpl;
      }
      
      return foundTmpl;
   }
   
   public final BeadTmpl findBeadTmpl(BeadTmpl currentTmpl, GlassTmpl glass, ProfileTmpl profile, boolean fallbackToImplicit) {
      String material = this._glassRange;
      // When the project's glass range is SelectionAny, the glass's own range narrows the bead
      // search. A null _glassRange would throw here.
      if (glass != null && material.compareTo(IListItem.SelectionAny) == 0) {
         material = glass._range;
      }
      String range = profile == null ? IListItem.SelectionAny : profile._range;
      BeadTmpl foundTmpl = currentTmpl;
      
      // Lookup order: the current bead's name, then the implicit bead's name if fallback is on,
      // then any bead for the material, range and color.
      if (foundTmpl != null)
         foundTmpl = this._tmplLogic.findBead(foundTmpl.getName(), material, range, _color);
      if (fallbackToImplicit && foundTmpl == null && _implicitBeadTmpl != null)
         foundTmpl = this._tmplLogic.findBead(_implicitBeadTmpl.getName(), material, range, _color);
      if (foundTmpl == null)
         foundTmpl = this._tmplLogic.findBead(null, material, range, _color);

      return foundTmpl;
   }
   
   /**
    * Try to find the correct wnd tmpl. Fail safe measures are applied.
    *
    * @param currentTmpl the current wnd tmpl, could be null
    * @param tmplType the template type to look for
    * @param rootFrame the frame this tmpl will be applied on
    */
   public final WndTmpl findWndTmpl(WndTmpl currentTmpl, TmplType tmplType, CarpentryPolygon rootFrame) {
      WndTmpl foundTmpl = currentTmpl;
      
      if (foundTmpl != null) {
         // rootFrame and its _frameData must be non-null. The current name is tried first, then
         // any window template for the same frame data, fittings range, color and grid.
         foundTmpl = this._tmplLogic.findWnd(foundTmpl.getName(), tmplType, rootFrame._frameData._frameType,
                      rootFrame._frameData._swingType, rootFrame._frameData._openTo, this._fittingRange, IListItem.SelectionAny, _color, rootFrame.getGridX(), rootFrame.getGridY());
      }
      if (foundTmpl == null) {
         foundTmpl = this._tmplLogic.findWnd(null, tmplType, rootFrame._frameData._frameType,
                      rootFrame._frameData._swingType, rootFrame._frameData._openTo, this._fittingRange, IListItem.SelectionAny, _color, rootFrame.getGridX(), rootFrame.getGridY());
      }

      return foundTmpl;
   }
   
   /**
    * Try to find the correct net tmpl. Only looks the current tmpl up again;
    * null stays null.
    *
    * @param currentTmpl the current net tmpl, could be null
    * @param rootFrame the frame this tmpl will be applied on
    */
   public final NetTmpl findNetTmpl(NetTmpl currentTmpl, CarpentryPolygon rootFrame) {
      NetTmpl foundTmpl = currentTmpl;
      
      if (foundTmpl != null) {
         foundTmpl = this._tmplLogic.findNet(foundTmpl.getName(), FrameType.Any, _profileRange, _color, rootFrame.getGridX(), rootFrame.getGridY());
      }

      return foundTmpl;
   }
   
   /**
    * Redraws through the drawing panel or, when there is no panel and the
    * root frame is closed, rebuilds the root frame.
    */
   public final void refreshDrawing(boolean isTheRootFrameChanging, CarpentryPoint newCodePoint) {
      // With a panel, the panel rebuilds. Without one, only a closed frame is rebuilt, as a copy
      // that replaces _rootFrame; an open frame is left untouched.
      if (_uiPanel != null)
         this._uiPanel.rebuildFrame(isTheRootFrameChanging, newCodePoint);
      else if (this._rootFrame._isClosed) {
         try {
            this._rootFrame = CarpentryPolygon.copyFrame(this._rootFrame, this, isTheRootFrameChanging);
         }
         catch (Exception e) {
            // A failed copy is only logged, and the previous root frame stays in place.
            LogWriter.printLog(0, "refreshDrawing failed!", e);
         }
      }
   }
   
   /**
    * Updates the description of the root frame, then adds the materials of the
    * root frame, the additional materials and the linkage pieces to the store,
    * once for every piece of _piecesCount.
    */
   public final void exportMaterials(PolygonMaterialStore material, TmplRepository tmplLogic) {
      this._rootFrame.updateDescription();
      // Everything is added once per identical piece, so a _piecesCount of zero or less adds
      // nothing.
      for (int i = 0; i < _piecesCount; i++) {
         this._rootFrame.exportTo(material);
         material.assignLocation(this._additionalMaterials, this._name);
         material.addLinePieces(this._linkProfileTmplPieces, this._name, tmplLogic);
      }
   }
   
   public final double calculatePrice(CutListWriter html, int cuttingLoss) {
      StringBuffer errors = new StringBuffer();
      StringBuffer alerts = new StringBuffer();
      
      html.startDrawing();

      // validate the frame
      this._rootFrame.collectErrors(errors, alerts);
      
      // Errors stop pricing before the bitmap is saved and return 0. Alerts only show a message,
      // and pricing goes on.
      if (errors.length() > 0) {
         html.writeDrawingError(this._name, errors.toString());
         return 0;   //ERROR
      }
      
      if (alerts.length() > 0) {
         final String warningMessage = "<html><p><b>" + PTMessages.getString("Drawing") + " \"" + this._name + "\":</b></p>" +
                                       "<font color=\"blue\">" + 
                                       "<ul>" + alerts.toString() + "</ul></font>" +
                                       "</html>";
         JOptionPane.showMessageDialog(this._appLogic._mainFrame, warningMessage, PTMessages.getString("Attention"), JOptionPane.INFORMATION_MESSAGE );
      }
      // The file name uses _htmlCounter, which this class never changes, so callers must advance
      // it between drawings to avoid overwriting.
      this._uiPanel.saveAsBitmap(this._appLogic.getTmpDir()+ this._name +"_"+_htmlCounter, false, this._appLogic.carpentrySettings._colorPalette);
      
      PolygonMaterialStore price = new PolygonMaterialStore(this._appLogic, _centralizerLogic.cache);
      this.exportMaterials(price, _tmplLogic);

      double money;
      // The gross margin is a percentage added on top of the cost; e.g. a cost of 200 with a
      // margin of 25 gives 200 × 125 / 100 = 250.
      final double finalPrice = (money = price.totalCost(_appLogic.carpentrySettings.getBarLoss(), cuttingLoss))*((100.0F + _appLogic.carpentrySettings._grossMargin)/100.0F);

      html.writeElementDetails(this, finalPrice, _htmlCounter);

      return finalPrice;
   }
   
   public final void renderDrawing(CutListWriter html){
      // Needs a non-null _uiPanel and writes the details with a price of 0.
      this._uiPanel.saveAsBitmap(this._appLogic.getTmpDir()+ this._name +"_"+_htmlCounter,
            true, this._appLogic.carpentrySettings._colorPalette);
      html.startDrawing();
      html.writeElementDetails(this, 0, _htmlCounter);
   }

   /**
    * XStream serialization. Fields to be EXCLUDED from the xml serialization
    * are marked as transient.
    *
    * @param xStream the XStream instance to configure
    */
   public static void configureXStream(XStream xStream) {
      
      //<CarpentryPrjElem name="xxx" color="xxx"...>
      xStream.alias("CarpentryPrjElem", CarpentryPrjElem.class);
      
      // These aliases are the element names in saved files, so renaming one stops older files from
      // loading that field. XStream skips transient fields.
      xStream.aliasField("name", CarpentryPrjElem.class, "_name");
      
      xStream.aliasField("color", CarpentryPrjElem.class, "_color");
      xStream.aliasField("profileRange", CarpentryPrjElem.class, "_profileRange");
      xStream.aliasField("fittingRange", CarpentryPrjElem.class, "_fittingRange");
      xStream.aliasField("glassRange", CarpentryPrjElem.class, "_glassRange");
      
      xStream.aliasField("implicitGlassTmpl", CarpentryPrjElem.class, "_implicitGlassTmpl");
      xStream.aliasField("implicitBeadTmpl", CarpentryPrjElem.class, "_implicitBeadTmpl");
      
      xStream.aliasField("frameProfile",     CarpentryPrjElem.class, "_frameProfile");
      xStream.aliasField("tProfile",     CarpentryPrjElem.class, "_tProfile");
      xStream.aliasField("movableProfile",       CarpentryPrjElem.class, "_movableProfile");
      xStream.aliasField("wndProfile",     CarpentryPrjElem.class, "_wndProfile");
      xStream.aliasField("doorProfile",    CarpentryPrjElem.class, "_doorProfile");
      xStream.aliasField("doorSillProfile",    CarpentryPrjElem.class, "_doorSillProfile");
      xStream.aliasField("wideProfile",    CarpentryPrjElem.class, "_wideProfile");
      

      xStream.aliasField("doorSillWidth",    CarpentryPrjElem.class, "_doorSillWidth");
      xStream.aliasField("piecesCount", CarpentryPrjElem.class, "_piecesCount");

      
      xStream.aliasField("rootFrame", CarpentryPrjElem.class, "_rootFrame");

      xStream.aliasField("shapeType", CarpentryPrjElem.class, "_shapeType");
      xStream.aliasField("rootFrameType", CarpentryPrjElem.class, "_rootFrameType");
      
      xStream.aliasField("additionalMaterials", CarpentryPrjElem.class, "_additionalMaterials");
      xStream.aliasField("linkProfileTmplPieces", CarpentryPrjElem.class, "_linkProfileTmplPieces");

      xStream.aliasField("sysToUsrScale",     CarpentryPrjElem.class, "_sysToUsrScale");
   }
   
   /**
    * Called after deserialization; returns this object unchanged.
    */
   private Object readResolve() {
      // Returns the same object, so the transient fields stay null until setLogics is called.
      return this;
   }
   
   private ProfileTmpl findProfileTmpl(ProfileTmpl currentTmpl, ProfileType type) {
      ProfileTmpl foundTmpl = currentTmpl;
      
      // The current profile is kept only if its name still exists for this type, range and color;
      // otherwise any matching profile is taken, or null.
      if (foundTmpl != null) {
         foundTmpl = this._tmplLogic.findProfile(foundTmpl.getName(), type, _profileRange, _color, 0, 0);
      }
      if (foundTmpl == null) {
         foundTmpl = this._tmplLogic.findProfile(null, type, _profileRange, _color, 0, 0);
      }
      
      return foundTmpl;
   }
}
