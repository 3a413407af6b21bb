/*
 * When the max-height field of a CompatibleSizePanel loses focus, writes its integer value into
 * the shown structure's _maxCompatibleHeight; typing alone stores nothing.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//- ОБРАБОТЧИК ИЗМЕНЕНИЯ МАКСИМАЛЬНОЙ СОВМЕСТИМОЙ ВЫСОТЫ

final class MaxHeightListener extends FocusAdapter
{
    private CompatibleSizePanel owner = null;
    
    MaxHeightListener(CompatibleSizePanel owner)
    { this.owner = owner; }

    @Override
    public final void focusLost(FocusEvent e)
    {
        owner.structure._maxCompatibleHeight = owner.maxHeightField.getIntValue();
    }
}
