/*
 * A text field whose length limits are clamped to MAX_LEN and kept non-negative, and whose text
 * can be read as an int.
 */
package activeteam.ui;

import javax.swing.JTextField;

public class CustomTextField extends JTextField
{
  public CustomTextField(String value, int columns, int maxLen)
  {
		super(columns);
		_maxLen = Math.min(maxLen, MAX_LEN);
    setText(value);
  }

	public int getIntValue()
	{
		int		value = 0;

		try
		{
			// Unparseable or empty text is replaced by "0", and 0 is returned.
			value = Integer.parseInt(getText());
		}
		catch(Exception e)
		{
			setText("0");
			value = 0;
		}
		return(value);
	}
	
  public void setMinLen(int minLen)
  {
    _minLen = Math.max(minLen, 0);
  }

  public void setMaxLen(int maxLen)
  {
    _maxLen = Math.min(maxLen, MAX_LEN);
  }

  protected int  _maxLen = 3;
  protected int  _minLen = 0;

  public static int MAX_LEN = 16;
	private static final long serialVersionUID = 42L;
}
