/*
 * Scans the emulated cards through the Skaner form and checks what it reports. finds() waits for
 * the alert that ends a scan, which runs in its own thread, and joins its text with the sorted
 * finds listed on the form. Tests cover infected cards, clean cards, stopping a long scan and
 * deleting ticked finds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class ScannerTest extends PhoneTest {

	/**
	 * Alert text, then the sorted finds as path-name; the e/autorun.inf file and the free-game.exe
	 * its Command line names are both flagged, while the autorun.inf folder on c is not.
	 */
	private static final String FOUND = "Virus izlash yakunlandi [c/virus.exe-Win32/Virus, e/autorun.inf-Win32/AutoRun, e/free-game.exe-Win32/AutoRun]";

	private void infectCards() throws Exception {
		card("c/virus.exe", "MZ");
		new File(cards, "c/autorun.inf").mkdir();
		card("e/autorun.inf", "[autorun]\r\nCommand=free-game.exe\r\n");
		card("e/free-game.exe", "MZ");
	}

	/** Waits for the alert that ends a scan, dismisses it and gives its text and the finds listed on the scanner's form. */
	private String finds() throws Exception {
		key("OK");
		String alert = ((Alert) current()).getString();
		press("OK");
		key("Skanerlash");
		Form form = (Form) current();
		// A form of two items holds no list of finds; otherwise item 2 is the ChoiceGroup, giving
		// an empty array for a clean scan.
		String[] found = new String[form.size() == 2 ? 0 : ((ChoiceGroup) form.get(2)).size()];
		for (int i = 0; i < found.length; i++) {
			found[i] = ((ChoiceGroup) form.get(2)).getString(i);
		}
		Arrays.sort(found);
		return alert + " " + Arrays.toString(found);
	}

	@Test
	public void scanFindsFilesOnBothCardsAndFollowsAutorunThenRescans() throws Exception {
		infectCards();
		select("Skaner");
		assertEquals(FOUND, finds());
		assertEquals("Izlash yakunlandi. Topilmadi 3 вредоносных программ", ((StringItem) ((Form) current()).get(1)).getText());
		press("Skanerlash");
		assertEquals(FOUND, finds());
		press("Ortga");
		assertEquals(main.MENU, current());
	}

	@Test
	public void stopEndsTheScanAndRescanChecksTheWholeBase() throws Exception {
		// Twenty thousand filler entries ahead of virus.exe keep the scan running long enough for
		// Toxta to stop it before anything is found.
		StringBuffer base = new StringBuffer("20130101\r\n");
		for (int i = 0; i < 20000; i++) {
			base.append("filler" + i + ".exe=Filler\n");
		}
		base.append("virus.exe=Win32/Virus\n");
		storeBase(base.toString());
		card("c/virus.exe", "MZ");
		select("Skaner");
		press("Toxta");
		assertEquals("Viruslar qolmadi!!! []", finds());
		press("Skanerlash");
		assertEquals("Virus izlash yakunlandi [c/virus.exe-Win32/Virus]", finds());
		press("Skanerlash");
		// While a scan runs the form offers only Ortga and Toxta.
		assertEquals("[Ortga, Toxta]", keys());
		press("Toxta");
		assertEquals("Viruslar qolmadi!!! []", finds());
	}

	@Test
	public void cleanCardsGiveNoFinds() throws Exception {
		select("Skaner");
		assertEquals("Viruslar qolmadi!!! []", finds());
		assertEquals("Izlash yakunlandi. Xavfli viruslar yo'q.", ((StringItem) ((Form) current()).get(1)).getText());
	}

	@Test
	public void deleteRemovesTheTickedFilesOnly() throws Exception {
		infectCards();
		select("Skaner");
		finds();
		ChoiceGroup list = (ChoiceGroup) ((Form) current()).get(2);
		for (int i = 0; i < list.size(); i++) {
			// Ticks only finds whose text holds ".exe" past its start: "c/virus.exe-Win32/Virus"
			// is ticked, "e/autorun.inf-Win32/AutoRun" is not.
			list.setSelectedIndex(i, list.getString(i).indexOf(".exe") > 0);
		}
		press("Ochirish");
		assertFalse(new File(cards, "c/virus.exe").exists());
		assertFalse(new File(cards, "e/free-game.exe").exists());
		assertTrue(new File(cards, "e/autorun.inf").exists());
		assertEquals(1, list.size());
		list.setSelectedIndex(0, true);
		press("Ochirish");
		assertFalse(new File(cards, "e/autorun.inf").exists());
		Form form = (Form) current();
		// Once the last find is deleted the list leaves the form, which is back to two items.
		assertEquals(2, form.size());
		assertEquals("O'chirildi", ((StringItem) form.get(1)).getText());
	}
}
