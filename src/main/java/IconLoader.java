/*
 * Loads an image from /images/ by name, printing the error and giving null on failure;
 * loadImageItem centers that result, null included, in an unlabelled ImageItem.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public final class IconLoader {

	public static Image loadIcon(String name){
		try {
			return Image.createImage("/images/"+name);
		} catch (Exception e) {
			System.out.println("Rasm yo'q "+name+" "+e);
			return null;
		}
	}

	public static ImageItem loadImageItem(String name){
		return new ImageItem(null, loadIcon(name), ImageItem.LAYOUT_CENTER, null);
	}
}
