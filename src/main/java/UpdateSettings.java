/*
 * Shows the bases update form and gives static access to the stored bases record. The popup group
 * offers three sources: index 0 for an HTTP download, 1 for the file browser and 2 for reloading
 * the bundled bases, which commandAction maps to BaseUpdater or FileBrowser. readBasesStatus
 * returns the first eight bytes of record 1 as the bases date. openBasesStream wraps the whole
 * record for the scanner.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class UpdateSettings implements ItemCommandListener,CommandListener {

	public Main main;
	public Display display;
	public Form form;
	public Command updateCommand = new Command("Yangila",Command.OK, 0);
	public Command backCommand = new Command("Ortga", Command.BACK, 0);
	public StringItem basesStatusItem = new StringItem("Baza yaralgan kun", null);
	/**
	 * Entries are appended in showSettings, and their order gives the indexes that commandAction
	 * switches on.
	 */
	public ChoiceGroup updateTypeGroup = new ChoiceGroup("Yanglanish tipi",ChoiceGroup.POPUP);
	
	public UpdateSettings(Main main) {
		this.main=main;
		this.display=main.display;
	}
	

	public final void commandAction(Command c, Displayable d) {
		
		if(c==updateCommand){
			
			switch (updateTypeGroup.getSelectedIndex()) {
			
			case 0: 
				BaseUpdater.updateFromHttp(main,"http://update-server.example:80/JavaME/files/MobileAntivirus/update/bases.dat");
		    	break;
		    	
			case 1: 
				new FileBrowser(main); 
				break;
				
			case 2:
				// Replaces the stored bases with the copy bundled in the application.
				new BaseUpdater().saveBases();
				break;
			}
			return;
		}
		if (c == backCommand) {
			display.setCurrent(main.MENU);
		}
	
		
	}

	public final void showSettings(){
		form = new Form("Yangilanishni sozlash");
		form.addCommand(backCommand);
		form.addCommand(updateCommand);
		form.setCommandListener(this);
		form.append(IconLoader.loadImageItem("basesl.png"));
		Image updateIcon = null, fileIcon = null, basesIcon = null;
		try {
			updateIcon=Image.createImage("/images/update.png");
			fileIcon=Image.createImage("/images/file.png");
			basesIcon=Image.createImage("/images/bases.png");
		} catch (IOException e) {}
		updateTypeGroup.append("Интернет orqali",updateIcon);
		updateTypeGroup.append("Fayl sistema",fileIcon);
		updateTypeGroup.append("Sozlash",basesIcon);
		form.append(updateTypeGroup);
		// The status is null when the store is missing or unreadable, and then the item shows no
		// text.
		basesStatusItem.setText(readBasesStatus());
		form.append(basesStatusItem);
		display.setCurrent(form);
	}
	
	/**
	 * Item commands are not used; every command arrives through the form listener.
	 */
	public final void commandAction(Command c, Item d) {}

	
	public static String readBasesStatus(){
		RecordStore recordStore;
		String TimeChange=null;
		try {
			// createIfNecessary is false, so a missing store throws RecordStoreNotFoundException,
			// which is handled below.
			recordStore=RecordStore.openRecordStore("bases", false);
			byte []buf=recordStore.getRecord(1);
			byte []text=new byte[8]; 
			// Record 1 must hold at least eight bytes, and these are decoded as UTF-8 to form the
			// date text.
			for (int i = 0; i < 8; i++) {
				text[i] = buf[i];
			}
			TimeChange = new String(text,"UTF-8");  
			System.out.println(TimeChange);
			recordStore.closeRecordStore();
		} catch (RecordStoreNotFoundException e) {
			System.out.println("RC basesStatus nfe Error "+e);
			// Seeds the store from the bundled bases, but this call still returns null.
			new BaseUpdater().saveBases();
		}catch (Exception e) {
			System.out.println("RC basesStatus Error "+e);
		}
		return TimeChange ;
	}

	/**
	 * Returns null when the store or record 1 cannot be read; the stream covers the whole record,
	 * header included.
	 */
	public static ByteArrayInputStream openBasesStream(){
		RecordStore recordStore;
		ByteArrayInputStream is=null;
		try {
			recordStore=RecordStore.openRecordStore("bases", false);
			byte []buf=recordStore.getRecord(1);
			recordStore.closeRecordStore();
			is = new ByteArrayInputStream(buf);  
		} catch (Exception e) {
			System.out.println("RC bases Error "+e);
		}  
		return is;
	}

	
}
