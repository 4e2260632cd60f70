/*
 * Stand-in for libGDX 0.9.8's TileMapRenderer, which 0.9.9 no longer has: it hands the drawing of
 * a map that 0.9.9's TmxMapLoader loaded on to 0.9.9's OrthogonalTiledMapRenderer, and gives the
 * map's size and object layers the old way.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.Disposable;

public class TileMapRenderer implements Disposable {
	private final com.badlogic.gdx.maps.tiled.TiledMap tmx;
	private final OrthogonalTiledMapRenderer renderer;
	private final TiledMap map = new TiledMap();

	public TileMapRenderer(com.badlogic.gdx.maps.tiled.TiledMap tmx) {
		this.tmx = tmx;
		renderer = new OrthogonalTiledMapRenderer(tmx);
		for (MapLayer layer : tmx.getLayers()) {
			if (!(layer instanceof TiledMapTileLayer)) {
				TiledObjectGroup group = new TiledObjectGroup();
				for (MapObject object : layer.getObjects()) {
					TiledObject tiledObject = new TiledObject();
					// Each object is cast to a rectangle and only its x is taken; 0.9.8's map gave
					// every object its y and size as well.
					tiledObject.x = (int) ((RectangleMapObject) object).getRectangle().x;
					group.objects.add(tiledObject);
				}
				map.objectGroups.add(group);
			}
		}
	}

	public int getMapWidthUnits() {
		MapProperties properties = tmx.getProperties();
		return properties.get("width", Integer.class) * properties.get("tilewidth", Integer.class);
	}

	public int getMapHeightUnits() {
		MapProperties properties = tmx.getProperties();
		return properties.get("height", Integer.class) * properties.get("tileheight", Integer.class);
	}

	public void render(OrthographicCamera camera) {
		renderer.setView(camera);
		renderer.render();
	}

	public TiledMap getMap() {
		return map;
	}

	public void dispose() {
		renderer.dispose();
		tmx.dispose();
	}
}
