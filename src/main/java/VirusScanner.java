/*
 * Scans the device for files named in the signature bases and lets the user delete the ones found.
 * startScan shows a form, and startThread calls run on a new thread. run reads the bases record as
 * UTF-8 lines of the form path=name, checks each path under every file system root and adds each
 * existing file to virusList. showResults then swaps the stop command for delete and rescan
 * commands. The stop command only clears the scanning flag, which run checks after each signature
 * line. Found entries are stored as path-name text, which deleteSelected splits at the last hyphen
 * to get the path back.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

public final class VirusScanner extends Thread implements CommandListener {
	
	public Command backCommand = new Command("Ortga",Command.BACK, 5);
	public Command exitCommand = new Command("Chiqish",Command.EXIT, 10);
	public Command stopCommand = new Command("Toxta",Command.STOP, 2);
	public Command deleteCommand = new Command("Ochirish",Command.OK, 0);
	public Command scanCommand = new Command("Skanerlash",Command.OK, 0);
	public ChoiceGroup virusList = new ChoiceGroup("Viruslar: ",ChoiceGroup.MULTIPLE);
	public StringItem statusItem = new StringItem("Karta: ", null);	
	public Image virusIcon;
	public Display display;
	public Main main;
	public Form form;
	public InputStreamReader signatureReader;
	public FileConnection currentFile;
	public SoundPlayer soundPlayer = new SoundPlayer();
	/**
	 * Cleared by the stop command and set again by startThread; the scan thread reads it between
	 * signature lines.
	 */
	public boolean scanning = true;
	
	public VirusScanner(Main midlet) {
		display=midlet.display;
		main=midlet;
		try {
			virusIcon=Image.createImage("/images/virus.png");
		} catch (IOException e) {}
	}
	
	public final void startScan(){ 
		form= new Form("Skaner MobileAntivirus");
		form.append(IconLoader.loadImageItem("seach.png"));
		form.addCommand(stopCommand);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		form.append(statusItem);
		display.setCurrent(form);
		startThread();
	}
	
	private void startThread(){
		// Item 2 is virusList when an earlier scan appended it after the image and the status
		// item, so it is removed before the rescan.
		if (form.size()>2) form.delete(2);
		form.removeCommand(deleteCommand);
		form.removeCommand(scanCommand);
		form.addCommand(stopCommand);
		scanning = true;
		virusList.deleteAll();
		Thread thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Reads up to a newline, which is dropped. An empty line returns "end" just as the end of the
	 * stream does, so the first blank line ends the scan.
	 */
	private String readSignatureLine(){
		
		int c;
		StringBuffer sb = new StringBuffer();
		
		try{
			while ((c = signatureReader.read()) != -1){
				if(c=='\n')break;
				sb.append((char)c);
			}
		}catch(Exception e){System.out.println("conf string error" + e.getMessage());}
		
		 if (sb.length()!=0)
		  return sb.toString();
		 else return	"end";
	}
	
	/**
	 * Each byte is appended as one char in the range 0-255; on failure an error is shown and an
	 * empty string is returned.
	 */
	private String readFileText(String filename){
		String fileText = "";	
		try{
			currentFile=(FileConnection)Connector.open(filename);
			InputStream in = currentFile.openInputStream();
			int c; 
			StringBuffer sb = new StringBuffer();
			while ((c = in.read()) != -1){
				sb.append((char)c);	
				}	
			currentFile.close();
			in.close();
			fileText= sb.toString();
		}catch(Exception e){ main.error(e);System.out.println("Xatolik confString " + e);}
		return fileText;	
	}
	
	private void searchRoots(String filename,String v_name){
		try{	
			Enumeration rootEnum = FileSystemRegistry.listRoots();
			while (rootEnum.hasMoreElements()){
				 String root = (String) rootEnum.nextElement();
				try{
					FileConnection file=(FileConnection)Connector.open("file:///"+root+filename);
					statusItem.setText("Proverka "+root);
					if(file.exists() && !file.isDirectory()){
						reportVirus(v_name, file.getPath().substring(1)+ file.getName());
						}
					file.close();
				}catch(SecurityException e){}
				}
		}catch(Exception e){ main.error(e);System.out.println("Xatolik scanToVirus " + e);}	
	}

	// Looks for the file named by the "Command=" entry of an autorun.inf
	private void scanAutorun(String filename){
		String tmp=readFileText(filename);
		// The value runs from after "Command=" to the first CR, LF or space, e.g. Command=x.exe
		// followed by CR LF gives x.exe; with no such entry substring throws, which reportVirus
		// catches.
		String autorun = tmp.substring(tmp.indexOf("Command="));
		int c = autorun.length();
		for(int i=0;autorun.length()>i;i++){
			char symbol = autorun.charAt(i);
			if(symbol == 0x0D||symbol ==0x0a||symbol ==0x20){
				c=i;
				break;
			}
		}
		autorun = autorun.substring(autorun.indexOf('=') + 1,c);
		System.out.println("\n Autorun VirusFile : "+autorun);
		// The launched file is then looked for at the top of every root and reported under a fixed
		// name.
		searchRoots(autorun,"Win32/AutoRun");
	}
	
	private void reportVirus(String v_name,String filename){
		// An autorun.inf hit first starts a nested search for the program it launches, then the
		// autorun.inf itself is listed.
		if(filename.endsWith("autorun.inf")){
			try{
				scanAutorun("file:///"+filename);
			}catch(Exception e){}
		}
		System.out.println("Virus topildi"+v_name+" "+filename);
		// Stored as path-name so that deleteSelected can take the path from the text before the
		// last hyphen.
		virusList.append(filename+'-'+v_name,virusIcon);
		soundPlayer.play("virus.wav");
		statusItem.setText("Virus topildi"+v_name+" "+filename);
	}

	private void showResults(){
		
		if (virusList.size()!=0){
			form.append(virusList);
			form.addCommand(deleteCommand);
			statusItem.setText("Izlash yakunlandi. Topilmadi "+virusList.size()+" вредоносных программ"); 
			main.message("Virus izlash yakunlandi",Main.INFO);
		}else{
			main.message("Viruslar qolmadi!!!",Main.INFO);
			statusItem.setText("Izlash yakunlandi. Xavfli viruslar yo'q.");	
	}
		form.removeCommand(stopCommand);
		form.addCommand(scanCommand);
	}	
		
	private void deleteSelected(){	
		// Deleted indexes are pushed in ascending order and popped in descending order, e.g. 1
		// then 3 are removed as 3 then 1, so removing one entry never shifts an index still to be
		// removed.
		Stack deletedItems = new Stack();
		int index = virusList.size();
		for(int i=0; i < index; i++){
			System.out.println(i);
			if(virusList.isSelected(i)){
				String data = virusList.getString(i);
				// Cutting at the last hyphen keeps any hyphens inside the path, e.g.
				// E:/a-b.jar-Trojan gives E:/a-b.jar.
				String filename = data.substring(0, data.lastIndexOf('-'));
				System.out.println(filename+" O'chirildi");
				try{
					 currentFile=(FileConnection)Connector.open("file:///"+filename);	
			         currentFile.delete();
			         deletedItems.push(new Integer(i));
			         currentFile.close();
					}catch (Exception e){
						System.out.println(e.getMessage());
						main.message("Fayl"+filename+" Xatolik",Main.INFO);
					}
			
			}
			}
		while (!deletedItems.empty()){ 
			virusList.delete(((Integer)(deletedItems.pop())).intValue());
			}
		if(virusList.size()==0){
			// With no entries left, the now empty virusList at item 2 is removed from the form.
			form.delete(2);
			statusItem.setText("O'chirildi");
			form.removeCommand(deleteCommand);
		}else statusItem.setText(virusList.size()+"вредоносных программ не удалено.");
	}

	public final void run() {
		String filename;
		String v_name;
		String signature;
		try {
			ByteArrayInputStream is = UpdateSettings.openBasesStream();
			signatureReader = new InputStreamReader(is,"UTF-8");
			// skip the header with the bases date
			signatureReader.skip(10); 
			while(!(signature = readSignatureLine()).equals("end")){
				// The text before the first '=' is the path relative to a root and the rest is the
				// reported name; a line without '=' throws, which ends the scan through the catch
				// below.
				filename=signature.substring(0, signature.indexOf('='));
				System.out.print(filename+' ');
				v_name=signature.substring(signature.indexOf('=') + 1, signature.length());
				System.out.println(v_name);
				searchRoots(filename,v_name);
				if (signature.equals("end")||!scanning)break;
				}
			is.close();
			signatureReader.close();
			
		} catch (Exception e) { main.error(e); }
		// Runs on the scan thread after the loop ends or fails, so results are shown even when the
		// bases cannot be read.
		showResults();
	}
	
	public final void commandAction(Command c, Displayable d) {
		if(c==stopCommand){
			// The scan stops only after the current signature line has been checked on all roots.
			scanning=false;
		}
		if(c==exitCommand){
			main.notifyDestroyed();
		}
		if(c==deleteCommand){
			deleteSelected();
		}
		if (c == backCommand){
			display.setCurrent(main.MENU);			
		}
		if (c == scanCommand){
			// A rescan reuses this object's form and starts another thread with an emptied list.
			startThread();
		}
	}

}
