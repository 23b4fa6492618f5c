/*
 * Reads a UTF-8 text resource one char at a time into a string and shows it as the only item of a
 * Form titled by the caller, with main's BACK command, which returns the display to main.MENU. Any
 * exception while opening or reading goes to main.error, and then no form is shown.
 */
import java.io.InputStreamReader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DocumentViewer implements CommandListener {

	private Main main;

	public DocumentViewer(Main main) {
		this.main=main;
	}

	public final void show(String title, String resource){
		StringBuffer sb = new StringBuffer();
		try {
			InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(resource), "UTF-8");
			int c;
			while ((c = reader.read()) != -1) {
				sb.append((char)c);
			}
			reader.close();
		} catch (Exception e) {
			main.error(e);
			return;
		}
		Form form = new Form(title);
		form.append(sb.toString());
		form.addCommand(main.BACK);
		form.setCommandListener(this);
		main.display.setCurrent(form);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == main.BACK) {
			main.display.setCurrent(main.MENU);
		}
	}
}
