package DisplayGUI;

import java.util.List;

/**
 * Plays the display program's part: opens the comment window for a module, then prints the colour
 * scale chosen for the given run settings.
 *
 * Usage: Example serial [runType test testopt dcsOption scanType]
 */
public class Example {
  public static void main( String[] args ) {
    // One argument only opens the comment window. Six arguments also print the colour scale.
    if( args.length != 1 && args.length != 6 ) {
      System.err.println( "Usage: Example serial [runType test testopt dcsOption scanType]" );
      System.exit( 1 );
    }
    // The window opens before the scale lookup, so it appears even when the settings give no
    // scale.
    new ModuleCommentPrompt( args[0] );

    if( args.length == 6 ) {
      // Integer.parseInt throws NumberFormatException on any argument that is not a whole number.
      ColorScale scale = ColorScaleManager.getInstance().getColorScale( Integer.parseInt( args[1] ), Integer.parseInt( args[2] ), Integer.parseInt( args[3] ), Integer.parseInt( args[4] ), Integer.parseInt( args[5] ) );
      if( scale == null ) {
        System.out.println( "No colour scale for these run settings" );
        return;
      }
      // "(default)" means the built-in scale for this title is used. Otherwise the scale was
      // replaced through updateScale or the preferences file.
      System.out.println( scale.getTitle() + ( ColorScaleManager.getInstance().isDefault( scale ) ? " (default)" : " (custom)" ) );
      List points = scale.getScalePoints();
      for( int i = 0 ; i < points.size() ; i++ ) {
        ColorScalePoint p = (ColorScalePoint) points.get( i );
        System.out.println( "  " + p.getValue() + "  " + p.getLabel() + "  rgb(" + p.getColor().getRed() + "," + p.getColor().getGreen() + "," + p.getColor().getBlue() + ")" );
      }
    }
  }
}
