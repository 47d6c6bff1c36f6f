/*
 * Tests the colour-scale manager against a preferences file of its own. Each test starts from a
 * file holding a book-keeping line and a comment line, then reloads the manager singleton. It then
 * checks which scale each run setting picks, whether a scale counts as default, and what is
 * written to or read back from the file's %COLORSCALE section. The manager is one instance shared
 * by every test, so the Refresh in freshFile is what keeps one test's custom scales out of the
 * next.
 */
package DisplayGUI;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ColorScaleManagerTest {
  /**
   * Temporary file that the preferences property points at for the whole class; it is rewritten
   * before each test.
   */
  private static File             prefs;

  private static ColorScaleManager manager;

  /**
   * PreferencesInterface reads the property on each call, so setting it once here sends every
   * later read and write to the temporary file.
   */
  @BeforeClass
  public static void pointAtOwnFile() throws Exception {
    prefs = File.createTempFile( "prefs", ".txt" );
    prefs.deleteOnExit();
    System.setProperty( "preferences.file", prefs.getPath() );
  }

  @Before
  public void freshFile() throws Exception {
    // These two lines come before any scale section, and the tests that write scales check that
    // they survive untouched.
    write( "9=/book/keeping\n# kept\n" );
    manager = ColorScaleManager.getInstance();
    // Reloads from the freshly written file, dropping any in-memory custom scale an earlier test
    // left in the shared manager.
    manager.Refresh();
  }

  private static void write( String text ) throws Exception {
    Files.write( prefs.toPath(), text.getBytes() );
  }

  private static String read() throws Exception {
    return new String( Files.readAllBytes( prefs.toPath() ) );
  }

  private static ColorScale custom( String title ) {
    // Giving both ends makes a gradient scale with points at 0 and 9; the title is what ties it to
    // a run setting.
    ColorScale scale = new ColorScale( 0.0, Color.black, "low", 9.0, Color.white, "high" );
    scale.setTitle( title );
    return scale;
  }

  @Test
  public void everyRunSettingFindsItsDefaultScale() {
    // Run type 4 picks a test parameter by test and test option, with DCS option -1 and scan type
    // 0.
    for( int t = 0 ; t < TestDataInfo.testParameters.length ; t++ ) {
      for( int o = 0 ; o < TestDataInfo.testParameters[t].length ; o++ ) {
        ColorScale scale = manager.getColorScale( 4, t, o, -1, 0 );
        assertEquals( TestDataInfo.testParameters[t][o], scale.getTitle() );
        assertTrue( manager.isDefault( scale ) );
      }
    }
    // Run type 5 takes the DCS option index, while run type 6 takes the DCS reading from the test
    // option.
    for( int d = 0 ; d < TestDataInfo.dcsOptions.length ; d++ ) {
      assertEquals( TestDataInfo.dcsOptions[d], manager.getColorScale( 5, 0, 3, d, 0 ).getTitle() );
      assertEquals( TestDataInfo.dcsOptions[d], manager.getColorScale( 6, 0, d, -1, 0 ).getTitle() );
    }
    // Run type 7 with option 1 maps to a title found in neither TestDataInfo table.
    assertEquals( "Sensor Current (microAmps)", manager.getColorScale( 7, 0, 1, -1, 0 ).getTitle() );
    // For run type 3, scan type 2 gives some default scale, while scan type 1 gives the Result
    // Status one.
    assertTrue( manager.isDefault( manager.getColorScale( 3, 0, 0, -1, 2 ) ) );
    assertEquals( "Result Status", manager.getColorScale( 3, 0, 0, -1, 1 ).getTitle() );
    // A negative test index, option 3 under run type 3, and option 3 past row 0's three entries
    // all give null rather than an exception.
    assertNull( manager.getColorScale( 4, -1, 0, -1, 0 ) );
    assertNull( manager.getColorScale( 3, 0, 3, -1, 0 ) );
    assertNull( manager.getColorScale( 4, 0, 3, -1, 0 ) );
  }

  @Test
  public void customScaleWinsAndInMemoryOnlyIsNotWritten() throws Exception {
    ColorScale gain = custom( "Gain (mV/fC)" );
    // Passing false keeps the scale in memory only: it is returned as it is and is not default,
    // the file keeps its two lines, and Refresh brings the default back.
    manager.updateScale( gain, false );
    assertSame( gain, manager.getColorScale( 4, 6, 0, -1, 0 ) );
    assertFalse( manager.isDefault( gain ) );
    assertEquals( "9=/book/keeping\n# kept\n", read() );
    manager.Refresh();
    assertTrue( manager.isDefault( manager.getColorScale( 4, 6, 0, -1, 0 ) ) );
  }

  @Test
  public void persistedScaleSurvivesRefreshEvenWithSmallValues() throws Exception {
    // Copying the default means the added point goes into a new list and leaves the shared default
    // untouched.
    ColorScale occupancy = new ColorScale( manager.getDefaultColorScale( "Occupancy" ) );
    occupancy.add( 0.0000005, Color.yellow, "5E-7" );
    manager.updateScale( occupancy, true );
    // The expected text is a header of title and flags (1 for true), then one VALUE, LABEL, RED,
    // GREEN, BLUE line per point in ascending order, so the added 5E-7 point follows the 1.0E-7
    // one.
    assertTrue( read().startsWith( "9=/book/keeping\n# kept\n%COLORSCALE TITLE=OccupancyLOG=1GRAD=1\nVALUE=1.0E-7LABEL=1E-7RED=0GREEN=0BLUE=255\n" ) );

    manager.Refresh();
    ColorScale read = manager.getColorScale( 4, 10, 0, -1, 0 );
    assertFalse( manager.isDefault( read ) );
    // Equality compares the title, both flags and every point, so this proves the small value
    // parsed back exactly.
    assertEquals( occupancy, read );
  }

  @Test
  public void scaleEqualToDefaultRestoresIt() throws Exception {
    manager.updateScale( custom( "Gain (mV/fC)" ), true );
    // Saving a scale equal to the default removes the custom entry from the file, and the manager
    // returns the default instance itself.
    manager.updateScale( new ColorScale( manager.getDefaultColorScale( "Gain (mV/fC)" ) ), true );
    assertTrue( manager.isDefault( manager.getColorScale( 4, 6, 0, -1, 0 ) ) );
    assertSame( manager.getDefaultColorScale( "Gain (mV/fC)" ), manager.getColorScale( 4, 6, 0, -1, 0 ) );
    assertEquals( "9=/book/keeping\n# kept\n", read() );
  }

  @Test
  public void scaleWithoutDefaultIsKeptAsCustom() throws Exception {
    // A title with no default is still saved and read back as a custom scale.
    manager.updateScale( custom( "My own" ), true );
    assertFalse( manager.isDefault( custom( "My own" ) ) );
    manager.Refresh();
    assertFalse( manager.isDefault( custom( "My own" ) ) );
  }

  @Test
  public void readParsesHeadersAndPointsAndDropsShortScales() throws Exception {
    // The point before any header and the line that is not a point should be ignored, and the
    // one-point Token section is dropped; the out-of-order Gain points are sorted by add.
    write( "9=/book/keeping\nVALUE=1.0LABEL=orphanRED=0GREEN=0BLUE=0\n"
        + "%COLORSCALE TITLE=Gain (mV/fC)LOG=1GRAD=0\n"
        + "VALUE=50.0LABEL=midRED=0GREEN=255BLUE=0\n"
        + "VALUE=-5.0LABEL=lowRED=0GREEN=0BLUE=255\n"
        + "not a point\n"
        + "VALUE=80.0LABEL=highRED=255GREEN=0BLUE=0\n"
        + "%COLORSCALE TITLE=TokenLOG=0GRAD=1\n"
        + "VALUE=1.0LABEL=oneRED=1GREEN=2BLUE=3\n" );
    manager.Refresh();

    ColorScale gain = manager.getColorScale( 4, 6, 0, -1, 0 );
    assertEquals( "Gain (mV/fC)", gain.getTitle() );
    assertTrue( gain.isLogScale() );
    assertFalse( gain.isGradientPaint() );
    // The three points are mid, low and high, with low moved first by its value of -5.
    assertEquals( 3, gain.getNoPoints() );
    ColorScalePoint first = (ColorScalePoint) gain.getScalePoints().get( 0 );
    assertEquals( -5.0, first.getValue(), 0 );
    assertEquals( "low", first.getLabel() );
    // RGB 0, 0, 255 parses to Color.blue.
    assertEquals( Color.blue, first.getColor() );
    assertEquals( "high", ( (ColorScalePoint) gain.getScalePoints().get( 2 ) ).getLabel() );

    // The one-point Token scale was discarded, so its default stands.
    assertTrue( manager.isDefault( manager.getColorScale( 4, 1, 0, -1, 0 ) ) );
  }

  @Test
  public void clearAllKeepsLinesBeforeTheScales() throws Exception {
    manager.updateScale( custom( "Gain (mV/fC)" ), true );
    manager.updateScale( custom( "Token" ), true );
    // Clearing removes every scale section and keeps the lines before it, and the in-memory scales
    // return to default without a Refresh.
    manager.clearAll();
    assertEquals( "9=/book/keeping\n# kept\n", read() );
    assertTrue( manager.isDefault( manager.getColorScale( 4, 6, 0, -1, 0 ) ) );
    manager.Refresh();
    assertTrue( manager.isDefault( manager.getColorScale( 4, 1, 0, -1, 0 ) ) );
  }
}
