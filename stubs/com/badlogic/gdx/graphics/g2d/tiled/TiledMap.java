/* Stand-in for libGDX 0.9.8's TiledMap, which 0.9.9 no longer has: the map's object layers. */
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.ArrayList;

/**
 * 0.9.8's TiledMap also held the tile layers, tile sets, sizes and properties.
 */
public class TiledMap {
	public ArrayList<TiledObjectGroup> objectGroups = new ArrayList<TiledObjectGroup>();
}
