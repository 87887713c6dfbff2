/*
 * An image view that is itself a Picasso Target, so a Picasso request can deliver the placeholder,
 * the error drawable and the loaded bitmap straight into it; getTarget returns the view for that
 * use. setIsRead must be called before the bitmap arrives, because onBitmapLoaded checks the flag
 * only at that moment.
 */
package com.talnedor.joi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnedor.joi.util.ImageHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class TargetImageView extends ImageView implements Target{

	/**
	 * Defaults to false, so the bitmap is shown in colour unless setIsRead(true) is called first.
	 */
	private Boolean isRead = false;
	public TargetImageView(Context context) {
		super(context);
	}
	
	public TargetImageView(Context context, AttributeSet attr){
		super(context, attr);
	}
	
	public void setIsRead(Boolean read){
		this.isRead = read;
	}
	
	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		this.setImageDrawable(errorDrawable);
	}

	public Target getTarget(){
		return this;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// Already-read items are shown in grayscale
		if(isRead)
			this.setImageBitmap(ImageHandler.toGrayscale(bitmap));
		else
			this.setImageBitmap(bitmap);
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
		this.setImageDrawable(placeHolderDrawable);
	}
	
}
