/*
 * Draws a translucent box over each linked region of one page, and centers a play or gallery icon
 * in boxes of certain kinds. Each draw first sends the canvas clip bounds and the view size to the
 * hosting activity. It then scales region edges, stored as fractions of the view, to pixels. The
 * constructor used decides which activity type the context must be.
 */
package com.android.viewerlib.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.VolumeExtras;

import java.util.ArrayList;

public class LinkOverlayView extends View {

    /**
     * Pixel edges of the region being drawn, recomputed from the fractional edges for each region
     * in onDraw.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    private int page=0;
    /**
     * Edge fractions parsed from the region's strings; 0.5 means halfway across or down the view.
     */
    private float normLeft;
    private float normTop;
    private float normRight;
    private float normBottom;

    private Context context;

    /**
     * Regions for this page, filled on the first draw that finds the list empty.
     */
    private ArrayList<VolumeExtras> regions = new ArrayList<VolumeExtras>();
    private PdfViewerActivity pdfActivity;

    private Bitmap playIcon;
    private Bitmap galleryIcon;

    private ImageViewerActivity imageActivity;
    private Boolean imageMode = false; //false by default; the three-argument constructor switches to image mode


	/**
	 * PDF mode: the context must be a PdfViewerActivity, or the cast throws ClassCastException.
	 */
	public LinkOverlayView(Context c, int page) {
        super(c);
        context = c;
        pdfActivity = (PdfViewerActivity)context;
        this.page=page;
        playIcon = BitmapFactory.decodeResource(getResources(), ViewerResources.DrawableIds.play);
        galleryIcon = BitmapFactory.decodeResource(getResources(), ViewerResources.DrawableIds.gallery_icon);

    }

    /**
     * Image mode: the context must be an ImageViewerActivity, or the cast throws
     * ClassCastException.
     */
    public LinkOverlayView(Context c, int page, Boolean imageMode) {
        super(c);
        context =c;
        imageActivity=(ImageViewerActivity)context;
        this.page=page;
        playIcon = BitmapFactory.decodeResource(getResources(), ViewerResources.DrawableIds.play);
        galleryIcon = BitmapFactory.decodeResource(getResources(), ViewerResources.DrawableIds.gallery_icon);
        this.imageMode=true;

    }

    @Override
    protected void onDraw(Canvas canvas) {

    	try{
            // Current clip bounds, passed on so the activity learns which part of the view is
            // visible.
            Rect r=canvas.getClipBounds();

    		if(imageMode){
    			imageActivity.storeCropRect(r, getWidth(), getHeight());
            } 
            else {
                pdfActivity.setCropRect(r, getWidth(), getHeight());
            }

			// If the load returns an empty list, it is tried again on the next draw.
			if(regions.size() == 0) //load the regions lazily, only while none are loaded yet
			regions = PluginLoader.loadPlugins(this.context,page);

			if(regions.size()>0){
	    		for(int i =0; i<regions.size();i++){


                    // The edges come from getAuthor, getSeries, getIsbn and getCopyright in that
                    // order; a string that is not a number throws, which skips this region and all
                    // later ones for this draw.
                    normLeft = Float.parseFloat(regions.get(i).getAuthor());
                    normTop = Float.parseFloat(regions.get(i).getSeries());
                    normRight = Float.parseFloat(regions.get(i).getIsbn());
                    normBottom = Float.parseFloat(regions.get(i).getCopyright());

		    		// Example: normLeft 0.25 on an 800-pixel-wide view gives left 200.
		    		left = normLeft* ((float)getWidth());
		    		top = normTop* ((float)getHeight());

	    		    		right = normRight * ((float)getWidth());
		    		bottom = normBottom* ((float)getHeight());
	
		    		Paint p3 = new Paint();
		    		// ARGB color with alpha 0x60, so the page shows through the dark box.
		    		p3.setColor(Color.parseColor("#60000000"));
	
		    		p3.setStrokeWidth(3);
		    		canvas.drawRect(left,top,right,bottom,p3);

		    		if(regions.get(i).getTitle().equals("youtube-link")||regions.get(i).getTitle().equals("upload_video")){
		    			Paint p2 = new Paint();
		    			float bcenterX = left+(((right)-left)/2);
		    			float bcenterY = top+(((bottom)-top)/2);
		    			float bw = playIcon.getWidth();
		    			float bh = playIcon.getHeight();
		    			// (cx + (cx - bw)) / 2 equals cx - bw/2, which centers the icon; with cx
		    			// 300 and bw 40 it is drawn at x 280.
		    			canvas.drawBitmap(playIcon,((bcenterX+(bcenterX-bw))/2),((bcenterY+(bcenterY-bh))/2),p2);
		    		}
		    		// Same centering with the gallery icon; a title that matches neither kind gets
		    		// only the box.
		    		if(regions.get(i).getTitle().equals("gallery")){
		    			Paint p2 = new Paint();
		    			float bcenterX = left+(((right)-left)/2);
		    			float bcenterY = top+(((bottom)-top)/2);
		    			float bw = galleryIcon.getWidth();
		    			float bh = galleryIcon.getHeight();
		    			canvas.drawBitmap(galleryIcon,((bcenterX+(bcenterX-bw))/2),((bcenterY+(bcenterY-bh))/2),p2);
		    		}



	    		}
			}
    	}
    	catch(Exception e){

    	}


        // Runs after the try block, so the base drawing still happens when a region fails.
        super.onDraw(canvas);
    }    
}
