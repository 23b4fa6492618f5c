/*
 * Checks the Yangilanish form's three update types, picked by index in its ChoiceGroup: 0
 * downloads the base over HTTP from UpdateServer reached as the JVM's proxy, 1 picks a base file
 * through a browser over the cards, 2 puts the bundled base back. Each test then reads record 1 of
 * the "bases" store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class UpdateTest extends PhoneTest {

	/**
	 * The start of the base stored at first run: its date line, then name=label entries.
	 */
	private static final String BUNDLED = "20130101\r\nautorun.inf=Win32/AutoRun\n";

	/** Opens Yangilanish, picks an update type and gives the base's date the form shows. */
	private String settings(int type) throws Exception {
		select("Yangilanish");
		Form form = (Form) current();
		((ChoiceGroup) form.get(1)).setSelectedIndex(type, true);
		return ((StringItem) form.get(2)).getText();
	}

	private String alert() throws Exception {
		key("OK");
		String text = ((Alert) current()).getString();
		press("OK");
		assertSame(main.MENU, current());
		return text;
	}

	private String lines() throws Exception {
		List list = (List) current();
		String[] lines = new String[list.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = list.getString(i);
		}
		Arrays.sort(lines);
		return list.getTitle() + " " + Arrays.toString(lines);
	}

	@Test
	public void overTheInternetStoresANewerBaseOnceThenSaysXato() throws Exception {
		// A folder that doesn't exist makes every request a 404; port 0 lets the system pick a
		// free port.
		HttpServer missing = UpdateServer.start(0, new File("target/no-such-folder"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + missing.getAddress().getPort());
		assertEquals("20130101", settings(0));
		press("Yangila");
		// A failed download leaves the bundled base stored.
		assertTrue(alert().startsWith("Xato: java.io."));
		assertTrue(storedBase().startsWith(BUNDLED));
		missing.stop(0);

		HttpServer server = UpdateServer.start(0, new File("stubs/www"));
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		settings(0);
		press("Yangila");
		assertEquals("Yangilanmoqda ...", alert());
		assertEquals(new String(Files.readAllBytes(new File("stubs/www/JavaME/files/MobileAntivirus/update/bases.dat").toPath()), "UTF-8"), storedBase());
		assertEquals("20140101", settings(0));
		// A stored base of the same date as the served one makes the next download refuse with
		// "Xato." and keep what is stored.
		storeBase("20140101\r\nold.exe=Old\n");
		press("Yangila");
		assertEquals("Xato.", alert());
		assertEquals("20140101\r\nold.exe=Old\n", storedBase());
		server.stop(0);
	}

	@Test
	public void fromAFileThroughTheBrowserStoresThePickedBase() throws Exception {
		card("e/bases/new.sig", "20150101\r\nnew.exe=New\n");
		card("e/bases/notes.txt", "x");
		new File(cards, "e/bases/old").mkdirs();
		settings(1);
		press("Yangila");
		assertEquals("Мой девайс [c/, e/]", lines());
		select("e/");
		assertEquals("/e/ [..., bases/]", lines());
		select("bases/");
		// Only folders and .sig files are listed; notes.txt is left out.
		assertEquals("/e/bases/ [..., new.sig, old/]", lines());
		// "..." goes up one level, and from /e/ back to the list of cards.
		select("...");
		assertEquals("/e/ [..., bases/]", lines());
		select("...");
		assertEquals("Мой девайс [c/, e/]", lines());
		select("e/");
		// Put opens a TextBox for a path, and Topish lists that folder.
		press("Put");
		((TextBox) current()).setString("/e/bases/");
		press("Topish");
		assertEquals("/e/bases/ [..., new.sig, old/]", lines());
		// Picking a file stores its contents and returns to the menu.
		select("new.sig");
		assertSame(main.MENU, current());
		assertEquals("20150101\r\nnew.exe=New\n", storedBase());
	}

	@Test
	public void resetPutsTheBundledBaseBack() throws Exception {
		storeBase("20140101\r\nold.exe=Old\n");
		settings(2);
		press("Yangila");
		assertTrue(storedBase().startsWith(BUNDLED));
		// Reset leaves the settings form showing, so Ortga is needed to get back to the menu.
		press("Ortga");
		assertEquals("20130101", settings(2));
	}
}
