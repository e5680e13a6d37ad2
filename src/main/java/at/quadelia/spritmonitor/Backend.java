/*
 * Logs in to a fuel-tracking website, reads the user's cars from the returned HTML and posts new
 * fuel entries for the selected car. A single shared instance holds all state, and activities read
 * and write its package-visible fields directly. The calls must run in order. First set the
 * credentials, currentLanguage and countryCodeInUrl, then call loginToSite, which stores the page
 * in returnString. After that, parsePHPSessionID and fetchCarSite parse that page, and betanken or
 * betankenNeu build each post URL from the selected car's id, magic number and session id. An
 * Extended object set by another screen is sent with the next betankenNeu form only.
 */
package at.quadelia.spritmonitor;

import android.content.Context;
import android.util.Log;

import at.quadelia.spritmonitor.data.Extended;
import at.quadelia.spritmonitor.data.Normal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class Backend {
	/**
	 * Created lazily on the first getInstance call and kept for the rest of the process.
	 */
	private static Backend instance = null;
	private static final boolean DEBUG = false;

	// The system property "site" points the app at another address, e.g. the stand-in in stubs/.
	private static final String SITE = System.getProperty("site", "https://m.spritmonitor.de/");
	/**
	 * Login URL is SITE + countryCodeInUrl + page name; SITE ends in "/", so a code of "de" gives
	 * ".../de/anmelden.html".
	 */
	private static final String HTTP_POST_LOGIN_1 = SITE;
	private static final String HTTP_POST_LOGIN_2_DE = "/anmelden.html";
	private static final String HTTP_POST_LOGIN_2_EN = "/login.html";
	/**
	 * Fuel post URL is part 1 + carId + magic string + part 2 + phpSessionId, e.g. car 123, magic
	 * "/4", session "PHPSESSID=ab" gives ".../de/betankungen/123/4/hinzufuegen.html?PHPSESSID=ab".
	 */
	private static final String HTTP_GET_BETANKUNG_PART_1_EN = SITE + "en/fuelings/";
	private static final String HTTP_GET_BETANKUNG_PART_2_EN = "/add.html?";
	private static final String HTTP_GET_BETANKUNG_PART_1_DE = SITE + "de/betankungen/";
	private static final String HTTP_GET_BETANKUNG_PART_2_DE = "/hinzufuegen.html?";
	/**
	 * parseLinks accepts an anchor as a fuel link only when its text starts with one of these
	 * prefixes, and the German one also sets the parse language.
	 */
	private static final String SEARCH_STRING_BETANKUNG_DE = "href=\"/de/betankungen/";
	private static final String SEARCH_STRING_BETANKUNG_EN = "href=\"/en/fuelings/";
	
	String username;
	String password;
	String phpSessionId;
	/**
	 * Full HTML of the last successful login response, later read by parsePHPSessionID and
	 * fetchCarSite.
	 */
	String returnString;
	/**
	 * Holds either the first server-side error item or a connection message, written by each
	 * failed fuel post.
	 */
	public String betankenErrorString = "";
	String loginErrorString;
	/**
	 * Filled by parseLinks: kennzeichen and averageConsumption get an entry before the magic
	 * number is checked, carIds and magicNumbers only after it succeeds, and fuelTypes only for
	 * repeated links of a car already seen.
	 */
	ArrayList<Integer> carIds;
	ArrayList<String> fuelTypes;
	ArrayList<String> averageConsumption;
	ArrayList<String> magicNumbers;
	ArrayList<String> kennzeichen;
		
	/**
	 * Path segment placed between SITE and the login page name.
	 */
	String countryCodeInUrl;
	
	/**
	 * normal supplies the base[...] form fields; extended adds the conditions[...] fields when not
	 * null and is cleared after each form is built.
	 */
	Normal normal = new Normal(); 
	Extended extended = null;
	
	boolean running;
	public int selectedCarId;
	public int selectedCarIndex;
	/**
	 * When true, betankenNeu posts with the stored magic number plus one instead of the stored
	 * value.
	 */
	public boolean selectedCarIncrementMagicnumber;
	public BetankenNeuActivity.Gastype selectedCarGastype;
	/**
	 * currentLanguage picks the URL set and message language; currentLanguageForParsing is reset
	 * per link by parseLinks and read by parseMagicNumber.
	 */
	Language currentLanguage;
	Language currentLanguageForParsing;
	
	
	public enum Language{
		GERMAN, ENGLISH
	}

	private Backend() {

	}

	public static Backend getInstance() {
		if(instance == null) {
			instance = new Backend();
		}
		return instance;
	}

	public void setUsername(String name) {
		username = name;
	}

	public void setPassword(String pass) {
		password = pass;
	}
		
	/**
	 * Posts the form from getNameValuePairs to the selected car's add URL and returns true unless
	 * the response contains "errors" or the request throws, in which case betankenErrorString
	 * explains the failure.
	 */
	public boolean betankenNeu() {
		String carId = String.valueOf(carIds.get(selectedCarIndex));
		HttpClient httpclient = new DefaultHttpClient();
		String magicString = magicNumbers.get(selectedCarIndex);
		
		if(selectedCarIncrementMagicnumber) {
			String magicStr = magicNumbers.get(selectedCarIndex);
			// Stored values look like "/4": the slash is removed, 4 is parsed and "/5" is used in
			// the URL.
			if(magicStr.indexOf("/") == 0 && magicStr.length() > 1)
				magicStr = magicStr.substring(magicStr.indexOf("/")+1);
			int magicInt = Integer.parseInt(magicStr);
			magicString = "/" + (magicInt + 1); 
		}
		
		HttpPost httppost;
		if(currentLanguage == Language.GERMAN)
			httppost = new HttpPost(HTTP_GET_BETANKUNG_PART_1_DE+carId + magicString + HTTP_GET_BETANKUNG_PART_2_DE + phpSessionId);
		else
			httppost = new HttpPost(HTTP_GET_BETANKUNG_PART_1_EN+carId + magicString + HTTP_GET_BETANKUNG_PART_2_EN + phpSessionId);
			

			boolean entryDone;
			try {
				// Building the list clears extended, so conditions chosen once go with this post
				// only.
				List<NameValuePair> nameValuePairs = getNameValuePairs();
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// This entity replaces the one set just before, so the body is sent UTF-8 encoded.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				
				HttpEntity shouldBeHTML = response.getEntity();
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				response.getEntity().writeTo(outstream);
				// Decodes the body with the platform default charset.
				String returnedString = outstream.toString(); 
			
				// Takes the text of the first <li> after "errors": "errors\"><ul><li>Date
				// missing</li>" yields "Date missing"; substring(4) skips the "<li>" tag itself.
				if(returnedString.contains("errors")) {
					String errorString = returnedString.substring(returnedString.indexOf("errors"));
					errorString = errorString.substring(errorString.indexOf("<li>"));
					errorString = errorString.substring(4, errorString.indexOf("</li>"));
					betankenErrorString = errorString;
					entryDone = false;
				} else {
					entryDone = true;
				}
				
			     // Releases the entity's resources after its body has been copied.
			     if (shouldBeHTML != null) {
			             shouldBeHTML.consumeContent();
			     }

		
			} catch (ClientProtocolException e) {
				entryDone = false;
				if(currentLanguage == Language.GERMAN)
					betankenErrorString = "Es gab ein Problem beim Verbinden (Internetverbindung aktiviert?)";
				else
					betankenErrorString = "There was a problem with connecting to Server.(Internetconnection active?)";
			
			} catch (IOException e) {
				entryDone = false;
				if(currentLanguage == Language.GERMAN)
					betankenErrorString = "Es gab ein Problem beim Verbinden (Internetverbindung aktiviert?)";
				else
					betankenErrorString = "There was a problem with connecting to Server.(Internetconnection active?)";
			}

		return entryDone;
	}
	
	
	/**
	 * Maps normal to base[...] fields and, if extended is set, adds conditions[...] fields. Each
	 * checked extra or street type adds another value under the same repeated key: air
	 * conditioning 1, trailer 2, parking heater 3; motorway 1, city 2, country road 3.
	 */
	private List<NameValuePair> getNameValuePairs() {
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    
	    nameValuePairs.add(new BasicNameValuePair("base[collapsed]", ""));
	    // "" + turns each value into text, so a null object is sent as "null"; base[date] is
	    // passed as is.
	    nameValuePairs.add(new BasicNameValuePair("base[currency]", "" + normal.waehrung));
	    nameValuePairs.add(new BasicNameValuePair("base[date]", normal.datum));
	    nameValuePairs.add(new BasicNameValuePair("base[fuelsort]", "" + normal.kraftstoffSorte));
	    nameValuePairs.add(new BasicNameValuePair("base[kmpos]", "" + normal.tachostand));
	    nameValuePairs.add(new BasicNameValuePair("base[note]", "" + normal.bemerkung));
	    nameValuePairs.add(new BasicNameValuePair("base[price]", "" + normal.kosten));
	    nameValuePairs.add(new BasicNameValuePair("base[pricetype]", "" + normal.gesamtOderLiter));
	    nameValuePairs.add(new BasicNameValuePair("base[quantity]", "" + normal.spritMenge));
	    nameValuePairs.add(new BasicNameValuePair("base[quantityunit]", "" + normal.einheitMenge));
	    nameValuePairs.add(new BasicNameValuePair("base[trip]", "" + normal.distanz));
	    nameValuePairs.add(new BasicNameValuePair("base[type]", "" + normal.betankungsart));
	
	    if(extended != null) {
		    nameValuePairs.add(new BasicNameValuePair("conditions[collapsed]", ""));
		    nameValuePairs.add(new BasicNameValuePair("conditions[drivingstyle]", "" + extended.style));
		    if(extended.klima)
		    	nameValuePairs.add(new BasicNameValuePair("conditions[extras][]", "1"));
		    if(extended.anhaenger)
		    	nameValuePairs.add(new BasicNameValuePair("conditions[extras][]", "2"));
		    if(extended.standheizung)
		    	nameValuePairs.add(new BasicNameValuePair("conditions[extras][]", "3"));
		    if(extended.autobahn)
		    	nameValuePairs.add(new BasicNameValuePair("conditions[streets][]", "1"));
		    if(extended.stadt)
		    	nameValuePairs.add(new BasicNameValuePair("conditions[streets][]", "2"));
		    if(extended.landsstrasse)
		    	nameValuePairs.add(new BasicNameValuePair("conditions[streets][]", "3"));
			    nameValuePairs.add(new BasicNameValuePair("conditions[tires]", "" + extended.tires));
			    
			//conditions[tires] -> Sommer 1, Winter 2, Ganzjahr 3
			nameValuePairs.add(new BasicNameValuePair("enhanced", "1"));
	    }
	    // Submitted like the web form's save button.
	    nameValuePairs.add(new BasicNameValuePair("save", "Betankung speichern"));
	    
	    //ensure jede betankung neu behandelt wird
	    extended=null;
	return nameValuePairs;
	}

	/**
	 * Posts a flat form without extended conditions, using the caller's strings and fixed values
	 * for unit, currency, price type and note. It uses the stored magic number unchanged and
	 * reports its result like betankenNeu.
	 */
	public boolean betanken(String date, String type, String tacho, String distance, String spritmenge, String kosten) {
		String carId = String.valueOf(carIds.get(selectedCarIndex));
		HttpClient httpclient = new DefaultHttpClient();
		String magicString = magicNumbers.get(selectedCarIndex);
		HttpPost httppost;
		if(currentLanguage == Language.GERMAN)
			httppost = new HttpPost(HTTP_GET_BETANKUNG_PART_1_DE+carId + magicString + HTTP_GET_BETANKUNG_PART_2_DE + phpSessionId);
		else
			httppost = new HttpPost(HTTP_GET_BETANKUNG_PART_1_EN+carId + magicString + HTTP_GET_BETANKUNG_PART_2_EN + phpSessionId);
			
		boolean entryDone;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("date", date));
			nameValuePairs.add(new BasicNameValuePair("type", type));
			// A null odometer or distance leaves its field out of the form instead of sending an
			// empty value.
			if (tacho != null)
				nameValuePairs.add(new BasicNameValuePair("kmpos", tacho));
			if (distance != null)
				nameValuePairs.add(new BasicNameValuePair("trip", distance));
			nameValuePairs.add(new BasicNameValuePair("quantity", spritmenge));
			nameValuePairs.add(new BasicNameValuePair("quantityunit","1"));
			nameValuePairs.add(new BasicNameValuePair("price", kosten));
			nameValuePairs.add(new BasicNameValuePair("currency", "0"));
			nameValuePairs.add(new BasicNameValuePair("pricetype", "0"));
			nameValuePairs.add(new BasicNameValuePair("note", ""));
			nameValuePairs.add(new BasicNameValuePair("save", "Betankung speichern"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			
			HttpEntity shouldBeHTML = response.getEntity();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			response.getEntity().writeTo(outstream);
			String returnedString = outstream.toString(); 
		
			// Same extraction as in betankenNeu: the first <li> text after "errors" becomes the
			// message.
			if(returnedString.contains("errors")) {
				String errorString = returnedString.substring(returnedString.indexOf("errors"));
				errorString = errorString.substring(errorString.indexOf("<li>"));
				errorString = errorString.substring(4, errorString.indexOf("</li>"));
				betankenErrorString = errorString;
				entryDone = false;
			} else {
				entryDone = true;
			}
			
		     if (shouldBeHTML != null) {
		             shouldBeHTML.consumeContent();
		     }

		} catch (ClientProtocolException e) {
			entryDone = false;
			if(currentLanguage == Language.GERMAN)
				betankenErrorString = "Es gab ein Problem beim Verbinden (Internetverbindung aktiviert?)";
			else
				betankenErrorString = "There was a problem with connecting to Server.(Internetconnection active?)";
		
		} catch (IOException e) {
			entryDone = false;
			if(currentLanguage == Language.GERMAN)
				betankenErrorString = "Es gab ein Problem beim Verbinden (Internetverbindung aktiviert?)";
			else
				betankenErrorString = "There was a problem with connecting to Server.(Internetconnection active?)";
		}

		return entryDone;
	}

	/**
	 * Posts the credentials to the login page for currentLanguage and keeps the returned HTML in
	 * returnString. It returns false with loginErrorString set when the page contains "errors" or
	 * the request fails.
	 */
	public boolean loginToSite() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost;
		if(currentLanguage == Language.GERMAN)
			httppost = new HttpPost(HTTP_POST_LOGIN_1+countryCodeInUrl+HTTP_POST_LOGIN_2_DE);
		else
			httppost = new HttpPost(HTTP_POST_LOGIN_1+countryCodeInUrl+HTTP_POST_LOGIN_2_EN);
		
		boolean loggedIn;
		try {
			HttpParams params = new BasicHttpParams();
			params.setParameter("http.protocol.expect-continue", false);
			// setzt das protocol auf HTTP 1.1
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("username", username));
	        nameValuePairs.add(new BasicNameValuePair("password", password));
	        nameValuePairs.add(new BasicNameValuePair("login", "Einloggen"));

	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
	        
	        HttpResponse response = httpclient.execute(httppost);
	        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
	        response.getEntity().writeTo(outstream);
	        // Only set after a response arrives, so a failed attempt leaves the previous page in
	        // place.
	        returnString = outstream.toString();
	        
	        if(returnString.contains("errors")) {
	        	String errorString = returnString.substring(returnString.indexOf("errors"));
	        	errorString = errorString.substring(errorString.indexOf("<li>"));
	        	errorString = errorString.substring(4, errorString.indexOf("</li>"));
	        	loginErrorString = errorString;
	        	loggedIn = false;
	        } else {
	        	loggedIn = true;
	        }
		} catch (ClientProtocolException e) {
			if(currentLanguage == Language.GERMAN)
				loginErrorString = "Es gab ein Problem beim Verbinden (Internetverbindung aktiviert?)";
			else
				loginErrorString = "There was a problem with connecting to Server.(Internetconnection active?)";
			loggedIn = false;
		} catch (IOException e) {
			if(currentLanguage == Language.GERMAN)
				loginErrorString = "Es gab ein Problem beim Verbinden (Internetverbindung aktiviert?)";
			else
				loginErrorString = "There was a problem with connecting to Server.(Internetconnection active?)";
			loggedIn = false;
		}
		return loggedIn;
	}

	/**
	 * Makes no request: it parses the page stored by loginToSite, so it must follow a successful
	 * login.
	 */
	public void fetchCarSite(Context context) {
		parseLinks(returnString);
	}


	/**
	 * Cuts from "PHPSESSID" to the next "\">", e.g. "?PHPSESSID=ab12\">" gives "PHPSESSID=ab12";
	 * if the page lacks "PHPSESSID", the substring call throws.
	 */
	public void parsePHPSessionID() {
		phpSessionId = returnString.substring(returnString.indexOf("PHPSESSID"));
		phpSessionId = phpSessionId.substring(0, phpSessionId.indexOf("\">"));
	}

	/**
	 * Clears all car lists, then walks the anchors after "/head" one at a time. The first fuel
	 * link for a car id yields its label, consumption and magic number from the page text starting
	 * at that link. Later links for the same id yield a fuel type from the link text.
	 */
	public void parseLinks(String htmlString) {
		carIds = new ArrayList<Integer>();
		fuelTypes = new ArrayList<String>();
		averageConsumption = new ArrayList<String>();
		magicNumbers = new ArrayList<String>();
		kennzeichen = new ArrayList<String>();
		String s = htmlString.substring(htmlString.indexOf("/head"));
		
		boolean stillEntries = true;
		while(stillEntries) {
			boolean cutOffLPGCNG = false;
			int indexHref = s.indexOf("href");
			if(indexHref == -1) {
				break;
			}
			String consumptionString = s.substring(indexHref);
			// The end index is relative to indexHref, so the link text spans indexHref to
			// indexHref + indexEndHref.
			int indexEndHref = s.substring(indexHref).indexOf("</a>");
			String hrefString = s.substring(indexHref, indexHref+indexEndHref);
			// unveraenderte Kopie fuer die Kraftstoffart
			String hrefStringBackup = hrefString;
			if(hrefString.indexOf(SEARCH_STRING_BETANKUNG_DE) >= 0) {
				currentLanguageForParsing = Language.GERMAN;
			} else {
				currentLanguageForParsing = Language.ENGLISH;
			}
			// Only links that start with one of the two fuel paths pass. Other links are skipped.
			if(hrefString.indexOf(SEARCH_STRING_BETANKUNG_DE) == 0 || hrefString.indexOf(SEARCH_STRING_BETANKUNG_EN) == 0) {
				if(currentLanguageForParsing == Language.GERMAN) {
					hrefString = hrefString.substring(SEARCH_STRING_BETANKUNG_DE.length());
				} else {
					hrefString = hrefString.substring(SEARCH_STRING_BETANKUNG_EN.length());
				}
				int indexEndId = hrefString.indexOf("/");
				// A fuel link with no "/" after the id ends the whole parse, keeping the entries
				// found so far.
				if(indexEndId == -1) {
					return;
				}
				Integer carId = Integer.parseInt(hrefString.substring(0, indexEndId));
				
				if(carIds.indexOf(carId) == -1) { //wenn ich cardId nicht gefunden hab
					parseConsumption(consumptionString);
					
					try{
						parseMagicNumber(consumptionString);
						carIds.add(carId);
					}catch(NoMagicNumberException e1) {
						// do nothing
					}
				} else {
					// The text after the anchor's first ">" is the link caption, used as the fuel
					// type.
					String fuelType = hrefStringBackup.substring(hrefStringBackup.indexOf(">") + 1);
					if(fuelType.contains("LPG") || fuelType.contains("CNG") || fuelType.contains("GPL") || fuelType.contains("GNV")) {
						cutOffLPGCNG = true;
					}
					fuelTypes.add(fuelType);
				}
			}
			
			// Moves s to the "</a>" of this anchor so the next search finds the following href.
			s = s.substring(indexHref + indexEndHref);
			// After a gas fuel type (LPG, CNG, GPL, GNV), the next anchor is dropped entirely and
			// neither read as a fuel type nor as a car.
			if(cutOffLPGCNG) {
				// cutoff next one -> LPG, CNG
				int indexHrefTemp = s.indexOf("href");
				int indexEndHrefTemp = s.substring(indexHrefTemp).indexOf("</a>");
				s = s.substring(indexHrefTemp + indexEndHrefTemp);
			}
		}
	}

	/**
	 * Reads the car label from the anchor caption and the average consumption from the next table
	 * cell with a rowspan, appending one entry to each list.
	 */
	public void parseConsumption(String consString) {
		// Newlines are dropped, tabs become dashes, and dashes are trimmed and merged:
		// "\n\tW-123\t\t" becomes "-W-123--" and then "W-123".
		String kennzeichenStringGruselig = consString.substring(consString.indexOf(">") + 1, consString.indexOf("<")).replace("\n", "").replace("\t", "-").replaceFirst("-*", "").replaceFirst("-*$", "").replaceAll("-+", "-");
		// A label made only of digits 0 to 8 gets an "ID: " prefix.
		if(kennzeichenStringGruselig.matches("[0-8]+")) {
			kennzeichenStringGruselig = "ID: " + kennzeichenStringGruselig;
		}
		kennzeichen.add(kennzeichenStringGruselig);
		
		int indexConsumption = consString.indexOf("<td rowspan=");
		// Skips the 12 characters of "<td rowspan=" plus the four after them, then removes all
		// spaces, tabs and newlines before cutting at "</td>".
		String conString2 = consString.substring(indexConsumption + 16).replaceAll(" ", "").replaceAll("\t", "").replaceAll("\n", "");
		conString2 = conString2.substring(0, conString2.indexOf("</td>"));
		averageConsumption.add(conString2);
	}

	
	/**
	 * Stores "/" plus the single character just before "/hinzufuegen" or "/add":
	 * ".../123/4/hinzufuegen" gives "/4". If the path is missing, the index becomes -2, substring
	 * throws, and the car id is not added.
	 */
	public void parseMagicNumber(String consString) throws NoMagicNumberException {
		try {
			int indexOfMagicNumber;
			if(currentLanguageForParsing == Language.GERMAN) 
				indexOfMagicNumber = consString.indexOf("/hinzufuegen");
			else 
				indexOfMagicNumber = consString.indexOf("/add");
			
			Log.i("spritmonitor", "indexMagicNumber: " + indexOfMagicNumber);
			
			// das Zeichen direkt vor dem Pfadteil ist die Magic Number
			indexOfMagicNumber--;
			String magicNumber = "/";
			magicNumber = magicNumber + consString.substring(indexOfMagicNumber,indexOfMagicNumber + 1); 
			magicNumbers.add(magicNumber);
		} catch (Exception e) {
			throw new NoMagicNumberException();
		} 
	}

}
