/*
 * Relays each click on the toolbar's allow-edit checkbox to its EditToolBar, passing the
 * checkbox's new selected state to applyEditable.
 */
package activeteam.pt.tmpl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//- ОБРАБОТЧИК РАЗРЕШЕНИЯ РЕДАКТИРОВАНИЯ

final class AllowEditListener implements ActionListener
{
    private EditToolBar owner = null;

    AllowEditListener(EditToolBar owner)
    { this.owner = owner; }

    @Override
    public final void actionPerformed(ActionEvent e)
    { owner.applyEditable(owner.allowEditBox.isSelected());  }
}
