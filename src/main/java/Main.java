/*
 * MIDlet entry point that builds the main menu and dispatches menu choices to the scanner,
 * protection, update settings and document screens. message and error build an Alert, keep it in
 * the public mes field and show it. Other classes read mes and MENU to return to the menu or to
 * re-show the last alert. startApp reads the bases status first, which seeds the record store from
 * the bundled bases when the store does not exist yet.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener {
	

	/**
	 * Initialized from this MIDlet instance; the other screens take this same Display from here.
	 */
	public Display display = Display.getDisplay(this);
	public Alert mes;
	public List MENU;
	
	public Command BACK = new Command("Ortga", Command.BACK, 5);
	public Command EXIT = new Command("Chiqish", Command.EXIT, 10);
	public Command STOP = new Command("Toxta", Command.STOP, 2);
	
	private DocumentViewer docViewer = new DocumentViewer(this);
	private VirusScanner scanner = new VirusScanner(this);
	
	public static final int ERROR = 0;
	public static final int INFO = 1;


	public void startApp() {
		UpdateSettings.readBasesStatus();
		ginterface();
	}

	public void ginterface() {
		
		MENU = new List("Mobile Antivirus", List.IMPLICIT);
		MENU.addCommand(EXIT);
		MENU.setCommandListener(this);
		Image icons [] = null;
		try{
			icons = new Image[] {
					Image.createImage("/images/scan.png"),
					Image.createImage("/images/protect.png"),
					Image.createImage("/images/update.png"),
					Image.createImage("/images/help.png"),
					Image.createImage("/images/minimaze.png"),
					Image.createImage("/images/exit.png")
			};
		}catch (Exception e) {}
		
		// The order in which entries are appended fixes the indexes that commandAction switches
		// on, 0 for the scanner through 6 for exit.
		MENU.append("Skaner", icons [0]);
		MENU.append("Himoya", icons [1]);
		MENU.append("Yangilanish", icons [2]);
		MENU.append("Yordam", icons [3]);
		MENU.append("Dastur haqida", icons [3]);
		MENU.append("Qaytish", icons [4]);
		MENU.append("Chiqish", icons [5]);
		
		display.setCurrent(MENU);
		
	}
	
	public void seach(){
		scanner.startScan();
	}
	
	
	public void protect(){
		try {
			Protector.activate();
			message("Bajarildi. Sizni telefo'ningiz himoyalandi",INFO);
			
		} catch (Exception e) {
			 error (e);
		}
	}

	/**
	 * WarnType selects the title, icon and alert type: ERROR (0), INFO (1) or 2 for a scan
	 * warning; any other value leaves mes as the previous alert, which is shown again.
	 */
	public void message(String message, int WarnType) {
		switch (WarnType) {
		
		case ERROR:
			mes = new Alert("Xato", "Xato: " + message,
					IconLoader.loadIcon("error.png"), AlertType.ERROR);break;
		case INFO:
			mes	 = new Alert("Xaqida", message,
					IconLoader.loadIcon("info.png"), AlertType.INFO);break;
		case 2:
			mes = new Alert("Virus qaralmoqda", message ,
					IconLoader.loadIcon("warning.png"), AlertType.WARNING);break;
		}
		try	{
			display.setCurrent(mes);
		}catch (Exception e) {}
	}

	/**
	 * Shows the exception's string form in an error alert with no icon, replacing mes.
	 */
	public void error(Exception error) {
		mes = new Alert("Xato",	"Xato: " + error,
				null, AlertType.ERROR);
		try {display.setCurrent(mes); } catch (Exception e) {}
	}
	
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {}

	
	public void commandAction(Command c, Displayable d) {
		if(c==List.SELECT_COMMAND){
			switch (MENU.getSelectedIndex()) {
				// A new VirusScanner is built for each scan, so its form and virus list start
				// empty.
				case 0 : new VirusScanner(this).startScan();break;
				case 1 : protect();break;
				case 2 : new UpdateSettings(this).showSettings();break;
				case 3 : docViewer.show("Yordam","/doc/help.txt");break;
				case 4 : docViewer.show("Dastur haqida","/doc/about.txt");break;
				// Passing null to setCurrent asks the platform to move the application to the
				// background.
				case 5 : display.setCurrent(null);break;
				case 6 : notifyDestroyed();break;
			}
		}
		if(c==EXIT){
			notifyDestroyed();
		}
	}
	
}
