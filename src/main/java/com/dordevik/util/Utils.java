/*
 * Static helpers behind Lua commands: they open a URL in a viewer app, read manifest meta-data,
 * work with paths under the app's external files folder, delete recursively, extract zips, copy
 * streams and keep strings in the "archive" shared preferences. Failed lookups give an empty
 * string rather than null. File operations report failure as false or ignore it.
 */
package com.dordevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {
	public static void startWebView(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The address goes to whichever app handles ACTION_VIEW for it, started in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static String getMetaValue(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Meta-data values can be numbers or booleans, so get and toString are used rather
			// than getString; a missing bundle or key falls through to "".
			if (metaData != null && metaData.get(key) != null) {
				return metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("com.dordevik", "getMetaValue", e);
		}
		return "";
	}

	public static String getAPPPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The other download-path helpers append a relative name to this path, for example
	 * "maps/level1" becomes this folder followed by maps/level1; the trailing slash makes that
	 * plain concatenation work.
	 */
	public static String GetDownloadPath(Context context) {
		// getExternalFilesDir makes the folder when it is missing
		return context.getExternalFilesDir(null).getAbsolutePath() + "/";
	}

	public static void CreateDirInDownloadPath(Context context, String dirName) {
		new File(GetDownloadPath(context) + dirName).mkdirs();
	}

	public static boolean isFileExistInDownloadPath(Context context, String fileName) {
		return new File(GetDownloadPath(context) + fileName).exists();
	}

	public static void RecursionDeleteInDownloadPath(Context context, String fileName) {
		RecursionDelete(new File(GetDownloadPath(context) + fileName));
	}

	private static void RecursionDelete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Children are deleted first because File.delete fails on a folder that is not empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				RecursionDelete(child);
			}
		}
		file.delete();
	}

	public static boolean Unzip(String zipFilename, String outputDirectory) {
		try {
			ZipFile zip = new ZipFile(zipFilename);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved against outputDirectory and may include folders, for
				// example "lua/main.lua".
				File file = new File(outputDirectory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent folders are made for every file because an archive need not list a
					// folder entry before the files inside it.
					file.getParentFile().mkdirs();
					CopyStream(zip.getInputStream(entry), new FileOutputStream(file));
				}
			}
			zip.close();
			return true;
		} catch (IOException e) {
			Log.e("com.dordevik", "unzip " + zipFilename, e);
			return false;
		}
	}

	// copies all of in to out and closes both
	public static void CopyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Copies up to 8192 bytes per pass until read returns -1 at the end of input.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	public static void SharedPreferencesWrite(Context context, String key, String value) {
		// commit saves the value before returning, so a following SharedPreferencesRead sees it.
		context.getSharedPreferences("archive", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String SharedPreferencesRead(Context context, String key) {
		// An absent key reads as "", so a saved empty value and a key never saved give the same
		// answer.
		return context.getSharedPreferences("archive", Context.MODE_PRIVATE)
				.getString(key, "");
	}
}
