/*
 * Works the app's menu on a fresh phone from PhoneTest: the seven-line menu with icons and the
 * stored base at start, the two text documents, Himoya making autorun.inf folders on cards c and
 * e, its error where a file of that name stands, and leaving through Qaytish and Chiqish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainTest extends PhoneTest {

	@Test
	public void startStoresTheBundledBaseAndShowsTheMenu() throws Exception {
		assertSame(main.MENU, current());
		assertEquals(7, main.MENU.size());
		assertEquals("Skaner", main.MENU.getString(0));
		assertEquals("Chiqish", main.MENU.getString(6));
		// Every one of the seven lines must carry an image, not only the first and last.
		for (int i = 0; i < 7; i++) {
			assertTrue(main.MENU.getImage(i) != null);
		}
		assertEquals("20130101", UpdateSettings.readBasesStatus());
	}

	/** Opens a document from the menu, checks its title and text, and goes back. */
	private void document(String title, String text) throws Exception {
		select(title);
		Form form = (Form) current();
		assertEquals(title, form.getTitle());
		// Only the opening of the text is checked, so the documents can grow without breaking this
		// test.
		assertTrue(((StringItem) form.get(0)).getText().startsWith(text));
		press("Ortga");
		assertSame(main.MENU, current());
	}

	@Test
	public void helpAndAboutShowTheirTextsAndGoBack() throws Exception {
		document("Yordam", "Skaner: xotira");
		document("Dastur haqida", "Mobile Antivirus");
	}

	@Test
	public void protectMakesAnAutorunFolderOnEachCard() throws Exception {
		select("Himoya");
		assertEquals("Bajarildi. Sizni telefo'ningiz himoyalandi", ((Alert) current()).getString());
		assertTrue(new File(cards, "c/autorun.inf").isDirectory());
		assertTrue(new File(cards, "e/autorun.inf").isDirectory());
		// The second run meets the folders made by the first; since they are directories it must
		// still report success.
		press("OK");
		select("Himoya");
		assertEquals("Bajarildi. Sizni telefo'ningiz himoyalandi", ((Alert) current()).getString());
	}

	@Test
	public void protectShowsAnErrorWhereAnAutorunFileStands() throws Exception {
		card("e/autorun.inf", "[autorun]\r\nCommand=evil.exe\r\n");
		select("Himoya");
		Alert alert = (Alert) current();
		assertEquals("Xato", alert.getTitle());
		assertTrue(alert.getString().contains("e/autorun.inf"));
		// The app refuses, but leaves the file as it was rather than replacing it.
		assertTrue(new File(cards, "e/autorun.inf").isFile());
	}

	@Test
	public void minimizeKeepsRunningAndBothExitsEndTheApp() throws Exception {
		select("Qaytish");
		assertSame(main.MENU, current());
		assertSame(main, MIDletBridge.getCurrentMIDlet());
		select("Chiqish");
		current();
		assertNotSame(main, MIDletBridge.getCurrentMIDlet());
		// A new phone, so the Chiqish soft key can be tried after the Chiqish menu line has ended
		// the first one.
		startPhone();
		press("Chiqish");
		current();
		assertNotSame(main, MIDletBridge.getCurrentMIDlet());
	}
}
