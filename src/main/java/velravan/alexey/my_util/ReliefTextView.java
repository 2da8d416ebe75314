/*
 * Can be made only in code, because XML inflation needs a constructor that takes an AttributeSet,
 * and this class has none.
 */
package velravan.alexey.my_util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A TextView whose text stands out in relief: a light shadow below and to the right of each
 * letter keeps dark text readable over the clouds.
 */
public class ReliefTextView extends TextView {
	public ReliefTextView(Context context) {
		super(context);
		setShadowLayer(2, 2, 2, Color.WHITE);
	}
}
