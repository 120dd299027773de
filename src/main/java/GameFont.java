import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The game's lettering; there is no bitmap font, so the phone's small font draws it. */
public class GameFont {
	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		// Font and colour are set on every call, since other drawing may leave others on g.
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0xffffff);
		g.drawString(text, x, y, anchor);
	}
}
