package com.dalnetix.assistance.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Identifies this installation of the application: a random id written once to a private file,
 * so it stays the same until the application's data is cleared.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * Synchronized on the class so that two threads cannot both create the file and return
	 * different ids.
	 */
	public synchronized static String id(Context context) {
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!installation.exists()) {
				FileOutputStream out = new FileOutputStream(installation);
				out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				out.close();
			}
			RandomAccessFile in = new RandomAccessFile(installation, "r");
			// The whole file is read back, so the id returned is the 36-character UUID text
			// written above.
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			// I/O failures are rethrown unchecked; callers get no fallback id.
			throw new RuntimeException(e);
		}
	}
}
