/*
 * Holds one JDBC connection to an HSQLDB database and can create its schema from a properties file
 * of SQL statements.
 */
package activeteam.toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;

public class DBManager {
	private Connection _conn;
	
	public DBManager(String databaseName) throws SQLException, ClassNotFoundException {
		Class.forName("org.hsqldb.jdbcDriver" );
		// shutdown=true makes HSQLDB close the database when its last connection closes, so
		// shutdown() here also closes the database.
		_conn = DriverManager.getConnection("jdbc:hsqldb:" + databaseName + ";shutdown=true", "sa", "");
	}
	
	public void initDB(String dbStructureFile) throws SQLException, IOException {
		Statement stmt;
		Properties dbProps = new Properties();
		
		dbProps.load(new FileInputStream(new File(dbStructureFile)));
		
		stmt = _conn.createStatement();
		
		// Each property value runs as one SQL update; Properties enumerates in hash order, not
		// file order, so statements must not rely on running in sequence.
		Enumeration<Object> enumElem = dbProps.elements();
		while(enumElem.hasMoreElements()) {
			stmt.executeUpdate( (String) enumElem.nextElement() );
		}
		
		stmt.close();
	}
	
	public void shutdown() throws SQLException {
		_conn.close();
	}
	
	public Connection getConnection() {
		return _conn;
	}
}
