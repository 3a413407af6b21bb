package activeteam.core;

import activeteam.local.PTMessages;

/**
 * Interfata ce permite modificarea continutului listei
 *
 */
public interface IListItem {
	/**
	 * Shared label for the "any" choice, read from the localized messages when the interface is
	 * initialized.
	 */
	static final String SelectionAny = PTMessages.getString("any");
	
	public String getName();
	public void   setName(String name);
}
