/*
 * Stand-in for droidtools' GifDrawable (outside code that can't be had): an animated GIF as a
 * Drawable. It decodes the file itself (header, colour tables, graphic control extension, LZW,
 * interlace), because Robolectric's Movie and ImageDecoder decode no GIF frames. The level is the
 * elapsed time in 10 ms steps, the unit of a GIF's frame delays; a level change shows the frame due
 * at that time and returns true when the frame changes.
 */
package com.droidtools.android.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private int width, height, duration, current;

	/** The decoded GIF, or null when the file is no GIF or can't be read. */
	public static GifDrawable gifFromFile(Resources res, String path) {
		try {
			InputStream in = new FileInputStream(path);
			byte[] data = new byte[(int) new File(path).length()];
			try {
				in.read(data);
			} finally {
				in.close();
			}
			GifDrawable gif = new GifDrawable();
			gif.decode(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
			return gif.frames.isEmpty() ? null : gif;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private void decode(ByteBuffer in) {
		byte[] signature = new byte[6];
		in.get(signature);
		if (!new String(signature).matches("GIF8[79]a")) {
			return;
		}
		width = in.getShort() & 0xffff;
		height = in.getShort() & 0xffff;
		int flags = in.get();
		in.getShort(); // background colour and aspect ratio
		int[] globalTable = (flags & 0x80) != 0 ? colorTable(in, flags) : null;
		int[] canvas = new int[width * height];
		int delay = 0, transparent = -1, dispose = 0;
		for (int block = in.get() & 0xff; block != 0x3b; block = in.get() & 0xff) {
			if (block == 0x21 && (in.get() & 0xff) == 0xf9) { // graphic control extension
				in.get();
				int packed = in.get();
				dispose = (packed >> 2) & 7;
				delay = in.getShort() & 0xffff;
				int index = in.get() & 0xff;
				transparent = (packed & 1) != 0 ? index : -1;
				skipBlocks(in);
			} else if (block == 0x21) {
				skipBlocks(in);
			} else if (block == 0x2c) {
				int left = in.getShort(), top = in.getShort(), w = in.getShort(), h = in.getShort();
				int imageFlags = in.get();
				int[] table = (imageFlags & 0x80) != 0 ? colorTable(in, imageFlags) : globalTable;
				byte[] pixels = lzw(in.get(), readBlocks(in), w * h);
				int[] before = canvas.clone();
				for (int i = 0; i < h; i++) {
					int row = (imageFlags & 0x40) != 0 ? interlacedRow(i, h) : i;
					for (int x = 0; x < w; x++) {
						int index = pixels[i * w + x] & 0xff;
						if (index != transparent && row + top < height && x + left < width) {
							canvas[(row + top) * width + x + left] = table[index];
						}
					}
				}
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				delays.add(delay > 0 ? delay : 10);
				duration += delays.get(delays.size() - 1);
				if (dispose == 2) {
					for (int y = top; y < Math.min(top + h, height); y++) {
						for (int x = left; x < Math.min(left + w, width); x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (dispose == 3) {
					canvas = before;
				}
				delay = 0;
				transparent = -1;
				dispose = 0;
			} else {
				throw new IllegalArgumentException("no GIF block: " + block);
			}
		}
	}

	private static int[] colorTable(ByteBuffer in, int flags) {
		int[] table = new int[256];
		for (int i = 0; i < 2 << (flags & 7); i++) {
			table[i] = 0xff000000 | (in.get() & 0xff) << 16 | (in.get() & 0xff) << 8 | (in.get() & 0xff);
		}
		return table;
	}

	private static int interlacedRow(int i, int h) {
		int pass1 = (h + 7) / 8, pass2 = (h + 3) / 8, pass3 = (h + 1) / 4;
		if (i < pass1) {
			return i * 8;
		} else if (i < pass1 + pass2) {
			return (i - pass1) * 8 + 4;
		} else if (i < pass1 + pass2 + pass3) {
			return (i - pass1 - pass2) * 4 + 2;
		}
		return (i - pass1 - pass2 - pass3) * 2 + 1;
	}

	private static void skipBlocks(ByteBuffer in) {
		for (int size = in.get() & 0xff; size != 0; size = in.get() & 0xff) {
			in.position(in.position() + size);
		}
	}

	private static byte[] readBlocks(ByteBuffer in) {
		ByteBuffer data = ByteBuffer.allocate(in.remaining());
		for (int size = in.get() & 0xff; size != 0; size = in.get() & 0xff) {
			byte[] block = new byte[size];
			in.get(block);
			data.put(block);
		}
		byte[] result = new byte[data.position()];
		data.flip();
		data.get(result);
		return result;
	}

	/** LZW with variable code sizes, as GIF packs image data. */
	private static byte[] lzw(int minCodeSize, byte[] data, int count) {
		int clear = 1 << minCodeSize, end = clear + 1;
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		byte[] pixels = new byte[count];
		int codeSize = minCodeSize + 1, available = clear + 2, old = -1, first = 0;
		int bits = 0, datum = 0, position = 0, top = 0;
		for (int out = 0; out < count;) {
			if (top == 0) {
				while (bits < codeSize) {
					if (position >= data.length) {
						return pixels;
					}
					datum |= (data[position++] & 0xff) << bits;
					bits += 8;
				}
				int code = datum & ((1 << codeSize) - 1);
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					available = clear + 2;
					old = -1;
					continue;
				} else if (code == end) {
					break;
				} else if (old == -1) {
					stack[top++] = suffix[code];
					old = first = code;
					continue;
				}
				int in = code;
				if (code >= available) {
					stack[top++] = (byte) first;
					code = old;
				}
				while (code >= clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				if (available < 4096) {
					prefix[available] = old;
					suffix[available++] = (byte) first;
					if (available == 1 << codeSize && codeSize < 12) {
						codeSize++;
					}
				}
				old = in;
			}
			pixels[out++] = stack[--top];
		}
		return pixels;
	}

	@Override
	protected boolean onLevelChange(int level) {
		int time = level % duration, frame = 0;
		while (time >= delays.get(frame)) {
			time -= delays.get(frame++);
		}
		boolean changed = frame != current;
		current = frame;
		return changed;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!frames.get(current).isRecycled()) {
			canvas.drawBitmap(frames.get(current), null, getBounds(), null);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
	}

	/** Frees the frames; the drawable draws nothing after this. */
	public void recycle() {
		for (Bitmap frame : frames) {
			frame.recycle();
		}
	}
}
