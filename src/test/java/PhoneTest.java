import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts Main afresh in MicroEmulator's headless phone for each test and works it as the phone's keys do. */
public abstract class PhoneTest {

	protected Main main;
	protected File cards;

	@Before
	public void startPhone() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		cards = new File(home, ".microemulator/filesystem");
		new File(cards, "c").mkdirs();
		new File(cards, "e").mkdirs();
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
		main = (Main) MIDletBridge.getCurrentMIDlet();
	}

	/** The screen shown once the emulator's event thread has caught up. */
	protected Displayable current() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		main.display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
		return main.display.getCurrent();
	}

	/** Picks a line of the list on the screen, as the select key does. */
	protected void select(int index) throws InterruptedException {
		List list = (List) current();
		list.setSelectedIndex(index, true);
		display().commandAction(List.SELECT_COMMAND, list);
	}

	/** Presses the soft key of that label once the screen shows it. */
	protected void press(String label) throws InterruptedException {
		display().commandAction(key(label), current());
	}

	/** Waits for the screen to show a soft key of that label (a scan runs in its own thread). */
	protected Command key(String label) throws InterruptedException {
		for (int tries = 0; tries < 300; tries++) {
			current();
			Vector keys = display().getCurrentUI().getCommandsUI();
			for (int i = 0; i < keys.size(); i++) {
				Command command = ((CommandUI) keys.elementAt(i)).getCommand();
				if (command.getLabel().equals(label)) {
					return command;
				}
			}
			Thread.sleep(100);
		}
		fail("no key " + label + " on " + current().getTitle());
		return null;
	}

	protected File card(String path, String text) throws Exception {
		File file = new File(cards, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}
}
