/*
 * Starts a WAV resource from the jar root playing; any failure is only printed, so callers never
 * see an error.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {

	public final void play(String name){
		try {
			Player player = Manager.createPlayer(getClass().getResourceAsStream("/"+name), "audio/x-wav");
			player.start();
		} catch (Exception e) {
			System.out.println("Ovoz xatosi "+e);
		}
	}
}
