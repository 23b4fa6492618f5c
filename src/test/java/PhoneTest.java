import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts Main afresh in MicroEmulator's headless phone for each test and works it as the phone's keys do. */
public abstract class PhoneTest {

	private static final File HOME = new File("target/phone").getAbsoluteFile();

	protected Main main;
	protected File cards;

	/**
	 * A phone with empty cards c/ and e/ and no record stores, as after the app's install. Record stores are
	 * files, as in the phone window: MicroEmulator's memory store keeps no open count, which updateFromHttp needs.
	 */
	@Before
	public void startPhone() throws Exception {
		delete(HOME);
		cards = new File(HOME, ".microemulator/filesystem");
		new File(cards, "c").mkdirs();
		new File(cards, "e").mkdirs();
		System.setProperty("user.home", HOME.getPath());
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "Main"});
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

	/** Picks the line of that text in the list on the screen, as the select key does. */
	protected void select(String line) throws InterruptedException {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(line)) {
				list.setSelectedIndex(i, true);
				display().commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		fail("no line " + line + " in " + list.getTitle());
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

	/** The labels of the soft keys on the screen, sorted. */
	protected String keys() throws InterruptedException {
		current();
		Vector keys = display().getCurrentUI().getCommandsUI();
		String[] labels = new String[keys.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((CommandUI) keys.elementAt(i)).getCommand().getLabel();
		}
		Arrays.sort(labels);
		return Arrays.toString(labels);
	}

	protected File card(String path, String text) throws Exception {
		File file = new File(cards, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	protected void storeBase(String base) throws Exception {
		RecordStore store = RecordStore.openRecordStore("bases", false);
		store.setRecord(1, base.getBytes("UTF-8"), 0, base.getBytes("UTF-8").length);
		store.closeRecordStore();
	}

	protected String storedBase() throws Exception {
		RecordStore store = RecordStore.openRecordStore("bases", false);
		String base = new String(store.getRecord(1), "UTF-8");
		store.closeRecordStore();
		return base;
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}
}
