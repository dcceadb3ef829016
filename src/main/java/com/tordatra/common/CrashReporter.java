package com.tordatra.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves each uncaught stack trace to external storage, then passes the crash on to the handler
 * that was there before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultHandler;

	private String reportTag;
	
	public CrashReporter(String reportTag) {  
		this.reportTag = reportTag;
        // Captured once, at construction. Handlers installed later are not seen.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
	
	private void writeCrashReport(String report) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "Crash_Reports_FloozTogoFeb92019");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			// File names have one-second resolution, and FileWriter truncates, so two crashes in
			// the same second keep only the later report.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String date = dateFormat.format(new Date());
			String fileName = date + ".txt";
			String reportFilePath = fileName;
			File reportFile = new File(dir, reportFilePath);
			FileWriter writer = new FileWriter(reportFile);
			writer.append(report);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			// Write failures are only logged, so the crash still reaches the previous handler.
			Log.e("ExceptionHandler", e.getMessage());
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) { 
		Writer result = new StringWriter(); 
		PrintWriter printWriter = new PrintWriter(result); 
		ex.printStackTrace(printWriter); 
		String stacktrace = result.toString(); 
		printWriter.close();
		
		// A null tag skips the file but still forwards the crash.
		if (this.reportTag != null) {
			writeCrashReport(stacktrace);
		}
		
        defaultHandler.uncaughtException(thread, ex);
	}

}
