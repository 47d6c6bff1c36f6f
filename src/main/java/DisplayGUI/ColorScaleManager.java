/*
 * Keeps the colour scales used to paint display values, keyed by title: a built-in set in
 * defaultMap and user overrides in nonDefaultMap, which getColorScale consults first.
 * getTitleString turns a run selection (run type, test, test option, DCS option, scan type) into a
 * title, partly through the dcsOptions and testParameters arrays from TestDataInfo, and that title
 * picks the scale. Overrides are loaded from and written back to the tail of the preferences file
 * as %COLORSCALE blocks, and persistedSet holds the titles that may be written. Refresh must run
 * before any lookup, and the single instance runs it when the class is initialised.
 */
package DisplayGUI;

import Preferences.PreferencesInterface;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorScaleManager implements TestDataInfo {
  /**
   * Built eagerly, so loading the class runs Refresh, and with it a read of the preferences file,
   * before getInstance can return.
   */
  private static ColorScaleManager       instance = new ColorScaleManager();

  /**
   * Both map a title string to a ColorScale. initialiseDefaults rebuilds defaultMap and
   * readPersistedScales rebuilds nonDefaultMap, each by replacing the map object rather than
   * clearing it.
   */
  private Map                            defaultMap, nonDefaultMap;

  /**
   * Titles whose override scales persistScales writes. A title in nonDefaultMap but not here stays
   * in memory only, and a title here with no override writes nothing.
   */
  private Set                            persistedSet;

  /**
   * These four titles are both default-map keys and return values of getTitleString, so any change
   * must keep the two in step.
   */
  private final String                   IS_MONITOR_TITLE             = "Number of published objects";
  private final String                   MODULE_GROUP_SELECTION_TITLE = "Selected module grouping";
  private final String                   SCTDB_COMPARISON_TITLE       = "Comparison with SCTDAQ Reference";
  private final String                   IVSCAN_TITLE                 = "Sensor Current (microAmps)";

  private ColorScaleManager() {
    Refresh();
  }

  /**
   * Get singleton instance of this class
   *
   * @return the singleton instance of this class
   */
  public static ColorScaleManager getInstance() {
    return instance;
  }

  /**
   * Order matters. persistedSet is emptied first because readPersistedScales only adds to it, and
   * defaults are built before overrides so both maps exist when the read returns, even if it fails
   * part way.
   */
  public void Refresh() {
    persistedSet = new HashSet();
    initialiseDefaults();
    readPersistedScales();
  }

  /**
   * Resolves the title first. A null title (nothing selected) gives null with no message, while a
   * title with no scale in either map is logged and also gives null. Overrides win: a persisted
   * "Gain (mV/fC)" block hides the built-in 30 to 70 scale. The returned object is the one stored
   * in the map, so changes made to it reach later lookups without updateScale.
   */
  public ColorScale getColorScale( int runType, int test, int testopt, int dcsOption, int scanType ) {
    String titleString;

    if( ( titleString = getTitleString( runType, test, testopt, dcsOption, scanType ) ) == null ) {
      return null;
    }

    if( nonDefaultMap.containsKey( titleString ) ) {
      return (ColorScale) nonDefaultMap.get( titleString );
    }

    if( defaultMap.containsKey( titleString ) ) {
      return (ColorScale) defaultMap.get( titleString );
    }

    System.err.println( "SctGUI::ColorScaleManager: No scale defined for title '" + titleString + "'" );

    return null;
  }

  /**
   * Compares against a new ColorScale built from the default of the same title. When
   * ColorScale.equals finds them equal, the override is dropped and lookups fall back to the
   * default; otherwise the given object becomes the override. With clearRequired false the change
   * stays in memory and the file is not touched.
   */
  public void updateScale( ColorScale scale, boolean clearRequired ) {
    boolean restore = false;

    // if this scale corresponds to a default, remove any custom scale, and do not persist
    // otherwise, update and persist
    if( scale.equals( new ColorScale( (ColorScale) defaultMap.get( scale.getTitle() ) ) ) ) {
      nonDefaultMap.remove( scale.getTitle() );
      restore = true;
    } else {
      nonDefaultMap.put( scale.getTitle(), scale );
    }

    if( clearRequired ) {
      // only non-default scales are marked for persisting; the file is rewritten in either case
      if( !restore ) {
        // A restored title is not removed from persistedSet, but persistScales skips it because it
        // only walks entries of nonDefaultMap.
        persistedSet.add( scale.getTitle() );
      }
      persistScales();
    }
  }

  /**
   * Returns the stored built-in object itself, or null for an unknown name.
   */
  public ColorScale getDefaultColorScale( String name ) {
    return (ColorScale) defaultMap.get( name );
  }

  /**
   * The count is printed before the maps are cleared. Rewriting the file afterwards removes the
   * whole %COLORSCALE block, so only defaults remain after the next Refresh.
   */
  public void clearAll() {
    System.out.println( "SctGUI: Clearing " + nonDefaultMap.size() + " color scales..." );
    persistedSet.clear();
    nonDefaultMap.clear();
    persistScales();
  }

  /**
   * Decided by title alone: a scale whose title has no override counts as default, even if its
   * points differ from the built-in one.
   */
  public boolean isDefault( ColorScale scale ) {
    return !nonDefaultMap.containsKey( scale.getTitle() );
  }

  /**
   * Parses the preferences file line by line. A header line starts a new scale and commits the
   * previous one, point lines add to the current scale, and lines that match neither, such as
   * other preference entries, are skipped. A scale is committed, and its title added to
   * persistedSet, only when it has at least two points.
   */
  public void readPersistedScales() {
    /*
     * Format:
     *
     * %COLORSCALE TITLE=<title>LOG=<0|1>GRAD=<0|1>
     * VALUE=<value>LABEL=<label>RED=<r>GREEN=<g>BLUE=<b>   (one line per scale point)
     */
    int importedScaleCount = 0;
    String line;
    Matcher csMatcher, spMatcher;
    // The value group admits the E notation that String.valueOf gives below 0.001 (1.0E-7).
    // The title group is greedy and matches() needs the whole line, so the last LOG=..GRAD=.. pair
    // ends the title; "%COLORSCALE TITLE=GainLOG=0GRAD=1" gives title "Gain", linear, gradient on.
    Pattern csPattern = Pattern.compile( "%COLORSCALE TITLE=(.*)LOG=(\\d+)GRAD=(\\d+)" );
    Pattern spPattern = Pattern.compile( "VALUE=([\\d\\.E-]+)LABEL=(.*)RED=(\\d+)GREEN=(\\d+)BLUE=(\\d+)" );
    BufferedReader br = null;
    ColorScale scale = null;
    String title, valueString, redString, greenString, blueString, labelString, logString, gradientString;
    double scaleValue;
    Color color;
    boolean logScale, gradientPaint;

    // Reset before the file check, so a missing file leaves no overrides and a failure part way
    // leaves only what was committed so far.
    nonDefaultMap = new HashMap();
    try {
      File prefsFile = PreferencesInterface.getInstance().getPrefsFile();

      if( !prefsFile.exists() ) {
        return;
      }

      br = new BufferedReader( new FileReader( prefsFile ) );

      while( ( line = br.readLine() ) != null ) {
        csMatcher = csPattern.matcher( line );
        // Reaching a new header closes the scale in progress, and a scale with fewer than two
        // points is logged and dropped. Example: a header, one VALUE line, then a second header
        // discards the first scale.
        if( csMatcher.matches() ) {
          if( scale != null ) {
            if( scale.getNoPoints() < 2 ) {
              System.err.println( "SctGUI::ColorScaleManager: <2 scale points!!!" );
            } else {
              nonDefaultMap.put( scale.getTitle(), scale );
              persistedSet.add( scale.getTitle() );
              importedScaleCount++;
            }
          }

          title = line.substring( csMatcher.start( 1 ), csMatcher.end( 1 ) );
          logString = line.substring( csMatcher.start( 2 ), csMatcher.end( 2 ) );
          gradientString = line.substring( csMatcher.start( 3 ), csMatcher.end( 3 ) );

          // Only the exact text 1 turns a flag on; LOG=2 or LOG=01 both mean off.
          logScale = logString.equals( "1" );
          gradientPaint = gradientString.equals( "1" );

          scale = new ColorScale( title, logScale, gradientPaint );
        } else {
          spMatcher = spPattern.matcher( line );
          // Example: "VALUE=0.5LABEL=lowRED=0GREEN=255BLUE=0" adds value 0.5, label "low", pure
          // green. The label group is greedy, so a label that itself contains RED= runs to the
          // last RED= that still lets the colour groups match.
          if( spMatcher.matches() ) {
            // A point line before any header has no scale to join and is only logged.
            if( scale == null ) {
              System.err.println( "SctGUI::ColorScaleManager: Null scale point for line " + line );
            } else {
              valueString = line.substring( spMatcher.start( 1 ), spMatcher.end( 1 ) );
              labelString = line.substring( spMatcher.start( 2 ), spMatcher.end( 2 ) );
              redString = line.substring( spMatcher.start( 3 ), spMatcher.end( 3 ) );
              greenString = line.substring( spMatcher.start( 4 ), spMatcher.end( 4 ) );
              blueString = line.substring( spMatcher.start( 5 ), spMatcher.end( 5 ) );

              // Text that fits the value pattern but is not a double, such as "E", makes
              // parseDouble throw NumberFormatException, and a colour number above 255 makes the
              // Color constructor throw IllegalArgumentException. Either one ends the whole read
              // in the catch below: scales already committed stay, and the one in progress is
              // lost.
              scaleValue = Double.parseDouble( valueString );
              color = new Color( Integer.parseInt( redString ), Integer.parseInt( greenString ), Integer.parseInt( blueString ) );

              scale.add( scaleValue, color, labelString );
            }
          }
        }
      }

      // The final scale has no following header to commit it, so it is closed here under the same
      // two-point rule.
      if( scale != null ) {
        if( scale.getNoPoints() < 2 ) {
          System.err.println( "SctGUI::ColorScaleManager: <2 scale points!!!" );
        } else {
          nonDefaultMap.put( scale.getTitle(), scale );
          persistedSet.add( scale.getTitle() );
          importedScaleCount++;
        }
      }

      br.close();
    } catch( Exception e ) {
      // Read errors are reported and swallowed here, so they do not reach Refresh or the
      // constructor; the reader is then closed if it was opened.
      System.err.println( "SctGUI::ColorScaleManager: Failed to read persisted color scales: " + e.toString() );
      try {
        if( br != null ) br.close();
      } catch( Exception closeFailure ) {
      }
    }

    if( importedScaleCount > 0 ) {
      System.out.println( "SctGUI::ColorScaleManager: Imported " + importedScaleCount + " color scales" );
    }
  }

  /**
   * Rewrites the preferences file in place. Lines before the first line starting with %COLORSCALE
   * are kept, that line and everything after it are discarded, and then the kept lines and the
   * current overrides are written. Other preferences therefore survive only if they sit above the
   * scale block. The file is read completely before FileWriter truncates it, so an error while
   * reading leaves it unchanged.
   */
  public void persistScales() {

    List lineList = new ArrayList();

    try {
      File prefsFile = PreferencesInterface.getInstance().getPrefsFile();

      BufferedReader br;
      if( prefsFile.exists() ) {
        br = new BufferedReader( new FileReader( prefsFile ) );
        String line;
        while( ( line = br.readLine() ) != null ) {
          // The break stops at the first header, so nothing from the start of the scale block
          // onward is copied.
          if( !line.startsWith( "%COLORSCALE" ) ) {
            lineList.add( line );
          } else {
            break;
          }
        }

        br.close();
      }

      // FileWriter creates or truncates the file; a file that did not exist gets just the scale
      // block.
      BufferedWriter bw = new BufferedWriter( new FileWriter( prefsFile ) );

      for( int i = 0 ; i < lineList.size() ; i++ ) {
        bw.write( (String) lineList.get( i ) );
        bw.newLine();
      }

      List pointsList;
      String title, logString, gradientString;

      // HashMap order is unspecified, so blocks may come out in any order; readPersistedScales
      // keys each block by its title and does not depend on the order.
      for( Iterator it = nonDefaultMap.values().iterator() ; it.hasNext() ; ) {
        ColorScale scale = (ColorScale) it.next();

        title = scale.getTitle();

        // Overrides set with clearRequired false are skipped unless their title was persisted
        // earlier, for example by being read from the file.
        if( !persistedSet.contains( title ) ) {
          continue;
        } else {
          logString = ( scale.isLogScale() ) ? "1" : "0";
          gradientString = ( scale.isGradientPaint() ) ? "1" : "0";

          // Header and point lines mirror csPattern and spPattern. A linear, non-gradient "Gain
          // (mV/fC)" override becomes "%COLORSCALE TITLE=Gain (mV/fC)LOG=0GRAD=0".
          bw.write( "%COLORSCALE TITLE=" + title + "LOG=" + logString + "GRAD=" + gradientString );
          bw.newLine();

          pointsList = scale.getScalePoints();

          String labelString, valueString;
          ColorScalePoint csp;
          Color color;

          for( int i = 0 ; i < pointsList.size() ; i++ ) {
            csp = (ColorScalePoint) pointsList.get( i );

            color = csp.getColor();
            labelString = csp.getLabel();
            // String.valueOf gives "40.0" for 40, which the value pattern reads back as the same
            // double.
            valueString = String.valueOf( csp.getValue() );

            // Points are written in getScalePoints order and read back through add in that same
            // order.
            bw.write( "VALUE=" + valueString + "LABEL=" + labelString + "RED=" + color.getRed() + "GREEN=" + color.getGreen() + "BLUE=" + color.getBlue() );
            bw.newLine();
          }
        }
      }

      bw.close();
    } catch( Exception e ) {
      System.err.println( "SctGUI::ColorScaleManager: Failed to persist color scales: " + e.toString() );
    }
  }

  /**
   * Rebuilds every built-in scale in a new map. Each scale starts from a one-point or two-point
   * constructor and gains more points through add, and the value returned by setTitle serves as
   * its key. getColorScale reaches a key other than the four title constants only when
   * getTitleString returns exactly the same string.
   */
  public void initialiseDefaults() {
    ColorScale scale;

    defaultMap = new HashMap();
    // monitoring scales

    scale = new ColorScale( 0.0, Color.red, "0" );
    scale.add( 1.0, Color.green, "1" );
    defaultMap.put( scale.setTitle( IS_MONITOR_TITLE ), scale );

    // A value of -1 carries the None label, below the group numbers 0 to 7.
    scale = new ColorScale( -1.0, Color.white, "None" );
    scale.add( 0.0, Color.orange, "0" );
    scale.add( 1.0, Color.cyan, "1" );
    scale.add( 2.0, Color.blue, "2" );
    scale.add( 3.0, Color.pink, "3" );
    scale.add( 4.0, Color.green, "4" );
    scale.add( 5.0, Color.magenta, "5" );
    scale.add( 6.0, Color.yellow, "6" );
    scale.add( 7.0, Color.lightGray, "7" );
    defaultMap.put( scale.setTitle( MODULE_GROUP_SELECTION_TITLE ), scale );

    scale = new ColorScale( -1.0, Color.white, "No Data" );
    scale.add( 1.0, Color.green, "Good" );
    scale.add( 2.0, Color.red, "Poor" );
    defaultMap.put( scale.setTitle( SCTDB_COMPARISON_TITLE ), scale );

    // test results status
    scale = new ColorScale( 0.0, Color.green, "Pass" );
    scale.add( 1.0, Color.orange, "Problem" );
    scale.add( 2.0, Color.red, "Fail" );
    defaultMap.put( scale.setTitle( "Result Status" ), scale );

    // Defect count
    scale = new ColorScale( 0.0, Color.green, "0", 15.0, Color.red, "15" );
    defaultMap.put( scale.setTitle( "Defect Count" ), scale );

    // Bad channel count
    scale = new ColorScale( 0.0, Color.green, "0", 15.0, Color.red, "15" );
    defaultMap.put( scale.setTitle( "#Bad Chans" ), scale );

    // Token
    scale = new ColorScale( 0.0, Color.orange, "0", 5.0, Color.green, "5.0" );
    defaultMap.put( scale.setTitle( "Token" ), scale );

    // RToken
    scale = new ColorScale( 0.0, Color.orange, "0", 5.0, Color.green, "5.0" );
    defaultMap.put( scale.setTitle( "RToken" ), scale );

    // Token Comment
    scale = new ColorScale( 0.0, Color.orange, "Not Tested" );
    scale.add( 1.0, Color.green, "Minimal Tested" );
    defaultMap.put( scale.setTitle( "Token Comment" ), scale );

    // RToken Comment
    scale = new ColorScale( 0.0, Color.orange, "Not Tested" );
    scale.add( 1.0, Color.green, "Minimal Tested" );
    defaultMap.put( scale.setTitle( "RToken Comment" ), scale );

    // Defective pipelines
    scale = new ColorScale( 0.0, Color.green, "0" );
    scale.add( 1.0, Color.red, ">0" );
    defaultMap.put( scale.setTitle( "Defective pipelines" ), scale );

    // Strobe
    scale = new ColorScale( 0.0, Color.red, "0", 20.0, Color.red, "20" );
    scale.add( 10.0, Color.green, "10" );
    scale.add( 15.0, Color.green, "15" );
    defaultMap.put( scale.setTitle( "Strobe Delay" ), scale );

    // VT50 mean
    scale = new ColorScale( 0.0, Color.red, "0", 300.0, Color.red, "300." );
    scale.add( 100.0, Color.green, "100." );
    scale.add( 200.0, Color.green, "200." );
    defaultMap.put( scale.setTitle( "VT50(mV)" ), scale );

    // VT50 rms
    scale = new ColorScale( 0.0, Color.blue, "0", 10.0, Color.red, "10." );
    scale.add( 1.0, Color.green, "1." );
    scale.add( 5.0, Color.green, "5." );
    defaultMap.put( scale.setTitle( "VT50(mV) RMS" ), scale );

    // Gain
    scale = new ColorScale( 30.0, Color.red, "30", 70.0, Color.red, "70" );
    scale.add( 40.0, Color.green, "40" );
    scale.add( 60.0, Color.green, "60" );
    defaultMap.put( scale.setTitle( "Gain (mV/fC)" ), scale );

    // Gain RMS
    scale = new ColorScale( 0.0, Color.blue, "0", 10.0, Color.red, "10." );
    scale.add( 1.0, Color.green, "1." );
    scale.add( 5.0, Color.green, "5." );
    defaultMap.put( scale.setTitle( "Gain RMS" ), scale );

    // Offset
    scale = new ColorScale( 0.0, Color.red, "0.", 100.0, Color.red, "100." );
    scale.add( 10.0, Color.green, "10" );
    scale.add( 90.0, Color.green, "90" );
    defaultMap.put( scale.setTitle( "Offset (mV)" ), scale );

    // Offset RMS
    scale = new ColorScale( 0.0, Color.blue, "0", 10.0, Color.red, "10." );
    scale.add( 1.0, Color.green, "1." );
    scale.add( 5.0, Color.green, "5." );
    defaultMap.put( scale.setTitle( "Offset RMS" ), scale );

    // Output Noise
    scale = new ColorScale( 10.0, Color.blue, "10.", 16.0, Color.red, "16." );
    scale.add( 12.0, Color.green, "12." );
    scale.add( 14.0, Color.green, "14." );
    defaultMap.put( scale.setTitle( "Output Noise (mV)" ), scale );

    // Input Noise
    scale = new ColorScale( 1000.0, Color.blue, "1000", 2000.0, Color.red, "2000" );
    scale.add( 1300.0, Color.green, "1300" );
    scale.add( 1600.0, Color.green, "1600" );
    defaultMap.put( scale.setTitle( "Input Noise (enc)" ), scale );

    // Noise RMS
    scale = new ColorScale( 0.0, Color.blue, "0.", 100.0, Color.red, "100" );
    scale.add( 30.0, Color.green, "30." );
    scale.add( 80.0, Color.green, "80." );
    defaultMap.put( scale.setTitle( "Noise RMS (enc)" ), scale );

    // ChipSlope Results
    scale = new ColorScale( -1.0, Color.blue, "-1.0", 1.0, Color.red, "1.0" );
    defaultMap.put( scale.setTitle( "ChipSlope Noise" ), scale );

    scale = new ColorScale( -1.0, Color.blue, "-1.0", 1.0, Color.red, "1.0" );
    defaultMap.put( scale.setTitle( "ChipSlope Offset" ), scale );

    scale = new ColorScale( -1.0, Color.blue, "-1.0", 1.0, Color.red, "1.0" );
    defaultMap.put( scale.setTitle( "ChipSlope Gain" ), scale );

    // Occupancy/RMS Occupancy
    scale = new ColorScale( 0.0000001, Color.blue, "1E-7", 0.0001, Color.red, "1E-4" );
    scale.add( 0.000001, Color.green, "1E-6" );
    scale.add( 0.00001, Color.green, "1E-5" );
    scale.setLogScale( true );
    defaultMap.put( scale.setTitle( "Occupancy" ), scale );

    scale = new ColorScale( 0.0000001, Color.blue, "1E-7", 0.0001, Color.red, "1E-4" );
    scale.add( 0.000001, Color.green, "1E-6" );
    scale.add( 0.00001, Color.green, "1E-5" );
    scale.setLogScale( true );
    defaultMap.put( scale.setTitle( "RMS Occupancy" ), scale );

    // MaxBadness
    scale = new ColorScale( 0.0, Color.red, "0.", 2.5, Color.red, "2.5" );
    scale.add( 0.5, Color.green, "0.5" );
    scale.add( 2.0, Color.orange, "2.0" );
    defaultMap.put( scale.setTitle( "MaxBadness" ), scale );

    // Threshold
    scale = new ColorScale( 0.0, Color.blue, "0.", 50.0, Color.red, "50.0" );
    scale.add( 10.0, Color.green, "10.0" );
    scale.add( 40.0, Color.green, "40.0" );
    defaultMap.put( scale.setTitle( "NoThreshold" ), scale );

    // Trim Range
    scale = new ColorScale( 0.0, Color.blue, "0" );
    scale.add( 1.0, Color.green, "1" );
    scale.add( 2.0, Color.red, "2" );
    scale.add( 3.0, Color.yellow, "3" );
    defaultMap.put( scale.setTitle( "Trim Range" ), scale );

    // Target
    scale = new ColorScale( 0.0, Color.blue, "0.", 250.0, Color.red, "250" );
    scale.add( 50.0, Color.green, "50." );
    scale.add( 200.0, Color.green, "200." );
    defaultMap.put( scale.setTitle( "Target" ), scale );

    // N(untrimmed)
    scale = new ColorScale( 0.0, Color.green, "0" );
    scale.add( 1.0, Color.red, ">0" );
    defaultMap.put( scale.setTitle( "N(untrimmed)" ), scale );

    // Step size
    scale = new ColorScale( 0.0, Color.blue, "0", 20.0, Color.green, "20." );
    defaultMap.put( scale.setTitle( "Step size (mV)" ), scale );

    // Step Size RMS
    scale = new ColorScale( 0.0, Color.blue, "0", 1.0, Color.green, "1." );
    defaultMap.put( scale.setTitle( "Step Size RMS" ), scale );

    // time walk
    scale = new ColorScale( 0.0, Color.red, "0", 10.0, Color.green, "10" );
    scale.add( 12.0, Color.green, "12" );
    scale.add( 20.0, Color.red, "20" );
    defaultMap.put( scale.setTitle( "TimeWalk(ns)" ), scale );

    scale = new ColorScale( 0.0, Color.red, "0", 20.0, Color.red, "20" );
    scale.add( 10.0, Color.green, "10" );
    scale.add( 15.0, Color.green, "15" );
    defaultMap.put( scale.setTitle( "TimeWalk(ns)" ), scale );

    scale = new ColorScale( 0.0, Color.red, "0", 40.0, Color.red, "40" );
    scale.add( 20.0, Color.green, "20" );
    scale.add( 30.0, Color.green, "30" );
    defaultMap.put( scale.setTitle( "TCal" ), scale );

    // Sensor bias
    scale = new ColorScale( 0.0, Color.blue, "0", 500.0, Color.red, "500" );
    scale.add( 200.0, Color.green, "200" );
    scale.add( 400.0, Color.green, "400" );
    defaultMap.put( scale.setTitle( "Sensor HV(Volts)" ), scale );

    scale = new ColorScale( 0.0, Color.blue, "0", 2.0, Color.red, "2.0" );
    scale.add( 0.5, Color.green, "0.5" );
    scale.add( 1.0, Color.green, "1.0" );
    defaultMap.put( scale.setTitle( "Sensor Current(uA)" ), scale );

    // Temperature
    scale = new ColorScale( 0.0, Color.blue, "0", 35.0, Color.red, "35.0" );
    scale.add( 20.0, Color.green, "20.0" );
    scale.add( 30.0, Color.green, "30.0" );
    defaultMap.put( scale.setTitle( "Hybrid T0(degC)" ), scale );

    scale = new ColorScale( 0.0, Color.blue, "0", 35.0, Color.red, "35.0" );
    scale.add( 20.0, Color.green, "20.0" );
    scale.add( 30.0, Color.green, "30.0" );
    defaultMap.put( scale.setTitle( "Hybrid T1(degC)" ), scale );

    // Chip voltage and Current scales
    scale = new ColorScale( 3.0, Color.blue, "3.0", 4.0, Color.red, "4.0" );
    scale.add( 3.5, Color.green, "3.5" );
    defaultMap.put( scale.setTitle( "Chip VCC (Volts)" ), scale );

    scale = new ColorScale( 800.0, Color.blue, "800", 1200.0, Color.red, "1200" );
    scale.add( 1000.0, Color.green, "1000" );
    defaultMap.put( scale.setTitle( "Chip ICC (mA)" ), scale );

    scale = new ColorScale( 3.5, Color.blue, "3.5", 4.5, Color.red, "4.5" );
    scale.add( 4.0, Color.green, "4.0" );
    defaultMap.put( scale.setTitle( "Chip VDD (Volts)" ), scale );

    scale = new ColorScale( 450.0, Color.blue, "450", 550.0, Color.red, "550" );
    scale.add( 500.0, Color.green, "500" );
    defaultMap.put( scale.setTitle( "Chip IDD (mA)" ), scale );

    scale = new ColorScale( 0.0, Color.green, "0.", 4.0, Color.red, "4." );
    defaultMap.put( scale.setTitle( "TDiff (degC)" ), scale );

    scale = new ColorScale( 0.0, Color.blue, "0.", 10.0, Color.red, "10." );
    scale.add( 5.0, Color.green, "5.0" );
    defaultMap.put( scale.setTitle( "Module Power (W)" ), scale );

    // Optorx
    scale = new ColorScale( 0.0, Color.blue, "0.0", 24.0, Color.yellow, "24.0" );
    defaultMap.put( scale.setTitle( "Rx Delay" ), scale );

    scale = new ColorScale( 80.0, Color.blue, "80.0", 160.0, Color.red, "160.0" );
    scale.add( 120.0, Color.yellow, "120.0" );
    defaultMap.put( scale.setTitle( "Rx Threshold" ), scale );

    scale = new ColorScale( 80.0, Color.blue, "80.0", 160.0, Color.red, "160.0" );
    scale.add( 120.0, Color.yellow, "120.0" );
    defaultMap.put( scale.setTitle( "Min Rx Threshold" ), scale );

    scale = new ColorScale( 80.0, Color.blue, "80.0", 160.0, Color.red, "160.0" );
    scale.add( 120.0, Color.yellow, "120.0" );
    defaultMap.put( scale.setTitle( "Max Rx Threshold" ), scale );

    scale = new ColorScale( 80.0, Color.blue, "80.0", 160.0, Color.red, "160.0" );
    scale.add( 120.0, Color.yellow, "120.0" );
    defaultMap.put( scale.setTitle( "Best Rx Threshold" ), scale );

    scale = new ColorScale( 0.0, Color.blue, "0.0", 255.0, Color.red, "255.0" );
    scale.add( 150.0, Color.yellow, "150.0" );
    defaultMap.put( scale.setTitle( "Min Tx Current" ), scale );

    scale = new ColorScale( 0.0, Color.blue, "0.0", 255.0, Color.red, "255.0" );
    scale.add( 150.0, Color.yellow, "150.0" );
    defaultMap.put( scale.setTitle( "Max Tx Current" ), scale );

    scale = new ColorScale( 0.0, Color.blue, "0.0", 255.0, Color.red, "255.0" );
    scale.add( 150.0, Color.yellow, "150.0" );
    defaultMap.put( scale.setTitle( "Best Tx Current" ), scale );

    // SensorIV
    scale = new ColorScale( 0.0, Color.blue, "0.0", 2.0, Color.red, "2.0" );
    scale.add( 0.5, Color.green, "0.5" );
    scale.add( 1.5, Color.green, "1.5" );
    // Returned by getTitleString for run type 7 with test option 1.
    defaultMap.put( scale.setTitle( IVSCAN_TITLE ), scale );
  }

  /**
   * Maps a run selection to a scale title, or to null when nothing usable is selected. Run types
   * 1, 2 and 6 and some cases of 4, 5 and 7 return at once. Type 3, and type 7 with a test option
   * outside 0 to 2, break out to the shared lookup below. Any other run type gives null. Indexes
   * into dcsOptions and testParameters are not range-checked here, so an out-of-range index throws
   * ArrayIndexOutOfBoundsException to the caller of getColorScale.
   */
  private String getTitleString( int runType, int test, int testopt, int dcsOption, int scanType ) {
    switch( runType ){
    case 1: {
      return MODULE_GROUP_SELECTION_TITLE;
    }
    case 2: {
      return IS_MONITOR_TITLE;
    }
    case 3: {
      break;
    }
    case 4:
    case 5: {
      // -1 in test, testopt or dcsOption means nothing selected; testopt 3 picks a DCS option
      // instead of a test parameter.
      if( test != -1 && testopt != -1 ) {
        if( testopt == 3 ) {
          if( dcsOption == -1 ) {
            return null;
          }
          // Example: test 0, testopt 3, dcsOption 2 returns dcsOptions[2]; once testopt is 3 the
          // test number plays no part.
          return dcsOptions[dcsOption];
        }
        return testParameters[test][testopt];
      }
      return null;
    }
    case 6: {
      // Here the test option itself indexes dcsOptions and dcsOption is unused, so testopt must be
      // a valid index into that array.
      return dcsOptions[testopt];
    }
    case 7: {
      switch( testopt ){
      case 0:
        return "Result Status";
      case 1:
        return IVSCAN_TITLE;
      case 2:
        if( dcsOption == -1 ) {
          return null;
        }
        return dcsOptions[dcsOption];
      default:
        break;
      }
      break;
    }
    default: {
      return null;
    }
    }

    // run types 3 and 7 (other test options) share the lookup by test option and scan type
    if( testopt == 3 ) {
      if( dcsOption == -1 ) {
        return null;
      }
      return dcsOptions[dcsOption];
    }

    // Scan types 0 and 1 show the test parameter itself; any other scan type shows the reference
    // comparison, whatever test is selected. Example: run type 3, test 2, testopt 1, scanType 0
    // gives testParameters[2][1], and with scanType 2 it gives SCTDB_COMPARISON_TITLE.
    switch( scanType ){
    case 0:
    case 1:
      if( test != -1 && testopt != -1 ) {
        return testParameters[test][testopt];
      }
      return null;
    default:
      return SCTDB_COMPARISON_TITLE;
    }
  }
}
