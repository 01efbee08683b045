/*
 * Checks the file, zip, web page, app-info and archive commands through the bridge. Where a
 * command takes several parameters, they are split at spaces.
 */
package com.dordevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class UtilsTest extends LaunchedGame {
	@Test
	public void dirsInDownloadPath() throws Exception {
		String path = send("getDownloadPath", "");
		assertTrue(path.endsWith("/") && new File(path).isDirectory());
		send("createDirInDownloadPath", "maps/level1");
		assertEquals("true", send("isFileExistInDownloadPath", "maps/level1"));
		new File(path + "maps/level1/a.txt").createNewFile();
		// Deleting "maps" must also remove the subfolder and the file inside it.
		send("recursionDeleteInDownloadPath", "maps");
		assertEquals("false", send("isFileExistInDownloadPath", "maps"));
	}

	@Test
	public void unzipExtractsEntriesAndFailsOnMissingZip() throws Exception {
		File zip = new File(activity.getCacheDir(), "res.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The folder entry "img/" has no data and must become a folder. The file entry needs its
		// parent folder lua made during extraction.
		out.putNextEntry(new ZipEntry("img/"));
		out.putNextEntry(new ZipEntry("lua/main.lua"));
		out.write("print(1)".getBytes());
		out.close();
		File dir = new File(activity.getCacheDir(), "out");
		assertEquals("true", send("unzip", zip + " " + dir));
		assertTrue(new File(dir, "img").isDirectory());
		assertEquals("print(1)", new String(Files.readAllBytes(new File(dir, "lua/main.lua").toPath())));
		// A zip that does not exist answers "false".
		assertEquals("false", send("unzip", dir + "/none.zip " + dir));
	}

	@Test
	public void startWebViewOpensPage() {
		send("startWebView", "http://localhost/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/news", intent.getDataString());
	}

	@Test
	public void appFacts() {
		assertEquals("official", send("getMetaValue", "UMENG_CHANNEL"));
		assertEquals("com.dordevik", send("getAPPPackageName", ""));
		// The server and download page answers are the Setting constants, whatever values they
		// hold.
		assertEquals(Setting.ServerURL, send("getServerURL", ""));
		assertEquals(Setting.APPDownloadPage, send("getAPPDownloadPage", ""));
	}

	@Test
	public void archiveSaveAndLoad() {
		send("archiveSave", "coins 120");
		assertEquals("120", send("archiveLoad", "coins"));
		assertEquals("", send("archiveLoad", "never"));
		// With no value after the key, the stored value reads back as "", the same answer a key
		// never saved gives.
		send("archiveSave", "coins");
		assertEquals("", send("archiveLoad", "coins"));
	}
}
