/*
 * Reads values from XML config files loaded as class-path resources. The public printType field,
 * set before a call, picks printcmd.xml, printconf.xml or pagecmd.xml. readValue looks for an
 * element inside a named print section and falls back to the general section. readValues collects
 * the first attribute of every element with a given tag. Each call opens the file and parses it
 * again from the start.
 */
package rego.printlib.support;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 读取printcmd.xml, printconf.xml, 和 pagecmd.xml*/
public final class XmlConfigReader {
	public PrintType printType = PrintType.PT_COMMAND;
	
	/** 获取配置文件的内容*/
	public final String readValue(String name, String elemName){
		String result   		= null;
		String empName  		= null;
		String empGeneral   	= null;
		String configFilePath   = "/assets/";
		
		switch(printType){
			case PT_COMMAND:
				configFilePath = configFilePath + "printcmd.xml";
				break;
			case PT_CONFIG:
				configFilePath = configFilePath + "printconf.xml";
				break;
			case PT_PAGEMODE:
				configFilePath = configFilePath + "pagecmd.xml";
				break;
		}

		try {
			InputStream inStream = getClass().getResourceAsStream(configFilePath);
			XmlPullParser parser = Xml.newPullParser();

			parser.setInput(inStream, "UTF-8");
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:{
						String strName = parser.getName();
						
						// The first attribute of each print element names the section, and it
						// stays in effect for later tags until the next print element.
						if ("print".equals(strName)) 
							empName = parser.getAttributeValue(0);
						
						// In the requested section, the first element named elemName (compared
						// ignoring case) returns at once. A match in the general section is kept
						// as a fallback, and a later match there overwrites an earlier one.
						if (null != empName) {
							if (empName.equalsIgnoreCase(name)) {
								if (elemName.equalsIgnoreCase(strName)){
									result = parser.nextText();
									return result;
								}
							}
							else if (empName.equalsIgnoreCase("general") && elemName.equalsIgnoreCase(strName))
								empGeneral = parser.nextText();
						}
						break;
					}
					case XmlPullParser.END_TAG:{
						String strName = parser.getName();
						break;
					}
				}
				
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// If the named section has no such element, or parsing failed, the general value is
		// returned, and that value may be null.
		if(null == result)
			result = empGeneral;
		
		return result;
	}
	
	/** 获取参数列表*/
	public final ArrayList readValues(String name, int Count){
		ArrayList values = new ArrayList();
		String configFilePath   = "/assets/";
		
		switch(printType){
			case PT_COMMAND:
				configFilePath = configFilePath + "printcmd.xml";
				break;
			case PT_CONFIG:
				configFilePath = configFilePath + "printconf.xml";
				break;
			case PT_PAGEMODE:
				configFilePath = configFilePath + "pagecmd.xml";
				break;
		}
		
		try {
			InputStream inStream = getClass().getResourceAsStream(configFilePath);
			XmlPullParser parser = Xml.newPullParser();

			parser.setInput(inStream, "UTF-8");
			int type = parser.getEventType();
			
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:{
						// Here tag names compare case-sensitively, unlike in readValue, and
						// matches are added in document order.
						if (parser.getName().equals(name)) {
							values.add(parser.getAttributeValue(0));
						}
						break;
					}
					case XmlPullParser.END_TAG:{
						String strName = parser.getName();
						break;
					}
				}
				
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The list is empty when no tag matches or parsing fails.
		return values;
	}
}
