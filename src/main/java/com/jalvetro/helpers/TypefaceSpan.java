package com.jalvetro.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws its text in a font file from the assets.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private static final Map<String, Typeface> typefaces = new HashMap<>();

	private final Typeface typeface;

	public TypefaceSpan(Context context, String fontFile) {
		synchronized (typefaces) {
			Typeface cached = typefaces.get(fontFile);
			if (cached == null) {
				cached = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontFile);
				typefaces.put(fontFile, cached);
			}
			typeface = cached;
		}
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
