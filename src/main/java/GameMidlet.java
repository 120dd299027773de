import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: room 0 on the Game canvas and its frame loop. */
public class GameMidlet extends MIDlet {
	Game game;

	protected void startApp() {
		// startApp runs again when the MIDlet resumes after a pause; the null check keeps one game
		// and one loop.
		if (game == null) {
			game = new Game();
			Game.loadMap(0, 0, 0, -1);
			Display.getDisplay(this).setCurrent(game);
			game.start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		game.running = false;
	}
}
