/*
 * Models one carpentry element of a project: its color and material-range choices, its profile,
 * glass and bead templates, its root drawing polygon and any extra materials, and it prices that
 * element. The constructor and setLogic bind the transient template finder and centralizer.
 * applyMaterialRanges and updateProfiles then re-resolve every template against the current color
 * and ranges, falling back to the finder's defaults, and redraw. fillMaterials and calculatePrice
 * export the polygon into a MaterialsCollector and send the result to an HtmlOfferWriter. Static
 * _lastUsed* fields carry the latest selections over to new instances, and configureXStream and
 * readResolve support XML persistence.
 */
package activeteam.pt.prj.core;

import activeteam.core.IListItem;
import activeteam.core.TreeData;
import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.IPrjElem;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.RootFrameType;
import activeteam.pt.core.SplitType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.centralizer.CentralizerLogic;
import activeteam.pt.db.materials.MaterialsCollector;
import activeteam.pt.drawing.core.CarpentryPoint;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.ui.FrameDrawingPanel;
import activeteam.pt.html.HtmlOfferWriter;
import activeteam.pt.settings.logic.ProjectSettings;
import activeteam.pt.tmpl.logic.ProfileTmplFinder;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.toolkit.LogWriter;

import com.thoughtworks.xstream.XStream;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class CarpentryPrjElem
		extends TreeData
		implements IPrjElem, Serializable {

	/**
	 * Transient logic references are not persisted, so after loading they stay null until setLogic
	 * binds them. setLogic must therefore run before any resolve, refresh or pricing call.
	 */
	public transient ProjectSettings _appLogic = null;
	public transient CentralizerLogic _centralizerLogic = null;
	public transient ProfileTmplFinder _tmplLogic = null;
	/**
	 * Shared by all instances; renderHtml appends it to the image file name and hands it to the
	 * offer writer.
	 */
	public static transient int _htmlCounter = 0;

	/**
	 * fillMaterials exports the whole material set once per piece, so a count of 3 adds three
	 * copies.
	 */
	public int _piecesCount = 1;
	/**
	 * Static selections shared by all elements. The constructor seeds a new element from them, and
	 * applyMaterialRanges and setLogic overwrite them.
	 */
	public static transient String _lastUsedColor = IListItem.SelectionAny;
	public static transient String _lastUsedProfileRange = IListItem.SelectionAny;
	public static transient String _lastUsedFittingRange = IListItem.SelectionAny;
	public static transient String _lastUsedGlassRange = IListItem.SelectionAny;

	/**
	 * setLogic resets each of these to SelectionAny when the centralizer does not list the stored
	 * value.
	 */
	public String _color = IListItem.SelectionAny;
	public String _profileRange = IListItem.SelectionAny;
	public String _fittingRange = IListItem.SelectionAny;
	public String _glassRange = IListItem.SelectionAny;

	/**
	 * Defaults for glazing; getProfileForFrame also returns the bead template for BeadFrame
	 * frames.
	 */
	public GlassTmpl _implicitGlassTmpl = null;
	public BeadTmpl _implicitBeadTmpl = null;

	public ProfileTmpl _frameProfile = null;
	public ProfileTmpl _tProfile = null;
	public ProfileTmpl _movableProfile = null;
	public ProfileTmpl _wndProfile = null;
	public ProfileTmpl _doorProfile = null;
	public ProfileTmpl _doorSillProfile = null;
	public ProfileTmpl _wideProfile = null;

	public LinkedList _additionalMaterials = new LinkedList();
	public LinkedList _linkProfileTmplPieces = new LinkedList();

	public int _doorSillWidth = 10;

	/**
	 * Passed to every CarpentryPolygon that rebuildFrame creates.
	 */
	public double _sysToUsrScale = 8.0;

	public CarpentryPolygon _rootFrame = null;
	/**
	 * When null, refreshDrawing copies the polygon instead of asking the panel to rebuild.
	 */
	public transient FrameDrawingPanel _uiPanel = null;

	/* previous implicit templates, used while resolving their replacements */
	private transient GlassTmpl _oldImplicitGlassTmpl = null;
	/**
	 * setImplicitGlass and setImplicitBead set these back to the current template after redrawing,
	 * and setLogic clears them.
	 */
	private transient BeadTmpl _oldImplicitBeadTmpl = null;

	private FrameShapeType _shapeType = FrameShapeType.Custom;
	private RootFrameType _rootFrameType = RootFrameType.Normal;

	/**
	 * rebuildFrame runs first because it creates _rootFrame and _uiPanel, which updateProfiles'
	 * redraw relies on. The polygon is built while _frameProfile is still null, as a 2000 by 1500
	 * rectangle with zero position, size and arch.
	 */
	public CarpentryPrjElem(ProfileTmplFinder clazz, CentralizerLogic centr) {
		_appLogic=clazz.appSettings;
		_tmplLogic=clazz;
		_centralizerLogic=centr;
		rebuildFrame(2000,1500,0,0,0,0,0,FrameShapeType.Rectangle);
		applyMaterialRanges(_lastUsedColor,_lastUsedProfileRange,_lastUsedFittingRange,_lastUsedGlassRange,_rootFrameType);
		refreshDrawing(true,null);
	}
	
	/**
	 * Acts only when either reference differs by identity. It revalidates the selections,
	 * re-resolves the profiles, rebinds extra materials and template pieces, warns if any were
	 * dropped, then resets and redraws with a new panel.
	 */
	public final void setLogic(ProfileTmplFinder clazz,CentralizerLogic centr){
		if(_tmplLogic!=clazz||_centralizerLogic!=centr){
			_appLogic=clazz.appSettings;
			_tmplLogic=clazz;
			_centralizerLogic=centr;
			
			/* fix color and material ranges if necessary */
			if(_color==null||!_centralizerLogic.getColors().contains(_color))
				_color=IListItem.SelectionAny;
			if(_profileRange==null||!_centralizerLogic.getRanges(MaterialType.Profile).contains(_profileRange))
				_profileRange=IListItem.SelectionAny;
			if(_fittingRange==null||!_centralizerLogic.getRanges(MaterialType.Fittings).contains(_fittingRange))
				_fittingRange=IListItem.SelectionAny;
			if(_glassRange==null||!_centralizerLogic.getRanges(MaterialType.Glass).contains(_glassRange))
				_glassRange=IListItem.SelectionAny;
			
			_oldImplicitGlassTmpl=null;
			_oldImplicitBeadTmpl=null;
			_lastUsedColor=_color;
			_lastUsedProfileRange=_profileRange;
			_lastUsedFittingRange=_fittingRange;
			_lastUsedGlassRange=_glassRange;
			updateProfiles();
			
			/* fix materials */
			boolean osd=true;
			// Each stored material is replaced by the centralizer's material with the same code,
			// and the old piece list is carried over; an unmatched code drops that material and
			// triggers the warning.
			LinkedList list=_additionalMaterials;
			_additionalMaterials=new LinkedList();
			for(IListItem i:(LinkedList<IListItem>)list){
				CarpentryMaterial p,m=(CarpentryMaterial)i;
				if((p=_centralizerLogic.findMaterial(m._code))!=null){
					p._piecesList=m._piecesList;
					_additionalMaterials.add(p);
				}else
					osd=false;
			}
			
			/* fix pieces of template */
			list=_linkProfileTmplPieces;
			_linkProfileTmplPieces=new LinkedList();
			for(IListItem i:(LinkedList<IListItem>)list){
				MaterialsPiece m=(MaterialsPiece)i;
				ProfileTmpl p;
				if((p=_tmplLogic.find(m._name))!=null)
					_linkProfileTmplPieces.add(m);
				else
					osd=false;
			}
			
			if(!osd)
				JOptionPane.showMessageDialog(_appLogic._mainFrame,
						"Some additional materials were lost!",
						PTMessages.getString("Attention"),
						JOptionPane.INFORMATION_MESSAGE);
			
			// The reset and redraw use the new logic objects; the new panel is then bound to this
			// element.
			_rootFrame.reset();
			refreshDrawing(false,null);
			_uiPanel=new FrameDrawingPanel(this);
		}
	}
	
	public final RootFrameType getRootFrameType(){
		return _rootFrameType;
	}

	/**
	 * True for both Sliding and SlidingX2 root frames.
	 */
	public final boolean isAnySliding(){
		return (_rootFrameType==RootFrameType.Sliding||_rootFrameType==RootFrameType.SlidingX2)?true:false;
	}

	public final boolean isSliding(){
		return (_rootFrameType==RootFrameType.Sliding)?true:false;
	}

	public final boolean isSlidingX2(){
		return (_rootFrameType==RootFrameType.SlidingX2)?true:false;
	}

	public final boolean isCustomShape(){
		return (_shapeType==FrameShapeType.Custom)?true:false;
	}

	/**
	 * TwoWings always uses the movable profile. Other split types use it only off the drawing on a
	 * sliding frame. Example: a sliding frame with onDrawing true and a split other than TwoWings
	 * returns _tProfile.
	 */
	public final ProfileTmpl getSplitProfile(SplitType splitType,boolean onDrawing){
		if(splitType==SplitType.TwoWings||(!onDrawing&&isAnySliding()))
			return _movableProfile;
		else
			return _tProfile;
	}
	
	/**
	 * Frame types not listed, plus any value that falls out of the switch, get the door profile.
	 */
	public final ProfileTmpl getProfileForFrame(FrameType ft){
		switch(ft){
		case BalconyDoor:
		case InteriorDoor:
		case Wnd:
			return _wndProfile;
		case Fixed:
			return _frameProfile;
		case BeadFrame:
			return _implicitBeadTmpl;
		}
		return _doorProfile;
	}

	/**
	 * Each side is divided by 1000 before multiplying, so a 2000 by 1500 size gives 3.0.
	 */
	public final double getArea(){
		Dimension d=_rootFrame.computeSize(true);
		return (double)d.width/1000.0*(double)d.height/1000.0;
	}

	/**
	 * Custom starts an empty polygon that carries only the scale. Every other shape gets the wall
	 * and opening dimensions, the arch percentage and the current frame profile. The panel is
	 * always replaced.
	 */
	public final void rebuildFrame(int wallWidth,int wallHeight,
			int x,int y,int width,int height,int archPct,FrameShapeType st){
		_shapeType=st;
		switch(_shapeType){
			case Custom:
				_rootFrame=new CarpentryPolygon(this,_sysToUsrScale);
				break;
			default:
				_rootFrame=new CarpentryPolygon(wallWidth,wallHeight,x,y,width,height,archPct,st,this,_sysToUsrScale,_frameProfile);
				break;
		}
		_uiPanel=new FrameDrawingPanel(this);
	}
	
	/**
	 * Stores the choices on this element and in the shared statics, then returns updateProfiles'
	 * outcome.
	 */
	public final BuildResult applyMaterialRanges(String color,String profileRange,String fittingRange,String glassRange,RootFrameType ft){
		_color=color;
		_profileRange=profileRange;
		_fittingRange=fittingRange;
		_glassRange=glassRange;
		_rootFrameType=ft;
		_lastUsedColor=_color;
		_lastUsedProfileRange=_profileRange;
		_lastUsedFittingRange=_fittingRange;
		_lastUsedGlassRange=_glassRange;
		return updateProfiles();
	}

	/**
	 * Sliding types resolve only frame, T, wing and movable profiles; door, sill and wide-bar
	 * profiles keep their previous values.
	 */
	public final BuildResult updateProfiles(){
		boolean pastToUi=false;
		if(_rootFrameType==RootFrameType.Sliding){
			_frameProfile=resolveProfileTmpl(_frameProfile,ProfileType.SlidingFrame);
			_tProfile=resolveProfileTmpl(_tProfile,ProfileType.T);
			_wndProfile=resolveProfileTmpl(_wndProfile,ProfileType.SlidingWing);
			_movableProfile=resolveProfileTmpl(_movableProfile,ProfileType.TSliding);
		}else if(_rootFrameType==RootFrameType.SlidingX2){
			_frameProfile=resolveProfileTmpl(_frameProfile,ProfileType.SlidingX2Frame);
			_tProfile=resolveProfileTmpl(_tProfile,ProfileType.T);
			_wndProfile=resolveProfileTmpl(_wndProfile,ProfileType.SlidingWing);
			_movableProfile=resolveProfileTmpl(_movableProfile,ProfileType.MovableSliding);
		}else{
			_frameProfile=resolveProfileTmpl(_frameProfile,ProfileType.Frame);
			_tProfile=resolveProfileTmpl(_tProfile,ProfileType.T);
			_movableProfile=resolveProfileTmpl(_movableProfile,ProfileType.Movable);
			_wndProfile=resolveProfileTmpl(_wndProfile,ProfileType.Wnd);
			_doorProfile=resolveProfileTmpl(_doorProfile,ProfileType.Door);
			_doorSillProfile=resolveProfileTmpl(_doorSillProfile,ProfileType.DoorSill);
			_wideProfile=resolveProfileTmpl(_wideProfile,ProfileType.WideBar);
		}
		// pastToUi is false, so setProfiles does not redraw; the single redraw happens below.
		setProfiles(_frameProfile,_tProfile,_movableProfile,_wndProfile,_doorProfile,_doorSillProfile,_wideProfile,pastToUi);
		
		// Glass must be set before the bead, because bead resolution reads the glass's range and
		// the frame profile's range. Neither call keeps the current template, so a missing name
		// falls back to the finder's default.
		setImplicitGlass(resolveGlassTmpl(_implicitGlassTmpl,false),true);
		setImplicitBead(resolveBeadTmpl(_implicitBeadTmpl,_implicitGlassTmpl,_frameProfile,false),true);

		refreshDrawing(true,null);

		// Reports the first missing piece in the order frame, glass, bead. Example: frame found
		// but no glass yields NoGlass even if the bead is also missing.
		return (_frameProfile==null)?BuildResult.NoFrameProfile
				:((_implicitGlassTmpl==null)?BuildResult.NoGlass
						:((_implicitBeadTmpl==null)?BuildResult.NoBead:BuildResult.Success));
	}

	/**
	 * A slot is replaced when it is null or not equal to the argument. A redraw happens only when
	 * something changed and onSync is true.
	 */
	public final void setProfiles(ProfileTmpl frameProfile,ProfileTmpl tProfile,ProfileTmpl movableProfile,ProfileTmpl wndProfile,
			ProfileTmpl doorProfile,ProfileTmpl doorSillProfile,ProfileTmpl wideBarProfile,boolean onSync){
		boolean anyChanges=false;
		if(_frameProfile==null||!_frameProfile.equals(frameProfile)){
			_frameProfile=frameProfile;
			anyChanges=true;
		}
		if(_tProfile==null||!_tProfile.equals(tProfile)){
			_tProfile=tProfile;
			anyChanges=true;
		}
		if(_movableProfile==null||!_movableProfile.equals(movableProfile)){
			_movableProfile=movableProfile;
			anyChanges=true;
		}
		if(_wndProfile==null||!_wndProfile.equals(wndProfile)){
			_wndProfile=wndProfile;
			anyChanges=true;
		}
		if(_doorProfile==null||!_doorProfile.equals(doorProfile)){
			_doorProfile=doorProfile;
			anyChanges=true;
		}
		if(_doorSillProfile==null||!_doorSillProfile.equals(doorSillProfile)){
			_doorSillProfile=doorSillProfile;
			anyChanges=true;
		}
		if(_wideProfile==null||!_wideProfile.equals(wideBarProfile)){
			_wideProfile=wideBarProfile;
			anyChanges=true;
		}
		
		if(anyChanges&&onSync)
			refreshDrawing(true,null);
	}
	
	/**
	 * While the redraw runs, _oldImplicitGlassTmpl holds the replaced template, so a keepCurrent
	 * resolution reached during it can map the old default to the new one. Afterwards both fields
	 * hold the same template.
	 */
	public final void setImplicitGlass(GlassTmpl glassTmpl,boolean onSync){
		boolean anyChanges=false;
		if(_implicitGlassTmpl==null||!_implicitGlassTmpl.equals(glassTmpl)){
			_oldImplicitGlassTmpl=_implicitGlassTmpl;
			anyChanges=true;
		}
		_implicitGlassTmpl=glassTmpl;
		if(anyChanges)
			refreshDrawing(false,null);
		_oldImplicitGlassTmpl=_implicitGlassTmpl;
	}

	/**
	 * Same scheme as setImplicitGlass, applied to the bead.
	 */
	public final void setImplicitBead(BeadTmpl beadTmpl,boolean onSync){
		boolean anyChanges=false;
		if(_implicitBeadTmpl==null||!_implicitBeadTmpl.equals(beadTmpl)){
			_oldImplicitBeadTmpl=_implicitBeadTmpl;
			anyChanges=true;
		}
		_implicitBeadTmpl=beadTmpl;
		if(anyChanges)
			refreshDrawing(false,null);
		_oldImplicitBeadTmpl=_implicitBeadTmpl;
	}

	/**
	 * Looks up the current glass by name under the current range and color. If that fails,
	 * keepCurrent returns the implicit glass; otherwise it asks the finder for its default by
	 * passing a null name.
	 */
	public final GlassTmpl resolveGlassTmpl(GlassTmpl currentGlassTmpl,boolean keepCurrent){
		/* try to obtain new instance of currently used glass */
		GlassTmpl gt=(currentGlassTmpl!=null)?
				_tmplLogic.find(currentGlassTmpl.getName(),GlassType.Any,_glassRange,_color,0,0):null;
		if(gt==null)
			/* if currently used glass not found then fall back to
			 * the implicit glass or to the default glass */
			gt=keepCurrent?_implicitGlassTmpl
					:_tmplLogic.find(null,GlassType.Any,_glassRange,_color,0,0);
		// A result equal to the previous implicit glass means the element was following the
		// default, so it follows the new default instead.
		if(keepCurrent&&gt!=null&&_oldImplicitGlassTmpl!=null&&gt.equals(_oldImplicitGlassTmpl)){
			gt=_implicitGlassTmpl;
		}
		return gt;
	}

	/**
	 * When the element's glass range is SelectionAny, the given glass's own range narrows the
	 * search. The profile range comes from pe, or is SelectionAny when pe is null.
	 */
	public final BeadTmpl resolveBeadTmpl(BeadTmpl currentBeadTmpl,GlassTmpl ge,ProfileTmpl pe,boolean keepCurrent){
		String glassRange=_glassRange;
		if(ge!=null&&_glassRange.compareTo(IListItem.SelectionAny)==0)
			glassRange=ge._range;
		String profileRange=(pe==null)?IListItem.SelectionAny:pe._range;
		BeadTmpl gt=(currentBeadTmpl!=null)?
				_tmplLogic.find(currentBeadTmpl.getName(),glassRange,profileRange,_color)
				:null;
		// With keepCurrent, a missing current bead falls back to the implicit bead's name before
		// the finder's default is used.
		if(keepCurrent){
			if(gt==null&&_implicitBeadTmpl!=null)
				gt=_tmplLogic.find(_implicitBeadTmpl.getName(),glassRange,profileRange,_color);
		}
		if(gt==null){
			gt=_tmplLogic.find(null,glassRange,profileRange,_color);
		}
		BeadTmpl bt;
		// Like resolveGlassTmpl, this moves a bead that tracked the old implicit bead onto the
		// current one, but only if the finder still finds that bead under these ranges.
		if(keepCurrent&&gt!=null&&_oldImplicitBeadTmpl!=null&&gt.equals(_oldImplicitBeadTmpl)
				&&(bt=_tmplLogic.find(_implicitBeadTmpl.getName(),glassRange,profileRange,_color))!=null){
			gt=bt;
		}
		return gt;
	}

	/**
	 * Tries the current name first, then the default, filtered by template type, the frame's type,
	 * swing and opening side, fitting range, any profile range, color and the frame's pixel size.
	 */
	public final WndTmpl resolveWndTmpl(WndTmpl currentWndTmpl,TmplType tt,CarpentryPolygon cpFrame){
		WndTmpl wt=(currentWndTmpl!=null)?
				_tmplLogic.find(currentWndTmpl.getName(),
						tt,
						cpFrame._frameData._frameType,
						cpFrame._frameData._swingType,
						cpFrame._frameData._openTo,
						_fittingRange,
						IListItem.SelectionAny,
						_color,
						cpFrame.getPixelWidth(),
						cpFrame.getPixelHeight())
						:null;
		if(wt==null)
			wt=_tmplLogic.find(null,
						tt,
						cpFrame._frameData._frameType,
						cpFrame._frameData._swingType,
						cpFrame._frameData._openTo,
						_fittingRange,
						IListItem.SelectionAny,
						_color,
						cpFrame.getPixelWidth(),
						cpFrame.getPixelHeight());
		return wt;
	}

	/**
	 * Has no default fallback: a null current template, or a name no longer found, gives null.
	 */
	public final NetTmpl resolveNetTmpl(NetTmpl currentNetTmpl,FrameType  ft,CarpentryPolygon cpFrame){
		return (currentNetTmpl!=null)?
				_tmplLogic.find(currentNetTmpl.getName(),
						ft,
						_profileRange,
						_color,
						cpFrame.getPixelWidth(),
						cpFrame.getPixelHeight())
						:null;
	}

	/**
	 * With a panel, the panel rebuilds. Otherwise a closed polygon is replaced by a copy bound to
	 * this element. On failure the error is logged and the old polygon stays.
	 */
	public final void refreshDrawing(boolean rebuildFrames,CarpentryPoint TP){
		if(_uiPanel!=null){
			_uiPanel.rebuild(rebuildFrames,TP);
		}else
			if(_rootFrame._isClosed){
				try{
					_rootFrame=CarpentryPolygon.copyPolygon(_rootFrame,this,rebuildFrames);
				}catch(Exception e){LogWriter.printLog(0,"refreshDrawing failed!",e);}
		}
	}

	/**
	 * Descriptions are refreshed once. Each piece then adds the polygon's materials, the extra
	 * materials and the template pieces, all labeled with the element's full name.
	 */
	@SuppressWarnings("unchecked")
	public final void fillMaterials(MaterialsCollector mp,ProfileTmplFinder clazz){
		_rootFrame.updateDescriptions();
		for(int j=0;j<_piecesCount;j++){
			_rootFrame.exportTo(mp);
			mp.assignLocation(_additionalMaterials,getFullName());
			mp.addLines(_linkProfileTmplPieces,getFullName(),clazz);
		}
	}

	/**
	 * Any drawing error skips pricing: the errors are written and 0 is returned. Warnings are only
	 * shown and do not stop pricing.
	 */
	public final double calculatePrice(HtmlOfferWriter writer,int barLossPct){
		StringBuffer drawingErrors=new StringBuffer();
		StringBuffer drawingWarnings=new StringBuffer();
		writer.begin();
		_rootFrame.collectErrors(drawingErrors,drawingWarnings);
		boolean draftOk=true;
		if(drawingErrors.length()>0)
			draftOk=false;
		if(draftOk){
			if(drawingWarnings.length()>0){
				JOptionPane.showMessageDialog(_appLogic._mainFrame,
						"<html><p><b>"+PTMessages.getString("Drawing")+" \""+getFullName()+"\":</b></p>"+
						"<font color=\"blue\">"+
						"<ul>"+drawingWarnings.toString()+"</ul>"+
						"</font></html>",
						PTMessages.getString("Attention"),
						JOptionPane.INFORMATION_MESSAGE);
			}
			renderHtml(false);
			MaterialsCollector hp=new MaterialsCollector(_appLogic,_centralizerLogic.materialsBase);
			fillMaterials(hp,_tmplLogic);
			double materialCost=hp.computeTotal(_appLogic.settings.getBarLoss(),barLossPct);
			// Gross margin is a percentage added on top. Example: material cost 1000 with margin
			// 20 gives 1000*120/100 = 1200.
			double grossCost=materialCost*((100f+_appLogic.settings._grossMargin)/100f);
			writer.writeElementDetails(this,grossCost,_htmlCounter);
			return grossCost;
		}else{
			writer.writeDrawingError(getFullName(),drawingErrors.toString());
			return 0;
		}
	}
	
	/**
	 * The image goes to the temp directory as full name, underscore, counter; the counter is
	 * returned so callers can refer to the file.
	 */
	public final int renderHtml(boolean force){
		_uiPanel.saveAsBmp(_appLogic.getTmpDir()+getFullName()+"_"+_htmlCounter,force,_appLogic.settings._colorPalette);
		return _htmlCounter;
	}
	
	/**
	 * Forces a fresh image and writes the element's details with a zero price.
	 */
	public final void printPrice(HtmlOfferWriter writer){
		renderHtml(true);
		writer.begin();
		writer.writeElementDetails(this,0,_htmlCounter);
	}
	
	/**
	 * Maps the persisted fields to names without the underscore prefix; the same configuration is
	 * needed for both writing and reading.
	 */
	public static void configureXStream(XStream xs){
		xs.alias("CarpentryPrjElem",CarpentryPrjElem.class);
		xs.aliasField("group",CarpentryPrjElem.class,"_group");
		xs.aliasField("subgroup",CarpentryPrjElem.class,"_subgroup");
		xs.aliasField("name",CarpentryPrjElem.class,"_name");
		xs.aliasField("color",CarpentryPrjElem.class,"_color");
		xs.aliasField("profileRange",CarpentryPrjElem.class,"_profileRange");
		xs.aliasField("fittingRange",CarpentryPrjElem.class,"_fittingRange");
		xs.aliasField("glassRange",CarpentryPrjElem.class,"_glassRange");
		xs.aliasField("implicitGlassTmpl",CarpentryPrjElem.class,"_implicitGlassTmpl");
		xs.aliasField("implicitBeadTmpl",CarpentryPrjElem.class,"_implicitBeadTmpl");
		xs.aliasField("frameProfile",CarpentryPrjElem.class,"_frameProfile");
		xs.aliasField("tProfile",CarpentryPrjElem.class,"_tProfile");
		xs.aliasField("movableProfile",CarpentryPrjElem.class,"_movableProfile");
		xs.aliasField("wndProfile",CarpentryPrjElem.class,"_wndProfile");
		xs.aliasField("doorProfile",CarpentryPrjElem.class,"_doorProfile");
		xs.aliasField("doorSillProfile",CarpentryPrjElem.class,"_doorSillProfile");
		xs.aliasField("wideProfile",CarpentryPrjElem.class,"_wideProfile");
		xs.aliasField("doorSillWidth",CarpentryPrjElem.class,"_doorSillWidth");
		xs.aliasField("piecesCount",CarpentryPrjElem.class,"_piecesCount");
		xs.aliasField("rootFrame",CarpentryPrjElem.class,"_rootFrame");
		xs.aliasField("shapeType",CarpentryPrjElem.class,"_shapeType");
		xs.aliasField("rootFrameType",CarpentryPrjElem.class,"_rootFrameType");
		xs.aliasField("additionalMaterials",CarpentryPrjElem.class,"_additionalMaterials");
		xs.aliasField("linkProfileTmplPieces",CarpentryPrjElem.class,"_linkProfileTmplPieces");
		xs.aliasField("sysToUsrScale",CarpentryPrjElem.class,"_sysToUsrScale");
	}

	/**
	 * Runs after deserialization and supplies group "1" and an empty subgroup when the XML lacks
	 * them.
	 */
	private Object readResolve(){
		if(_group==null)
			_group="1";
		if(_subgroup==null)
			_subgroup="";
		return this;
	}
	
	/**
	 * Looks up the current profile by name under the current range and color, then falls back to
	 * the finder's default for that profile type.
	 */
	private ProfileTmpl resolveProfileTmpl(ProfileTmpl currentProfile,ProfileType pt){
		ProfileTmpl pr=(currentProfile!=null)?
				_tmplLogic.find(currentProfile.getName(),pt,_profileRange,_color,0,0)
				:null;
		if(pr==null)
			pr=_tmplLogic.find(null,pt,_profileRange,_color,0,0);
		return pr;
	}
}
