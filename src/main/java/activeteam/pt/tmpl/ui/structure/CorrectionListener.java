/*
 * When the correction field loses focus, copies its integer value into the shown profile
 * template's _correction1, so typing alone stores nothing.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//- ОБРАБОТЧИК ИЗМЕНЕНИЯ КОРРЕКЦИИ ПРОФИЛЯ

final class CorrectionListener extends FocusAdapter
{
    private ProfileEditor owner = null;
    
    CorrectionListener(ProfileEditor owner)
    { this.owner = owner; }

    @Override
    public final void focusLost(FocusEvent e)
    {
        owner.tmpl._correction1 = owner.correctionField.getIntValue();
    }
}
