package guiUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the display windows.
 */
public class DaveUtils {
	/**
	 * @param withTime  true to add the time of day to the date
	 * @return today's date as text, e.g. "12/12/2026" or "12/12/2026 13:52:28"
	 */
	public static String getTodaysDate(boolean withTime){
		// Each call builds a new SimpleDateFormat, so no formatter is shared between threads. The
		// date uses the default time zone.
		return new SimpleDateFormat(withTime ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy").format(new Date());
	}
}
