/*
 * Static logger that sends each message to Android logcat and can also append it to a per-day text
 * file. log is the only entry point. It checks the static switches and then calls writeToFile,
 * which opens, writes and closes the file on every call. The switches, paths and date formatters
 * are static state shared by every caller.
 */
package rego.printlib.support;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 文件log*/
public final class FileLogger {
	private static Boolean logEnabled     = true;    // 是否打印log  如果false 下列参数都无效
	private static Boolean fileLogEnabled = true;    // 是否记录log到文件    
	private static char logLevel        = 'v'; 
	private static String logDirectory  = "/sdcard/";
	private static String logFileName   = "Log.txt";

	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public static void log(String tag, String message) {
		if(!logEnabled)
			return;
		
		// Levels 'd' and 'v' go to Log.d, and any other level uses Log.v.
		if( 'd' == logLevel || 'v' == logLevel)
			Log.d(tag, message);
		else 
			Log.v(tag, message);
		
		if(!fileLogEnabled)
			return;
		
		// The file line is tagged 'd' whatever logLevel holds.
		writeToFile(String.valueOf('d'), tag, message);
	}
	
	//output message to file
	private static void writeToFile(String Level, String tag, String message) {
		Date now =  new Date();
		String strDate = dateFormat.format(now);
		String strTime = timeFormat.format(now);
		String strLog  = strTime + "    " + Level + "    " + tag + "    " + message;
		// The day's date prefixes logFileName, so each day gets its own file in logDirectory.
		File      file   = new File(logDirectory, strDate + logFileName);
		
		try {
			// Append mode keeps the earlier lines of the same day. Write errors are only printed
			// and then swallowed.
			FileWriter fileWriter  	   = new FileWriter(file, true);
            BufferedWriter buffWriter  = new BufferedWriter(fileWriter);
            
            buffWriter.write(strLog);
            buffWriter.newLine();
            
            buffWriter.close();
            fileWriter.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
