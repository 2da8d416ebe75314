/*
 * Static bitmap helpers backed by a process-wide cache of SoftReferences, so memory pressure can
 * clear entries. getBitmap caches the decoded resource under "resId|" and each scaled copy under
 * "resId|width|height", and decodes only when neither has survived. Every bitmap made here goes to
 * BitmapsStorage.hackBitmap. createBitmap never creates bitmapsStorage; only getBitmap does.
 */
package velravan.alexey.my_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import velravan.alexey.chamelion_ant_smasher.BitmapsStorage;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class UtilMetods { 
	static HashMap<String,SoftReference<Bitmap>> bitmaps;
	static BitmapsStorage bitmapsStorage;
	static Bitmap createBitmap(int width,int height,Bitmap.Config config){
		Bitmap result = null;
		try{ 
			// A zero size is logged and returns null. Other invalid sizes make createBitmap throw,
			// and the catch also leaves null.
			if(width==0||height==0){
				Log.e("UM","width:"+width+"  height:"+height);
				result = null;
			}else{
				result = Bitmap.createBitmap(width, height, config);  
				bitmapsStorage.hackBitmap(result); 
			} 
		}catch(Exception e){}
		return result ;
	}
	public static Bitmap getBitmap(Context context, int resId,int width,int height,int rotationDegrees){ 
		Bitmap result = null;
		try{ 
			
			if(width==0||height==0){ 
				Log.e("UM","width:"+width+"  height:"+height);
				result = null;
			}else{
				if(bitmaps==null){
					bitmaps=new HashMap<String,SoftReference<Bitmap>>() ;
				}
				// For example, resId 7 at 64x32 looks up "7|64|32"; a cleared reference yields
				// null and falls through to a rebuild.
				SoftReference<Bitmap> sf = bitmaps.get(resId+"|"+width+"|"+height);
				if(sf!=null){
					result = sf.get() ; 
				}
				if(result==null){ 
					if(bitmapsStorage == null){
						bitmapsStorage = new BitmapsStorage() ;
					}
					// The full-size decode is cached apart, so different target sizes of one
					// resource share one decode.
					SoftReference<Bitmap> preSF = bitmaps.get(resId+"|");   
					Bitmap  preResult = null ;
					if(preSF!=null){
						preResult=preSF.get();
					} 
					// Decode the resource, increasing the sample size after each OutOfMemoryError
					int sampleSize =1; 
					while(preResult==null){
							try{
								// Each OutOfMemoryError raises the sample size by one: 1 decodes
								// full size, 2 halves each side, and so on. Reaching 100 gives up
								// with null.
								if(sampleSize==100){
									Log.e("UM","preResult==null");
									return null;
								}
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize=sampleSize ; 
								options.inPreferredConfig = Bitmap.Config.ARGB_8888;
								preResult=BitmapFactory.decodeResource(context.getResources(), resId,options);  
								if(preResult!=null){ 
									bitmapsStorage.hackBitmap(preResult);
									bitmaps.put(resId+"|",new SoftReference<Bitmap>(preResult));
								}else{
									// A null decode means the resource could not be decoded, so it
									// returns at once instead of retrying with a larger sample.
									return null;
								}
							}catch(OutOfMemoryError e){
								sampleSize++;
							}
					}
					// The copy is stretched to exactly width by height with filtering, so the
					// source aspect ratio is not kept.
					result = Bitmap.createScaledBitmap(preResult, width, height, true) ;
					bitmapsStorage.hackBitmap(result); 
					bitmaps.put(resId+"|"+width+"|"+height,new SoftReference<Bitmap>(result));
				}
			}
		}catch(Exception e){}
		// Any exception along the way yields whatever result held at that point, usually null.
		return result ;
	}
	 
	private static int calculateInSampleSize(
	            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    // It only downsamples when a side is more than three times the requested size.
	    if (height > reqHeight*3 || width > reqWidth*3) { 
	        // Calculate ratios of height and width to requested height and width
	    	final int heightRatio = Math.round((float) height / reqHeight);
	        final int widthRatio = Math.round((float) width / reqWidth);
	        // Choose the smaller ratio, divided by three, as inSampleSize value
	        inSampleSize = Math.max(1,heightRatio<widthRatio?heightRatio/3:widthRatio/3);
	    }
	    return inSampleSize;
	}  
}
