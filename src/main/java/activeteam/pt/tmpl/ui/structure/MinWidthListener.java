/*
 * When the min-width field of a CompatibleSizePanel loses focus, writes its integer value into the
 * shown structure's _minCompatibleWidth; typing alone stores nothing.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//- ОБРАБОТЧИК ИЗМЕНЕНИЯ МИНИМАЛЬНОЙ СОВМЕСТИМОЙ ШИРИНЫ

final class MinWidthListener extends FocusAdapter
{
    private CompatibleSizePanel owner = null;
    
    MinWidthListener(CompatibleSizePanel owner)
    { this.owner = owner; }

    @Override
    public final void focusLost(FocusEvent e)
    {
        owner.structure._minCompatibleWidth = owner.minWidthField.getIntValue();
    }
}
