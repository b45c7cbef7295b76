/*
 * A text view that applies a typeface from a bundled font asset as soon as it is built, whether it
 * is created in code or inflated from layout XML. If loading fails, the message is logged and the
 * default typeface stays.
 */
package lk.bhasha.hirunews.language;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewPlus extends AppCompatTextView {
	private static final String TAG = "TextView";
	
	public TextViewPlus(Context context) {
		super(context);
		setCustomFont(context, "BhashaSETTSinhalaTamil.dat");
	}
	
	/**
	 * Passes straight to the superclass and adds no behaviour.
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	/**
	 * The layout attributes are never read, so every inflated view gets the same font asset.
	 */
	private void setCustomFont(Context context, AttributeSet attrs) {
		String customFont = "BhashaSETTSinhalaTamil.dat";
		
		setCustomFont(context, customFont);		
	}

	/**
	 * Returns false and logs the error message when the asset cannot be made into a typeface,
	 * leaving the current typeface unchanged. Returns true once the typeface is applied.
	 */
	public boolean setCustomFont(Context context, String asset) {
		Typeface tf = null;
		try {
			tf = Typeface.createFromAsset(context.getAssets(), asset);
		} catch (Exception e) {
			Log.e(TAG, "Could not get typeface: "+e.getMessage());
			return false;
		}

		setTypeface(tf);
		return true;
	}
}
