/*
 * When the min-height field of a CompatibleSizePanel loses focus, writes its integer value into
 * the shown structure's _minCompatibleHeight; typing alone stores nothing.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//- ОБРАБОТЧИК ИЗМЕНЕНИЯ МИНИМАЛЬНОЙ СОВМЕСТИМОЙ ВЫСОТЫ

final class MinHeightListener extends FocusAdapter
{
    private CompatibleSizePanel owner = null;
    
    MinHeightListener(CompatibleSizePanel owner)
    { this.owner = owner; }

    @Override
    public final void focusLost(FocusEvent e)
    {
        owner.structure._minCompatibleHeight = owner.minHeightField.getIntValue();
    }
}
