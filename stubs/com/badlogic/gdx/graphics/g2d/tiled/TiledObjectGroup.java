/* Stand-in for libGDX 0.9.8's TiledObjectGroup, which 0.9.9 no longer has: one object layer. */
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.ArrayList;

public class TiledObjectGroup {
	/**
	 * 0.9.8's TiledObjectGroup also held a name, size and properties.
	 */
	public ArrayList<TiledObject> objects = new ArrayList<TiledObject>();
}
