/*
 * Stand-in for the app maker's GIF server (not to be had): serves the .gif files of one folder on
 * 127.0.0.1, a page at a time, in name order, in the form that DaoHelper reads.
 *   GET /list?page=N[&random=1]  {"page":N,"count":pages,"list":[{"id":..,"title":..,"image_url":..}]}
 *                                (random: a random page; N outside 1..pages: the nearest page)
 *   GET /gif/ID                  the file (ID is its number in name order, from 1)
 *   GET /hits?id=ID              counts a view
 * The title is the file name without ".gif". Start:
 *   java -cp target/classes com.brarevel.funnygif.server.GifServer <folder> <pageSize> <port>
 */
package com.brarevel.funnygif.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class GifServer {
	public final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	private final File[] gifs;
	private final int pageSize;
	private final HttpServer server;
	private final Random random = new Random();

	public GifServer(File folder, int pageSize, int port) throws IOException {
		gifs = folder.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".gif");
			}
		});
		Arrays.sort(gifs);
		this.pageSize = pageSize;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (RuntimeException e) {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		byte[] body;
		if (path.equals("/list")) {
			int pages = Math.max(1, (gifs.length + pageSize - 1) / pageSize);
			int page = query.contains("random=1") ? random.nextInt(pages) + 1
					: Math.max(1, Math.min(pages, Integer.parseInt(query.replaceAll(".*page=(\\d+).*", "$1"))));
			StringBuilder json = new StringBuilder("{\"page\":" + page + ",\"count\":" + pages + ",\"list\":[");
			for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, gifs.length); i++) {
				String title = gifs[i].getName().replaceAll("\\.gif$", "").replace("\\", "\\\\").replace("\"", "\\\"");
				json.append(i > (page - 1) * pageSize ? "," : "").append("{\"id\":\"").append(i + 1).append("\",\"title\":\"")
						.append(title).append("\",\"image_url\":\"http://127.0.0.1:").append(getPort()).append("/gif/")
						.append(i + 1).append("\"}");
			}
			body = json.append("]}").toString().getBytes("UTF-8");
		} else if (path.startsWith("/gif/")) {
			body = Files.readAllBytes(gifs[Integer.parseInt(path.substring(5)) - 1].toPath());
		} else if (path.equals("/hits")) {
			String id = query.replaceAll(".*id=([^&]*).*", "$1");
			hits.merge(id, 1, Integer::sum);
			body = new byte[0];
		} else {
			throw new IllegalArgumentException(path);
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		GifServer server = new GifServer(new File(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
		System.out.println("GIF server on http://127.0.0.1:" + server.getPort() + "/");
	}
}
