/*
 * When the max-width field of a CompatibleSizePanel loses focus, writes its integer value into the
 * shown structure's _maxCompatibleWidth; typing alone stores nothing.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//- ОБРАБОТЧИК ИЗМЕНЕНИЯ МАКСИМАЛЬНОЙ СОВМЕСТИМОЙ ШИРИНЫ

final class MaxWidthListener extends FocusAdapter
{
    private CompatibleSizePanel owner = null;
    
    MaxWidthListener(CompatibleSizePanel owner)
    { this.owner = owner; }

    @Override
    public final void focusLost(FocusEvent e)
    {
        owner.structure._maxCompatibleWidth = owner.maxWidthField.getIntValue();
    }
}
