/*
 * Lets the user walk the device file systems through FileConnection and pick a .sig file to load
 * as new bases. The constructor builds the commands and the file list, then shows the list of
 * roots. Choosing a root or directory calls listDirectory, which replaces currentConnection with a
 * read connection on that path and lists only subdirectories and .sig files under a leading "..."
 * entry. commandAction routes the commands from the root list, file list and path text box, using
 * currentConnection's path and URL to choose between going up a level and returning to the roots.
 * Selecting a .sig file hands its URL to BaseUpdater.updateFromFile.
 */
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class FileBrowser implements CommandListener{
	private Image dirIcon, fileIcon,upIcon;
	public Command phoneCommand, refreshCommand,exitCommand,backCommand, putCommand,searchCommand;
	public Display display ;
	public List rootList,fileList,menuList;
	/**
	 * Connection for the directory on screen; listDirectory closes the previous one when it
	 * replaces it. The file-list commands, the path box and refresh dereference it, so a directory
	 * must have been listed first.
	 */
	public FileConnection currentConnection;
	public String currentPath;
	public TextBox pathBox;
	private Main main;

	public FileBrowser(Main parent) {
		this.main=parent;
		this.display=main.display;
		this.menuList=main.MENU;
		phoneCommand=new Command("Telefonim", Command.SCREEN, 1);
		refreshCommand=new Command("Obnovit",Command.SCREEN,2 );
		exitCommand =new Command("Chiqish",Command.EXIT,6);
		backCommand =new Command("Ortga",Command.EXIT,0);
		putCommand =new Command("Put",Command.SCREEN,3);
		searchCommand =new Command("Topish",Command.OK,0);
		fileList=new List("File Explorer",List.IMPLICIT);
		fileList.addCommand(exitCommand);
		fileList.addCommand(backCommand);
		fileList.addCommand(phoneCommand);
		fileList.addCommand(putCommand);
		fileList.addCommand(refreshCommand);
		fileList.setCommandListener(this);
		try {
			dirIcon = Image.createImage("/images/FB/dir.png");
			fileIcon = Image.createImage("/images/FB/file.png");
			upIcon = Image.createImage("/images/FB/up.png");
		} catch (Exception e) {
		    System.out.println("" + e);
		}
		loadRoots();
	}
	private void loadRoots () {
	    // The root list is rebuilt on each call, so every visit queries FileSystemRegistry again
	    // for the mounted roots.
	    rootList = new List("Мой девайс", List.IMPLICIT);
	    rootList.addCommand(exitCommand);
	    rootList.setCommandListener(this);

	    Enumeration roots = FileSystemRegistry.listRoots();
	    while (roots.hasMoreElements()) {
		try {
			Image rootIcon = Image.createImage("/images/FB/root.png");
			rootList.append((String) roots.nextElement(), rootIcon);
		} catch (IOException e) {
		    System.out.println("" + e);
		}
		display.setCurrent(rootList);
	    }    
	}
	private void listDirectory (String path) {
	    fileList.deleteAll();
	    fileList.setTitle(path);
	    // Index 0 is the "..." entry, which commandAction treats as going up rather than as a
	    // file.
	    fileList.append("...",upIcon);
	    try {
			FileConnection connection = 
			   (FileConnection) Connector.open("file://" + path, Connector.READ);
			// The new connection is opened before the old one is closed, so a failed open leaves
			// the previous directory as currentConnection.
			if (currentConnection != null) currentConnection.close();
			currentConnection = connection;
			// Directory names come back with a trailing slash, which is how they are told apart;
			// files not ending in .sig are not listed.
			Enumeration fileEnum = currentConnection.list("*", true);
			while (fileEnum.hasMoreElements()) {
				String fileName = (String) fileEnum.nextElement();
				if (fileName.endsWith("/")) {
				   fileList.append(fileName, dirIcon);
				}
				if (fileName.endsWith(".sig")) {
				   fileList.append(fileName, fileIcon);
				}
			}
	    } catch (IOException ioe) {
		main.message("Xato" + ioe,Main.ERROR);
	    } catch (SecurityException se) {
		main.message("Xato" + se,Main.ERROR);
	    } catch (IllegalArgumentException iae) {
		main.message("Xato" + iae,Main.ERROR);
	    }
	    display.setCurrent(fileList);
	}
	private void openSelected () {
	    String fileName = 
	    	   fileList.getString(fileList.getSelectedIndex());
		if (fileName.endsWith("/")) {
		   // The child path is the current path plus its name plus the selection, e.g. path /E:/,
		   // name data/ and selection sub/ give /E:/data/sub/.
		   listDirectory(currentConnection.getPath() + currentConnection.getName() + fileName);
		   return;
		   }
		if (fileName.endsWith(".sig")) {
		   // getURL already ends with the directory name and slash, so appending the file name
		   // gives the full file URL.
		   BaseUpdater.updateFromFile(main, currentConnection
    		.getURL() + fileName);
		}
	  
	}

	public final void commandAction (Command c, Displayable d) {
	    if (c == List.SELECT_COMMAND && d == rootList) {
		currentPath = "/"+ rootList.getString(rootList.getSelectedIndex());
		listDirectory(currentPath);
		return;
	    }    
	    if (c == List.SELECT_COMMAND && d == fileList) {
		if(fileList.getSelectedIndex()!=0){
			openSelected();
			return;
		}else{
			// The strings match only when the directory has no name beyond its path, as for a
			// root, and then the roots are shown; otherwise getPath is the parent directory, which
			// is listed.
			String parentUrl = "file://" +currentConnection.getPath();
			if (!parentUrl.equals(currentConnection.getURL())){
				listDirectory(currentConnection.getPath());
				}else loadRoots();
			}
	    }else
	    if(c==backCommand){
	    	String parentUrl = "file://" +currentConnection.getPath();
			if (parentUrl.equals(currentConnection.getURL())){
				loadRoots();
			}else listDirectory(currentConnection.getPath());
			if (d==pathBox)display.setCurrent(fileList);
			return;
	    }
	    if (c == exitCommand) { 
	    	display.setCurrent(menuList);
	    	return;
	    }
	    if (c == searchCommand) {
		listDirectory(pathBox.getString());
		return;
	    }
	    if (c == putCommand) {
			// The box is prefilled with the current directory path and accepts up to 1000
			// characters.
			pathBox = new TextBox("Put",
				    currentConnection.
				    getPath() +
				    currentConnection.getName(),
				    1000, TextField.ANY);
			    pathBox.addCommand(backCommand);
			    pathBox.addCommand(searchCommand);
			    pathBox.setCommandListener(this);
	    	display.setCurrent(pathBox);
	    	return;
	    }
	    if (c == refreshCommand) {
		// Re-lists the current directory so that added or removed files show up.
		listDirectory(currentConnection.getPath() + currentConnection.getName());
		return;
	    }
	    if (c == phoneCommand) {
	    	loadRoots();
	    	return;
	    }
	}
}
