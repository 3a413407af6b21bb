/*
 * Builds structure templates of the right subclass for a template type and resolves profile
 * widths. createNewTmpl is static and needs no setup, while getProfileWidth forwards to the
 * abstract width methods of the concrete factory held in Factory, which must be assigned before
 * that call.
 */
package activeteam.pt.tmpl.core;

import activeteam.core.IListItem;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.TmplType;

import java.util.LinkedList;

public abstract class TmplFactory {
	public static TmplFactory Factory = null;
	
	public static StructureTmpl createNewTmpl(TmplType tmplType, String tmplName) {
		StructureTmpl res = null;
				
		// Fitting and Wnd both yield a WndTmpl that keeps the given type; a type with no case here
		// leaves res null, so the caller gets null.
		switch(tmplType) {
		case Profile:
			res = new ProfileTmpl(tmplName);
			break;
		
		case Bead:
			res = new BeadTmpl(tmplName);
			break;
			
		case Fitting:	// fall through
		case Wnd:
			res = new WndTmpl(tmplType, tmplName);
			break;
			
		case Glass:
			res = new GlassTmpl(tmplName);
			break;
			
		case Net:
			res = new NetTmpl(tmplName);
			break;
		}
		
		return res;
	}
	
	public static int getProfileWidth(ProfileTmpl profileTmpl) {
		if (profileTmpl._tmplType == TmplType.Bead)
			return Factory.getBeadWidth(profileTmpl._name, profileTmpl._materials);
		else return Factory.getProfileWidth(profileTmpl._name, profileTmpl._profileType, profileTmpl._materials);
	}
	
	protected abstract int getBeadWidth(String profileName, LinkedList<IListItem> materials);
	protected abstract int getProfileWidth(String profileGroup, ProfileType profileType, LinkedList<IListItem> materials);
}
