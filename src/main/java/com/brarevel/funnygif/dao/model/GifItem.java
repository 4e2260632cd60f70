/*
 * Immutable value that getGifList builds from each element of the list array, keeping the id,
 * title and image_url strings as given.
 */
package com.brarevel.funnygif.dao.model;

/**
 * One GIF of a page: its id on the server, its title and the address of the image.
 */
public class GifItem {
	private String id;
	private String title;
	private String image_url;

	public GifItem(String id, String title, String image_url) {
		this.id = id;
		this.title = title;
		this.image_url = image_url;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}
}
