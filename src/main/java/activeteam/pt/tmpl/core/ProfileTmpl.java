package activeteam.pt.tmpl.core;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.TmplType;

import java.util.StringTokenizer;

public class ProfileTmpl extends StructureTmpl {
	public transient ProfileType _profileType = ProfileType.Any;

	/**
	 * Cached lazily. A value of 0 or less means it is not resolved yet and is looked up through
	 * TmplFactory.
	 */
	private transient int _width = 0;

	//Default profile's widths
	private final static int _frameWidth = 100;
	private final static int _zWidth = 80;
	private final static int _doorZTWidth = 90;
	private final static int _tWidth = 80;
	private final static int _movableFakeWidth = 40;
	private final static int _usrDoorSill = 20;
	private final static int _wideBar = 200;
	protected final static int _beadWidth = 20;
	
	private static final long serialVersionUID = 2011L;

	public ProfileTmpl(String name) {
		super(name);
		_tmplType = TmplType.Profile;
	}

	/**
	 * Returns clone of this object with the given name.
	 * @param name
	 */
	public StructureTmpl clone(String name) {
		ProfileTmpl newProfile = new ProfileTmpl(name);
		copyCommonDataTo(newProfile);
		newProfile._profileType = _profileType;
		newProfile._width = _width;
		return newProfile;
	}
	
	/**
	 * Profile is compatible when its type is ProfileType.Any, the given type is ProfileType.Any
	 * or both types are the same.
	 * @return boolean
	 * @param pType - Profile type to check
	 */
	public boolean isCompatibleWith(ProfileType pType) {
		if ((_profileType != pType) && (_profileType != ProfileType.Any) && (pType != ProfileType.Any)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns string representation of this profile template.
	 */
	public String getDataAsString() {
		String data = "";
		// Subclasses such as BeadTmpl end with a bare delimiter. StringTokenizer skips the empty
		// token, so the reader expects no extra field.
		if (_tmplType == TmplType.Profile) {
			data = super.getDataAsString() + _delimiter + _profileType.value();
		} else {
			data = super.getDataAsString() + _delimiter;
		}
		return data;
	}
	
	/**
	 * Gets data from the StringTokenizer String formatted array. 
	 * The structure array must begin with "name".
	 * @param st
	 */
	public void getDataFromStringTokenizer(StringTokenizer st) {
		super.getDataFromStringTokenizer(st);
		if (_tmplType == TmplType.Profile) {
			_profileType = ProfileType.getType( Integer.parseInt(st.nextToken()) ); 
		}
	}
	
	/**
	 * True for frame, window, door and the sliding frame and wing types. Every other type,
	 * including Any, gives false.
	 */
	public boolean isPastedProfile() {
		switch(_profileType) {
			case Frame:
			case Wnd:
			case Door:
			case SlidingFrame:
			case SlidingX2Frame:
			case SlidingWing:
				return true;
		}
		return false;
	}
	
	/**
	 * Returns width of the given profile template or a default width by its frame or profile type.
	 */
	public static int getWidth(ProfileTmpl pTmpl, FrameType fType, ProfileType pType) {
		// Order: the template's cached or looked-up width, then a default by pType, or by fType
		// when pType is Any. A null template with Any and Door gives 90.
		int width = 0;
		if (pTmpl != null) {
			// A lookup result of 0 stays unresolved, so the lookup is repeated on the next call.
			if (pTmpl._width <= 0) {
				pTmpl._width = TmplFactory.getProfileWidth(pTmpl);
			}
			width = pTmpl._width;
		}
		// Defaults apply only when no template is given or its width resolves to exactly 0.
		if (width == 0) {
			if (pType != ProfileType.Any) {
				switch(pType) {
					case Frame: width = _frameWidth; break;
					case Wnd: width = _zWidth; break;
					case Door: width = _doorZTWidth; break;
					case T: width = _tWidth; break;
					case TSliding: 
					case MovableSliding: 
					case Movable: width = _movableFakeWidth; break;
					case DoorSill: width = _usrDoorSill; break;
					case WideBar: width = _wideBar; break;
					case Bead: width = _beadWidth; break;
					default: 
						width = _zWidth;
						break;
				}
			} else {
				switch(fType) {
					case Fixed: width = _frameWidth; break;
					case Wnd: width = _zWidth; break;
					case InteriorDoor: width = _zWidth; break;
					case BalconyDoor: width = _zWidth; break;
					case Door: width = _doorZTWidth; break;
					case BeadFrame: width = _beadWidth; break;
					default: 
						width = _zWidth;
						break;
				}
			} 
		}
		return width;
	}
	/**
	 * Checks if profile has valid width
	 */
	public boolean hasValidWidth() {
		// Resolves and caches the width the same way getWidth does. Any nonzero result counts as
		// valid.
		if (_width <= 0) {
			_width = TmplFactory.getProfileWidth(this);
		}
		if (_width != 0) {
			return true;
		}
		return false;
	}

}
