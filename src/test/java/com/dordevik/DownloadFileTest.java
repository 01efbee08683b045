/*
 * Serves three bytes from a local HTTP server and calls downloadFile twice. The first call saves
 * into a subfolder dl of the cache, and the second uses a path the server does not know. Each call
 * answers Lua once and then releases the function, so four Lua log lines are awaited in total.
 */
package com.dordevik;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class DownloadFileTest extends LaunchedGame {
	@Test
	public void downloadSavesFileOrAnswersFalse() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file.bin", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, 3);
				exchange.getResponseBody().write(new byte[] { 1, 2, 3 });
				exchange.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		File file = new File(activity.getCacheDir(), "dl/file.bin");
		send("downloadFile", url + "/file.bin " + file);
		// The download runs on its own thread, so the test waits for both Lua lines of the first
		// call before starting the second.
		awaitLua(2);
		send("downloadFile", url + "/missing " + file + ".2");
		awaitLua(4);
		server.stop(0);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(file.toPath()));
		assertEquals(Arrays.asList("function 7 <- true", "function 7 released",
				"function 7 <- false", "function 7 released"), lua());
	}
}
