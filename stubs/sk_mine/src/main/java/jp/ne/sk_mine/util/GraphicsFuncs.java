// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class GraphicsFuncs {
	/**
	 * The low 24 bits as "rrggbb".
	 */
	public static String getColorHex(int color) {
		return String.format("%06x", color & 0xffffff);
	}

	/**
	 * The drawString point that centres s on (cx, cy): x is cx less half the width.
	 */
	public static Point getStringPosition(Graphics g, String s, int cx, int cy) {
		FontMetrics fm = g.getFontMetrics();
		return new Point(cx - fm.stringWidth(s) / 2, cy + (fm.getAscent() - fm.getDescent()) / 2);
	}

	public static void drawCenteringString(Graphics g, String s, int cx, int cy) {
		Point p = getStringPosition(g, s, cx, cy);
		g.drawString(s, p.x, p.y);
	}

	/**
	 * The shade is drawn offset pixels right and down, under the text.
	 */
	public static void drawCenteringShadedString(Graphics g, String s, int cx, int cy,
			Color color, Color shadeColor, int offset) {
		Point p = getStringPosition(g, s, cx, cy);
		g.setColor(shadeColor);
		g.drawString(s, p.x + offset, p.y + offset);
		g.setColor(color);
		g.drawString(s, p.x, p.y);
	}

	public static void drawCenteringRoundedString(Graphics g, String s, int cx, int cy,
			Color color, Color roundColor, int width) {
		Point p = getStringPosition(g, s, cx, cy);
		drawOutlined(g, s, p.x, p.y, color, roundColor, width);
	}

	/**
	 * (x, y) is the text's top-left corner.
	 */
	public static void drawRoundedString(Graphics g, String s, int x, int y,
			Color color, Color roundColor, int width) {
		drawOutlined(g, s, x, y + g.getFontMetrics().getAscent(), color, roundColor, width);
	}

	private static void drawOutlined(Graphics g, String s, int x, int y,
			Color color, Color roundColor, int width) {
		g.setColor(roundColor);
		for (int dx = -width; dx <= width; dx++) {
			for (int dy = -width; dy <= width; dy++) {
				g.drawString(s, x + dx, y + dy);
			}
		}
		g.setColor(color);
		g.drawString(s, x, y);
	}
}
