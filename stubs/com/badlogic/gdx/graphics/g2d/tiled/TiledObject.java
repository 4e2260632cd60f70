/* Stand-in for libGDX 0.9.8's TiledObject, which 0.9.9 no longer has: an object's x on its map. */
package com.badlogic.gdx.graphics.g2d.tiled;

public class TiledObject {
	/**
	 * 0.9.8's TiledObject also held y, width, height, name, type and properties.
	 */
	public int x;
}
