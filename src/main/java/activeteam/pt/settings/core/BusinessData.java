/*
 * Holds a company's contact details in public string fields, stored through Java serialization or
 * XStream XML. The constructor's flag chooses between all-blank fields and filled sample values.
 * aliasXStream must be run on an XStream before reading or writing, so the element names match.
 */
package activeteam.pt.settings.core;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

/**
 * <p>
 * Store the business data for a company.
 * </p>
 * 
 */
public class BusinessData implements Serializable {

	public String	_businessName	=	"";
	public String	_assignee		=	"";
	public String	_address		=	"";
	public String	_telephone		=	"";
	public String	_fax			=	"";
	public String	_email			=	"";
	public String	_webAddr		=	"";
	public String	_enterpriseLogo	=	null;
	
	private static final long serialVersionUID = 2011L;

	/**
	 * Passing true keeps the field defaults: empty strings and a null logo. Passing false fills
	 * every field with sample text.
	 */
	public BusinessData(boolean empty){
		if (!empty){
			_businessName = "Sample Company";
			_assignee = "John Doe";
			_address = "Sample Street 1";
			_telephone = "+00 000 000 000";
			_fax = "";
			_email = "contact@company.example";
			_webAddr = "http://www.company.example/";
			_enterpriseLogo = null;
		}
	}

	/**
	 * _enterpriseLogo gets no alias here, so XStream writes it under its raw field name.
	 */
	public static void aliasXStream(XStream xstream){
		xstream.alias("Business", BusinessData.class);
		xstream.aliasField("businessName", BusinessData.class, "_businessName");
		xstream.aliasField("assignee", BusinessData.class, "_assignee");
		xstream.aliasField("address", BusinessData.class, "_address");
		xstream.aliasField("telephone", BusinessData.class, "_telephone");
		xstream.aliasField("fax", BusinessData.class, "_fax");
		xstream.aliasField("email", BusinessData.class, "_email");
		xstream.aliasField("webAddr", BusinessData.class, "_webAddr");
	}

	private Object readResolve(){
		return this;
	}
	
}
