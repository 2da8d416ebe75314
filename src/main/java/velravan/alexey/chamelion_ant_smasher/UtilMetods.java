/*
 * Creates and caches Bitmaps. getBitmap decodes a drawable resource once and caches both the
 * decoded image and each requested scaled size. The cache uses soft references, so the garbage
 * collector can reclaim entries. When memory runs out during decoding, it retries at a coarser
 * sample size. Every bitmap made here is passed to bitmapsStorage.hackBitmap.
 */
package velravan.alexey.chamelion_ant_smasher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;

class UtilMetods {
	/**
	 * Keys are "resId|" for a decoded resource and "resId|width|height" for a scaled copy;
	 * resource 7 at 100x50 uses "7|" and "7|100|50".
	 */
	static HashMap<String, SoftReference<Bitmap>> bitmaps;

	/**
	 * Создает битмап заданного размера и передает его в bitmapsStorage. Если
	 * размер = 0, вернет null. Исключения прячутся.
	 */
	static Bitmap createBitmap(int width, int height, Config config) {
		Bitmap bitmap = null;
		try {
			if (width != 0 && height != 0) {
				bitmap = Bitmap.createBitmap(width, height, config);
				// If getBitmap has not yet created bitmapsStorage, this call throws
				// NullPointerException. The catch swallows it, and the bitmap already assigned is
				// still returned.
				bitmapsStorage.hackBitmap(bitmap);
			} else {
				Log.e("UM", "width:" + width + "  height:" + height);
				bitmap = null;
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	static BitmapsStorage bitmapsStorage;

	static Bitmap getBitmap(Context context, int resId, int dstWidth,
			int dstHeight, int rotation) {
		Bitmap result = null;
		try {
			if (dstWidth != 0 && dstHeight != 0) {

				if (bitmaps == null) {
					bitmaps = new HashMap<String, SoftReference<Bitmap>>();
				}

				SoftReference<Bitmap> sF = bitmaps.get(resId + "|" + dstWidth
						+ "|" + dstHeight);
				if (sF != null) {
					result = sF.get();
				}

				// Reached on a cache miss or when the garbage collector has cleared the soft
				// reference.
				if (result == null) {

					if (bitmapsStorage == null) {
						bitmapsStorage = new BitmapsStorage();
					}

					SoftReference<Bitmap> sF2 = bitmaps.get(resId + "|");
					Bitmap bmp = null;
					if (sF2 != null) {
						bmp = sF2.get();
					}

					// Decode with a growing sample size until it fits in memory
					int sampleSize=1;
					// A sampleSize of 1 decodes full size and 2 halves each side. Each
					// OutOfMemoryError raises it by one; at 100 the loop stops, and a null decode
					// also ends it.
					while (bmp == null) {
						try {
							if(sampleSize==100){
								Log.e("UM", "preResult==null");
								break;
							}
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = sampleSize;
							options.inPreferredConfig = Config.ARGB_4444;
							bmp = BitmapFactory.decodeResource(
									context.getResources(), resId, options);
							if (bmp != null) {
								bitmapsStorage.hackBitmap(bmp);
								bitmaps.put(resId + "|", new SoftReference<Bitmap>(
										bmp));
							} else {
								break;
							}
						} catch (java.lang.OutOfMemoryError e) {
							// OutOfMemoryError is an Error, not an Exception, so the outer catch
							// would not stop it; this inner catch is what makes the retry
							// possible.
							sampleSize++;
						}
					}
					
					if(bmp==null){
						return null;
					}

					// Scales to exactly the requested size, whatever sample size the decode used.
					result = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
					bitmapsStorage.hackBitmap(result);
					bitmaps.put(resId + "|" + dstWidth + "|" + dstHeight,
							new SoftReference<Bitmap>(result));

				}

			} else {
				Log.e("UM", "width:" + dstWidth + "  height:" + dstHeight);
				result = null;
			}
		} catch (Exception e) {
		}

		return result;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 1200x900 image with a 100x100 request. 900 exceeds 300, heightRatio is 9 and
		// widthRatio is 12; the smaller is 9, giving an inSampleSize of 3.
		if (height > 3 * reqHeight || width > 3 * reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);

			// Use a third of the smaller ratio as inSampleSize value, but at
			// least 1.
			inSampleSize = Math.max(1, heightRatio < widthRatio ? heightRatio
					/ 3 : widthRatio / 3);
		}
		return inSampleSize;
	}

}
