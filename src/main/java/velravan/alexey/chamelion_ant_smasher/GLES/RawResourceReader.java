/*
 * Joins a raw resource's lines into one string, each line ended by a newline; an IOException is
 * only logged, and the caller gets the text read before it, maybe none.
 */
package velravan.alexey.chamelion_ant_smasher.GLES;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a raw resource, such as a shader, as text.
 */
public class RawResourceReader {

	public static String readTextFileFromRawResource(Context context, int resourceId) {
		StringBuilder body = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(resourceId)));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips the line break, so it is put back here.
				body.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			Log.e("GLES", "readTextFileFromRawResource:" + e);
		}
		return body.toString();
	}
}
