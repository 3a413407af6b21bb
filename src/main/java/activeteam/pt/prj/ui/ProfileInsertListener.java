/*
 * Inserts a new piece for the profile selected in a ProfileEditor's list into that editor's
 * profiles panel, with the length taken from the project element's root frame.
 */
package activeteam.pt.prj.ui;

import activeteam.pt.core.ProfileType;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.tmpl.core.ProfileTmpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProfileInsertListener implements ActionListener {
	private ProfileEditor panel;
	private final CarpentryPrjElem prjElem;
	
	ProfileInsertListener(ProfileEditor panel, CarpentryPrjElem prjElem) {
		this.panel = panel;
		this.prjElem = prjElem;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {	
		// Does nothing when the editor has no profiles or no profile is selected.
		if (panel.profiles != null) {
			ProfileTmpl profile = (ProfileTmpl) panel.profileList.getSelectedValue();
			if (profile != null) {
				int length = prjElem._rootFrame.getProfileLength();
				// Jamb profiles use the frame's jamb length instead of its profile length.
				if (profile._profileType == ProfileType.Jamb) {
					length = prjElem._rootFrame.getJambLength();
				}
				panel.profilesPanel.insertData(ProfileEditor.createPiece(panel, profile, length));					
			}
		}
	}
}
