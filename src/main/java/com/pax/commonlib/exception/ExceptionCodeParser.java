package com.pax.commonlib.exception;

import android.content.Context;

import com.pax.commonlib.log.AppDebug;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ExceptionCodeParser class use to convert the exception code to message
 */
public class ExceptionCodeParser {
	/**
	 * Static and shared by every user of the singleton. Later puts for the same code replace
	 * earlier text.
	 */
	private static HashMap<Integer, String> codeMessages = new HashMap<Integer, String>();
	private static Context context = null;

	private void registerDefaultCodes() {
		codeMessages.put(-0x00020001, "通讯错误-连接失败");
		codeMessages.put(-0x00020002, "通讯错误-发送失败");
		codeMessages.put(-0x00020003, "通讯错误-接收失败");
		codeMessages.put(-0x00020004, "通讯错误-拆链失败");
		codeMessages.put(-0x00020005, "通讯错误-HTTP GET失败");
		codeMessages.put(-0x00020006, "通讯错误-HTTP POST失败");
		codeMessages.put(-0x00020007, "通讯错误-取消操作");
	}

	private static ExceptionCodeParser instance = null;

	private ExceptionCodeParser() {
		registerDefaultCodes();
	}

	public static synchronized ExceptionCodeParser getInstance() {
		if (instance == null) {
			instance = new ExceptionCodeParser();
		}

		return instance;
	}

	/**
	 * init ExceptionCodeParser, and load the mappings from
	 * "exceptioncode_list.xml" in the assets
	 */
	public void init(Context context) {
		ExceptionCodeParser.context = context;
		// With a null stream, the asset file is read through the stored context.
		loadCodeList(null);
	}

	/**
	 * init ExceptionCodeParser, and load the mappings of Exception Code and
	 * default messages
	 * 
	 * @param context
	 * @param exceptionCodeToMsgStream
	 *            stream of the XML data defining the mappings of exception
	 *            code and default message. If it's null, then look for
	 *            "exceptioncode_list.xml" by default
	 */
	public void init(Context context, InputStream exceptionCodeToMsgStream) {
		ExceptionCodeParser.context = context;
		loadCodeList(exceptionCodeToMsgStream);
	}

	/**
	 * set exception code and message HashMap
	 * 
	 * @param map
	 */
	public void setExceptionCodeToMsgMapping(HashMap<Integer, String> map) {
		if (map == null) {
			return;
		}

		Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, String> entry = iterator.next();
			// Entries from the map override defaults and any XML mappings already loaded.
			codeMessages.put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * convert exception code to exception message
	 * 
	 * @param code
	 * @return exception message corresponding to exception code.
	 */
	public String code2String(int code) {
		String ret = codeMessages.get(code);
		if (ret == null) {
			ret = "Undefined Error Code:(" + code + ")";
		}
		return ret;
	}

	private static boolean loadCodeList(InputStream exceptionCodeToMsgStream) {
		DocumentBuilderFactory docFact;
		docFact = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		try {
			// Not every parser supports these features. If one is refused, only entity expansion
			// is turned off.
			docFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		docFact.setExpandEntityReferences(false);
		InputStream is = exceptionCodeToMsgStream;
		if (is == null) {
			// A null context makes this throw, and loading then ends with false.
			try {
				is = context.getAssets().open("exceptioncode_list.xml");
			} catch (Exception e) {
				AppDebug.w("ExceptionCodeParser",
						"open exceptioncode_list.xml failed!");
				return false;
			}
		}

		try {
			DocumentBuilder docBuilder = docFact.newDocumentBuilder();
			Document doc = docBuilder.parse(is);
			NodeList nodes = doc.getDocumentElement()
					.getElementsByTagName("err");
			for (int i = 0; i < nodes.getLength(); ++i) {
				Element element = (Element) nodes.item(i);
				// Codes in the XML are read as hex, e.g. "-20001" becomes -131073. A bad code ends
				// the loop early, and entries already stored are kept.
				Integer iCode = Integer.parseInt(element.getAttribute("code"),
						16);
				String message = element.getAttribute("message");
				codeMessages.put(iCode, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (exceptionCodeToMsgStream == null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}

		return true;
	}
}
