package activeteam.pt.tmpl.core;

import activeteam.pt.core.TmplType;

public class BeadTmpl extends ProfileTmpl {
	private static final long serialVersionUID = 2011L;
	
	public BeadTmpl(String name) {
		super(name);
		// Replaces the Profile type set by the ProfileTmpl constructor. ProfileTmpl then writes
		// and reads no profile-type field for beads.
		_tmplType = TmplType.Bead;
	}

	/**
	 * Returns clone of this object with the given name.
	 * @param name
	 */
	public StructureTmpl clone(String name) {
		BeadTmpl newTmpl = new BeadTmpl(name);
		copyCommonDataTo(newTmpl);
		return newTmpl;
	}

}
