/*
 * Refills the bead combo of a DefaultTmplsPanel when its glass combo fires, using the current
 * glass and frame profile in the same way as the frame profile listener.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GlassChangeListener implements ActionListener {

  // Panel
  private DefaultTmplsPanel owner = null;

  //Construction
  //===========================================================================
  GlassChangeListener(DefaultTmplsPanel owner_) {
    owner = owner_;
  }

  //Action performed
  //===========================================================================
  @Override
  public final void actionPerformed(ActionEvent event) {
    // Passing null as the selected bead means the element's stored bead is not requested for
    // selection after a glass change.
    ComboBoxFiller.fillBeads(owner.beadCombo, owner.elem, null,
        (GlassTmpl)owner.glassCombo.getSelectedItem(), (ProfileTmpl)owner.frameProfileCombo.
        getSelectedItem());
  }
}
