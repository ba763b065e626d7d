/*
 * Holds the app settings read from an XML document: two key strings, an integer version and a
 * WeatherRules object. parse fills all four fields from the root element and the first
 * WeatherRules element under it. The setters let a caller build one field by field instead, as
 * WebBasedConfigurator.load does.
 */
package hu.garvetro.weatherflow.configurator;

import hu.garvetro.weatherflow.rules.WeatherRules;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class Configuration {

	private WeatherRules mRules;
	private int mVersion;
	private String mApiKey;
	private String mFlurryKey;

	public Configuration() {
		super();
	}

	public Configuration(InputStream in) throws Exception {
		parse(in);
	}

	/**
	 * Reads the whole stream into a DOM tree. Any parser or format error reaches the caller, and
	 * fields assigned before the error keep their new values.
	 */
	public void parse(InputStream stream) throws Exception {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations so no external entities get resolved
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
		DocumentBuilder db;

		db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();

		is.setByteStream(stream);

		Document doc = db.parse(is);
		final Element configurationRoot = doc.getDocumentElement();
		this.mApiKey = configurationRoot.getAttribute("ApiKey");
		this.mFlurryKey = configurationRoot.getAttribute("FlurryKey");
		// getAttribute returns an empty string for a missing attribute, so an absent or
		// non-numeric Version throws NumberFormatException here.
		this.mVersion = Integer.parseInt(configurationRoot.getAttribute("Version"));

		final NodeList rulesNodeList = configurationRoot.getElementsByTagName("WeatherRules");
		// Only the first WeatherRules element anywhere under the root is used; item(0) is null
		// when there is none.
		final Node rulesNode = rulesNodeList.item(0);
		this.mRules = WeatherRules.parse(rulesNode);
	}

	public String getApiKey() {
		return mApiKey;
	}

	public String getFlurryKey() {
		return mFlurryKey;
	}
	
	public int getVersion() {
		return mVersion;
	}
	
	public WeatherRules getRules(){
		return mRules;
	}

	public void setApiKey(String apiKey) {
		this.mApiKey = apiKey;
	}

	public void setFlurryKey(String flurryKey) {
		this.mFlurryKey = flurryKey;
	}

	public void setVersion(int version) {
		this.mVersion = version;
	}

	public void setRules(WeatherRules rules) {
		this.mRules = rules;
		
	}
}
