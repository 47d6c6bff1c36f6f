package DisplayGUI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled colour scale: points kept in ascending value order, whatever order they are added in,
 * and the log-scale and gradient-paint flags.
 */
public class ColorScale {
  private String  title;

  private boolean logScale, gradientPaint;

  /**
   * Holds ColorScalePoint objects only; callers cast what they read.
   */
  private List    points = new ArrayList();

  public ColorScale( String title, boolean logScale, boolean gradientPaint ) {
    this.title = title;
    this.logScale = logScale;
    this.gradientPaint = gradientPaint;
  }

  /**
   * A scale started from one point is a scale of discrete states, painted without a gradient.
   */
  public ColorScale( double value, Color color, String label ) {
    this( null, false, false );
    add( value, color, label );
  }

  /**
   * A scale started from its two ends is a range, painted with a gradient between its points.
   */
  public ColorScale( double value1, Color color1, String label1, double value2, Color color2, String label2 ) {
    this( null, false, true );
    add( value1, color1, label1 );
    add( value2, color2, label2 );
  }

  /**
   * Copies the title, flags and points; a null scale gives an empty, untitled one.
   */
  public ColorScale( ColorScale scale ) {
    if( scale != null ) {
      title = scale.title;
      logScale = scale.logScale;
      gradientPaint = scale.gradientPaint;
      // The copy gets its own list, so adding points to one scale leaves the other unchanged. The
      // point objects are shared, but their fields are final.
      points.addAll( scale.points );
    }
  }

  public void add( double value, Color color, String label ) {
    int i = 0;
    // The <= puts a new point after any point with an equal value, so equal values keep the order
    // they were added in. For example, adding 5, 1 and then 5 again gives 1, first 5, second 5.
    while( i < points.size() && ( (ColorScalePoint) points.get( i ) ).getValue() <= value ) {
      i++;
    }
    points.add( i, new ColorScalePoint( value, color, label ) );
  }

  public String getTitle() {
    return title;
  }

  /**
   * @return the title, so a scale can be titled and stored under it in one statement
   */
  public String setTitle( String title ) {
    this.title = title;
    return title;
  }

  public int getNoPoints() {
    return points.size();
  }

  /**
   * Returns the scale's own list, not a copy. Anything added through it skips the ordering that
   * add keeps.
   */
  public List getScalePoints() {
    return points;
  }

  public boolean isLogScale() {
    return logScale;
  }

  public void setLogScale( boolean logScale ) {
    this.logScale = logScale;
  }

  public boolean isGradientPaint() {
    return gradientPaint;
  }

  public boolean equals( Object o ) {
    if( !( o instanceof ColorScale ) ) {
      return false;
    }
    ColorScale s = (ColorScale) o;
    return ( title == null ? s.title == null : title.equals( s.title ) ) && logScale == s.logScale && gradientPaint == s.gradientPaint && points.equals( s.points );
  }

  /**
   * Hashes the title only. Scales that are equal have equal titles, so the hash stays consistent
   * with equals.
   */
  public int hashCode() {
    return ( title == null ) ? 0 : title.hashCode();
  }
}
