// Stand-in for the cocos2d renderer's plist parser: it hands on to dd-plist.
package org.cocos2d.utils;

import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PlistParser {

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(InputStream in) throws IOException {
		try {
			return (HashMap<String, Object>) PropertyListParser.parse(in).toJavaObject();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot parse plist: " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}
}
