/*
 * Downloads a URL into memory, then writes the bytes to a named file in a folder beneath external
 * storage, logging the elapsed time.
 */
package com.tordatra.common;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class FileDownloader {

	public static void downloadFile(String path, String filename) {
		try {
			File root = Environment.getExternalStorageDirectory();
			File destinationDirectory = new File(root.getAbsolutePath()
			        + "/mnt/sdcard");
			if (!destinationDirectory.exists()) { // create destination directory
				destinationDirectory.mkdirs();
			}
			URL url = new URL(path);

			File file = new File(destinationDirectory, filename);

			long startTime = System.currentTimeMillis();

			URLConnection ucon = url.openConnection();
			// The whole response is held in memory before any file is written; 5000 is only the
			// starting capacity and the buffer grows as bytes arrive.
			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			try (InputStream is = ucon.getInputStream();
			        BufferedInputStream bis = new BufferedInputStream(is)) {
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			}

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();
			// Seconds come from integer division, so 2500 ms logs as 2.
			Log.d("DownloadManager",
			        "download ready in"
			                + ((System.currentTimeMillis() - startTime) / 1000)
			                + " sec");

		} catch (IOException e) {
			// Only IOException is caught here; any other exception reaches the caller.
			Log.d("DownloadManager", "Error: " + e);
		}

	}

}
