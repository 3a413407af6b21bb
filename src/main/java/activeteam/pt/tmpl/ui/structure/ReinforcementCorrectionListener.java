/*
 * When the reinforcement field loses focus, stores its integer value as _correction2 of the
 * profile template the editor is showing; typing alone stores nothing.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//- ОБРАБОТЧИК ИЗМЕНЕНИЯ КОРРЕКЦИИ АРМИРУЮЩЕГО ПРОФИЛЯ

final class ReinforcementCorrectionListener extends FocusAdapter
{
    private ProfileEditor owner = null;
    
    ReinforcementCorrectionListener(ProfileEditor owner)
    { this.owner = owner; }

    @Override
    public final void focusLost(FocusEvent e)
    {
        owner.tmpl._correction2 = owner.reinforcementField.getIntValue();
    }
}
