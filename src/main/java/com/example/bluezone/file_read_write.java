/*
 * Writes and reads text files at external storage root/physical_folder/who/fileName, with both
 * folder names taken from apis. outfile is static and reports failure by returning the exception
 * text rather than throwing; it returns null on success. getfile is an instance method that
 * returns the file's text, or an empty string when the file is absent or unreadable.
 */
package com.example.bluezone;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class file_read_write {

	public static String outfile(String fileName, String s) {
		try {
			// Locate the file on external storage
			File myfile = new File(Environment.getExternalStorageDirectory()
					+ "/" + apis.physical_folder + "/" + apis.who + "/"
					+ fileName);
			// Creates both folder levels if they are missing, so a first write works on a fresh
			// device.
			myfile.getParentFile().mkdirs();
			myfile.createNewFile();
			// Opening the stream truncates any existing file, so each call replaces the old
			// content rather than adding to it.
			FileOutputStream fOut = new FileOutputStream(myfile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(s);
			myOutWriter.close();
			fOut.close();
		} catch (Exception ex) {
			return ex.toString();
		} finally {
			System.gc();
		}
		return null;
	}

	public String getfile(String fileName) {
		BufferedReader r = null;
		StringBuilder buf = new StringBuilder();
		try {
			File myfile = new File(Environment.getExternalStorageDirectory()
					+ "/" + apis.physical_folder + "/" + apis.who + "/"
					+ fileName);
			if (myfile.exists()) {
				r = new BufferedReader(new FileReader(myfile));
				String line;
				while ((line = r.readLine()) != null) {
					// readLine drops line terminators and nothing is added back, so a file holding
					// "a\nb" comes back as "ab".
					buf.append(line);
					System.out.println(line);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (r != null) {
					r.close();
				}
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buf.toString();
	}
}
