/*
 * When the profile type combo fires an action, turns the selected index into a ProfileType through
 * ProfileType.getType and stores it in the shown profile template.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.pt.core.ProfileType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//- ОБРАБОТЧИК ИЗМЕНЕНИЯ ТИПА ПРОФИЛЯ

final class ProfileTypeListener implements ActionListener
{
    private ProfileEditor owner = null;
    
    ProfileTypeListener(ProfileEditor owner)
    { this.owner = owner; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.tmpl._profileType = ProfileType.getType(owner.profileTypeCombo.getSelectedIndex());
    }
}
