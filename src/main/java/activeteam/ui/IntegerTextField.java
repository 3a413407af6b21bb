package activeteam.ui;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that accepts only an integer: an optional leading minus, then
 * digits, at most _maxLen characters.
 */
public class IntegerTextField extends CustomTextField
{
	public IntegerTextField(String value, int columns, int maxLen)
	{
		super(value, columns, maxLen);
		((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFilter() {
			// Insertions and removals go through replace, so one check covers every edit.
			public void insertString(FilterBypass fb, int offs, String str, AttributeSet a)
				throws BadLocationException
			{
				replace(fb, offs, 0, str, a);
			}

			public void remove(FilterBypass fb, int offs, int len) throws BadLocationException
			{
				replace(fb, offs, len, "", null);
			}

			public void replace(FilterBypass fb, int offs, int len, String str, AttributeSet a)
				throws BadLocationException
			{
				String txt = fb.getDocument().getText(0, fb.getDocument().getLength());
				// Builds the text as it would read after the edit. E.g. inserting "-" at 1 into
				// "12" gives "1-2", which is rejected without notice.
				txt = txt.substring(0, offs) + ((str == null) ? "" : str) + txt.substring(offs + len);
				// The minus sign counts toward _maxLen.
				if (txt.length() <= _maxLen && isValidText(txt))
					fb.replace(offs, len, str, a);
			}
		});
	}

	/**
	 * @return the text, or "0" while no digit is typed
	 */
	@Override
	public String getText()
	{
		String txt = super.getText();
		// "" and "-" are allowed while typing but are not numbers.
		return (txt.length() == 0 || txt.equals("-")) ? "0" : txt;
	}

	/**
	 * @return true if txt may stand in the field while typing
	 */
	protected boolean isValidText(String txt)
	{
		return txt.matches("-?[0-9]*");
	}

	private static final long serialVersionUID = 42L;
}
