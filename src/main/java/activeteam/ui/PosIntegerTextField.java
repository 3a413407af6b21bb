package activeteam.ui;

/**
 * Text field that accepts only digits (a positive integer or zero).
 */
public class PosIntegerTextField extends IntegerTextField
{
	public PosIntegerTextField(String value, int columns, int maxLen)
	{
		super(value, columns, maxLen);
	}

	@Override
	protected boolean isValidText(String txt)
	{
		// No minus sign. The empty text still passes so the field can be cleared; getText then
		// gives "0".
		return txt.matches("[0-9]*");
	}

	private static final long serialVersionUID = 42L;
}
