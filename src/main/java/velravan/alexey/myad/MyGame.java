/*
 * Holds one advertised game's name, store package, description and logo bitmap, set once by the
 * constructor.
 */
package velravan.alexey.myad;

import android.graphics.Bitmap;

public class MyGame {
	String gameName;
	String packageName;
	String opisanie;
	Bitmap image;
	
	public MyGame(String gameName, String packageName, String opisanie, Bitmap image) {
		this.gameName = gameName;
		this.packageName = packageName;
		this.opisanie = opisanie;
		this.image = image;				
	}
}
