package com.talnedor.joi.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Static helpers that hand an image URL to Picasso, either straight into an ImageView or into a
 * Target, and that make a gray copy of a bitmap.
 */
public class ImageHandler {

	public static void LoadImage(ImageView view, String url) {
		Picasso.with(view.getContext()).load(url).into(view);
	}

	/**
	 * The target is a view, such as TargetImageView, whose context Picasso is started with.
	 */
	public static void LoadImageWithTarget(String url, Target target) {
		// If the target is not a View, this cast throws ClassCastException.
		Picasso.with(((View) target).getContext()).load(url).into(target);
	}

	public static Bitmap toGrayscale(Bitmap original) {
		// Draws the original through a zero-saturation color filter onto a new ARGB_8888 bitmap of
		// the same size. The original bitmap is left unchanged.
		Bitmap gray = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(original, 0, 0, paint);
		return gray;
	}
}
