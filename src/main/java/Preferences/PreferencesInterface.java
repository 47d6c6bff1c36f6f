package Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The preferences file. Its path is the system property "preferences.file", by default
 * ".moduledisplay.prefs" in the user's home directory. Preferences are lines "N=value" before the
 * %COLORSCALE section that ColorScaleManager keeps at the end of the file; 9 is the book-keeping
 * directory.
 */
public class PreferencesInterface {
  private static PreferencesInterface instance = new PreferencesInterface();

  private PreferencesInterface() {
  }

  public static PreferencesInterface getInstance() {
    return instance;
  }

  /**
   * The property is read on each call, so a run can point it at a file of its own at any time.
   */
  public File getPrefsFile() {
    // Falls back to the home directory only when the property is unset.
    return new File( System.getProperty( "preferences.file", System.getProperty( "user.home" ) + File.separator + ".moduledisplay.prefs" ) );
  }

  /**
   * @return the value of preference number, or null when the file or the preference is missing
   */
  public String getPreference( int number ) {
    String line, key = number + "=";
    try {
      BufferedReader br = new BufferedReader( new FileReader( getPrefsFile() ) );
      try {
        // Reading stops at the first %COLORSCALE line, so colour-scale lines are never taken for
        // preferences.
        while( ( line = br.readLine() ) != null && !line.startsWith( "%COLORSCALE" ) ) {
          // The key includes "=", so preference 1 does not match a line starting "19=".
          if( line.startsWith( key ) ) {
            // The first matching line wins, and surrounding spaces are trimmed from the value.
            return line.substring( key.length() ).trim();
          }
        }
      } finally {
        // Closes the reader on the early return as well.
        br.close();
      }
    } catch( IOException e ) {
      // a missing or unreadable file holds no preferences
    }
    return null;
  }
}
