/*
 * Copies a signature bases blob into the single record of the "bases" record store, from a bundled
 * resource, an HTTP download or a file URL. Each method reads its whole input stream byte by byte
 * into a ByteArrayOutputStream. It then overwrites record 1 if the store already holds exactly one
 * record, or appends a new record otherwise. The first eight bytes of the stored blob are the
 * bases date stamp that UpdateSettings reads back.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;

public final class BaseUpdater {

	/**
	 * Loads /bases.sig from the application jar; readBasesStatus calls this when the store does
	 * not exist, so the bundled bases seed it. Any exception, including a missing resource, is
	 * only printed.
	 */
	public final void saveBases(){
		try {
			RecordStore recordStore=RecordStore.openRecordStore("bases", true);
			byte[] fileContent;
			InputStream is = getClass().getResourceAsStream("/bases.sig");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
	        int b;
	        while ((b = is.read()) != -1) {
	            os.write(b);
	        }
	        fileContent = os.toByteArray();
			if(recordStore.getNumRecords()==1){
    			recordStore.setRecord(1,fileContent, 0, fileContent.length);
    		}	
			else 
			{
				recordStore.addRecord(fileContent,0,fileContent.length);
        	}
			recordStore.closeRecordStore(); 
        	os.close(); 
        	is.close();
		} catch (Exception e) {
			System.out.println("RC Error "+e);
		}
	}

	public static void updateFromHttp(Main main,String URL) {
		try {
			main.message("Yangilanmoqda ...",Main.INFO);
			RecordStore recordStore=RecordStore.openRecordStore("bases", true);
			HttpConnection httpConnection = (HttpConnection) Connector.open(URL);
			InputStream fis = httpConnection.openInputStream();
			// Reads the eight-byte date stamp first; if it equals the stamp already stored, the
			// download is abandoned and only a message is shown.
			byte []buf=new byte[8];
			fis.read(buf,0,8);
			String TimeChange = new String(buf,"UTF-8");
			if(TimeChange.equals(UpdateSettings.readBasesStatus()))
				main.message("Xato.",Main.INFO);
			else
			{
	        ByteArrayOutputStream os = new ByteArrayOutputStream();
	        // The stamp bytes already consumed are written back first, so the stored record keeps
	        // the same header layout as the bundled file.
	        os.write(buf);
	        int b;
	        while ((b = fis.read()) != -1) {
	            os.write(b);
	        }
	        byte[] fileContent = os.toByteArray();
	
	        if(recordStore.getNumRecords()==1){
    			recordStore.setRecord(1,fileContent, 0, fileContent.length);
    		}	
			else 
			{
        		recordStore.addRecord(fileContent,0,fileContent.length);
        	}
        		os.close(); 
			 } 
			recordStore.closeRecordStore();
			fis.close();
			httpConnection.close();
		} catch (Exception e) {
			main.error(e);
		}
    	// Setting MENU first makes it the screen the alert falls back to when dismissed; mes holds
    	// the last alert raised above: the progress note, the matching-stamp note or the error.
    	main.display.setCurrent(main.MENU);
    	main.display.setCurrent(main.mes);
    	}
	
	public static void updateFromFile(Main main,String file) {
		try {	
			main.message("Yangilanmoqda ...",Main.INFO);
			RecordStore recordStore=RecordStore.openRecordStore("bases", true);
			FileConnection fileConnection = (FileConnection) Connector.open(file);
	        InputStream fis = fileConnection.openInputStream();

	        ByteArrayOutputStream os = new ByteArrayOutputStream();
	        int b;
	        while ((b = fis.read()) != -1) {
	            os.write(b);
	        }
	        byte[] fileContent = os.toByteArray();
	
	        if(recordStore.getNumRecords()==1){
    			recordStore.setRecord(1,fileContent, 0, fileContent.length);
    		}	
			else 
			{
        		recordStore.addRecord(fileContent,0,fileContent.length);
        	}
        		recordStore.closeRecordStore();
        		os.close(); 
				fis.close();
				fileConnection.close();   
 
		} catch (Exception e) {
			main.error(e);
		}
    	main.display.setCurrent(main.MENU);
    	}
	
}
