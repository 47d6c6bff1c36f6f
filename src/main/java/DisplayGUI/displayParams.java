package DisplayGUI;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and fonts shared by the display windows.
 */
public interface displayParams {
	/**
	 * RGB components run from 0 to 255. Constants of an interface are public, static and final.
	 */
	Color backgroundColor = new Color(230, 230, 240);
	Color darkBlueColor = new Color(0, 0, 128);
	Font displayTitleFont = new Font("SansSerif", Font.BOLD, 16);
	Font displayScaleFont = new Font("SansSerif", Font.PLAIN, 12);
}
