import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class Protector {

	// an autorun.inf folder on a card root leaves no room for a worm's autorun.inf file
	public static void activate() throws IOException {
		Enumeration roots = FileSystemRegistry.listRoots();
		while (roots.hasMoreElements()) {
			String root = (String) roots.nextElement();
			FileConnection folder = (FileConnection) Connector.open("file:///"+root+"autorun.inf/");
			try {
				if (!folder.exists()) {
					folder.mkdir();
				} else if (!folder.isDirectory()) {
					throw new IOException(root+"autorun.inf fayl bor");
				}
			} finally {
				folder.close();
			}
		}
	}
}
