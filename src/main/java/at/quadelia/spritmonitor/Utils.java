/*
 * Strips leading spaces, returns "" for null and always keeps at least one character, so "   "
 * becomes " ".
 */
package at.quadelia.spritmonitor;

public class Utils {

	
	static String cutOffSpaceFront(String theString) {
		String ret;
		if (theString == null) ret = "";
		else {
		if (theString.length() < 2) ret = theString;
		else {
			ret = theString;
			while (true) {
				if (ret.charAt(0) == ' ')
				{
					ret = ret.substring(1);
				}				
				else break;
				if (ret.length() < 2)
				{				
		            break;					
				}			
			}
		}
		}
		
		return ret;
	}
	
}
