/*
 * Builds on first use and then reuses one XStream that reads and writes the settings XML, which
 * PTSettings.save and load share; it limits the types it will deserialize and registers the
 * element names of the settings classes.
 */
package activeteam.pt.settings.core;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.Color;
import java.util.Collection;
import java.util.Map;

public class SettingsXStreamFactory {
	private static XStream _ptXStream = null;
	
	public static XStream getPubXStream() {
		if (_ptXStream == null) {
			_ptXStream = new XStream(new DomDriver());
			// Start from no allowed types, so only the types allowed below (nulls, primitives,
			// arrays, collections, maps, String, Color and activeteam classes) can be read.
			_ptXStream.addPermission(NoTypePermission.NONE);
			_ptXStream.addPermission(NullPermission.NULL);
			_ptXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
			_ptXStream.addPermission(ArrayTypePermission.ARRAYS);
			_ptXStream.allowTypeHierarchy(Collection.class);
			_ptXStream.allowTypeHierarchy(Map.class);
			_ptXStream.allowTypes(new Class[] { String.class, Color.class });
			_ptXStream.allowTypesByWildcard(new String[] { "activeteam.**" });
			// Aliases map XML names such as "adminPsw" to the underscored fields.
			PTSettings.aliasXStream(_ptXStream);
			BusinessData.aliasXStream(_ptXStream);
			ColorPalette.aliasXStream(_ptXStream);
			CarpentrySettings.aliasXStream(_ptXStream);
		}
		return _ptXStream;
	}
}
