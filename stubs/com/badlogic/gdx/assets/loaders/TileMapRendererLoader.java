/*
 * Stand-in for libGDX 0.9.8's TileMapRendererLoader, which 0.9.9 no longer has: loads a .tmx map
 * with 0.9.9's TmxMapLoader into a TileMapRenderer. TmxMapLoader reads the tileset images beside
 * the map, so the old packed-map options are taken and not used.
 */
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.tiled.TileMapRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;

public class TileMapRendererLoader extends SynchronousAssetLoader<TileMapRenderer, TileMapRendererLoader.TileMapParameter> {
	private final TmxMapLoader tmxLoader;

	public TileMapRendererLoader(FileHandleResolver resolver) {
		super(resolver);
		tmxLoader = new TmxMapLoader(resolver);
	}

	@Override
	public TileMapRenderer load(AssetManager assetManager, String fileName, FileHandle file, TileMapParameter parameter) {
		return new TileMapRenderer(tmxLoader.load(fileName));
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TileMapParameter parameter) {
		return null;
	}

	public static class TileMapParameter extends AssetLoaderParameters<TileMapRenderer> {
		public TileMapParameter(String baseDir, int tilesPerBlockX, int tilesPerBlockY) {
		}
	}
}
