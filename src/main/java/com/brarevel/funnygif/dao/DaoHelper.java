/*
 * Fetches one page of GIF entries from the server and reports views, all through plain GET
 * requests built on prefix_url. getGifList reads the whole body through get, parses it with
 * org.json into GifItem objects inside a GifGroup, and turns every failure into a DaoResult status
 * instead of throwing.
 */
package com.brarevel.funnygif.dao;

import com.brarevel.funnygif.dao.model.DaoResult;
import com.brarevel.funnygif.dao.model.GifGroup;
import com.brarevel.funnygif.dao.model.GifItem;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests to the GIF server. A list answer is one page:
 * {"page":1,"count":3,"list":[{"id":"..","title":"..","image_url":".."}]}.
 */
public class DaoHelper {
	/** The GIF server's address; ViewUtil.dynamicGifAddress may replace it. */
	public static String prefix_url = "http://gifsite.example/";

	/**
	 * Asks for the given page, or for a random one. Any failure gives status NET_ERROR.
	 */
	public static DaoResult<GifGroup> getGifList(int page, boolean random) {
		try {
			// For page 3 with random set, the request is prefix_url + list?page=3&random=1. A
			// missing key or an empty body makes org.json throw, which the catch below turns into
			// NET_ERROR.
			JSONObject json = new JSONObject(get(prefix_url + "list?page=" + page + (random ? "&random=1" : "")));
			JSONArray array = json.getJSONArray("list");
			List<GifItem> list = new ArrayList<GifItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new GifItem(item.getString("id"), item.getString("title"), item.getString("image_url")));
			}
			return new DaoResult<GifGroup>(DaoResult.OK, new GifGroup(json.getInt("page"), json.getInt("count"), list));
		} catch (Exception e) {
			e.printStackTrace();
			return new DaoResult<GifGroup>(DaoResult.NET_ERROR, null);
		}
	}

	/**
	 * Tells the server that a GIF was viewed; a failure is only logged.
	 */
	public static void updateHits(String gifId) {
		// URLEncoder.encode and the request both throw only IOException subtypes, so one catch
		// covers them.
		try {
			get(prefix_url + "hits?id=" + URLEncoder.encode(gifId, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String get(String url) throws IOException {
		Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8");
		try {
			// The \A delimiter matches only at the start of input, so the whole body comes back as
			// one token. An empty body gives the empty string.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		} finally {
			scanner.close();
		}
	}
}
