package DisplayGUI;

import java.awt.Color;

/**
 * One point of a colour scale: a value, the colour shown at it and the label written beside it.
 */
public class ColorScalePoint {
  private final double value;

  private final Color  color;

  private final String label;

  public ColorScalePoint( double value, Color color, String label ) {
    this.value = value;
    this.color = color;
    this.label = label;
  }

  public double getValue() {
    return value;
  }

  public Color getColor() {
    return color;
  }

  public String getLabel() {
    return label;
  }

  public boolean equals( Object o ) {
    if( !( o instanceof ColorScalePoint ) ) {
      return false;
    }
    ColorScalePoint p = (ColorScalePoint) o;
    // Compares values with ==, so 0.0 equals -0.0 and NaN never equals itself. Throws
    // NullPointerException when this point's colour or label is null.
    return value == p.value && color.equals( p.color ) && label.equals( p.label );
  }

  public int hashCode() {
    // Uses only the label, which equal points always share.
    return label.hashCode();
  }
}
