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
	 * isRead is checked only when a bitmap arrives, so changing it later does not re-tint an image
	 * already shown.
	 */
	private Boolean isRead = false;
	public TargetImageView(Context context) {
		super(context);
	}
	
	public TargetImageView(Context context, AttributeSet attr){
		super(context, attr);
	}
	
	public void setisRead(Boolean read){
		this.isRead = read;
	}
	
	@Override
	public void onBitmapFailed(Drawable arg0) {
		// A null drawable here clears the current image.
		this.setImageDrawable(arg0);
	}

	public Target getTarget(){
		return this;
	}

	@Override
	public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
		// Already-read items are shown in grayscale
		if(isRead)
			this.setImageBitmap(ImageHandler.toGrayscale(arg0));
		else
			this.setImageBitmap(arg0);
	}

	@Override
	public void onPrepareLoad(Drawable arg0) {
		this.setImageDrawable(arg0);
	}
	
}
