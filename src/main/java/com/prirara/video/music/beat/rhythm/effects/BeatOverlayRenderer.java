/*
 * Draws a beat-reactive overlay onto a Canvas on each call: a flag across the top, a box in each
 * bottom corner, a light strip, and a rotating word image at the bottom. Bitmaps are decoded from
 * assets on first use and again if recycled. A volume of 0.35 or more stamps the beat time, which
 * drives a brief outward swell of the flag and boxes; startTime, set on the first call, drives the
 * light's tint blinking and the word's rotation.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class BeatOverlayRenderer implements Overlay{
	private Paint paint = new Paint();
    private long lastBeatTime; // 上次节奏时间
    private long startTime = -1;
    
    private Bitmap flagBitmap;
    private Bitmap boxBitmap;
    private Bitmap lightBitmap;
    private Bitmap wordBitmap;
	
	public BeatOverlayRenderer(){
		paint.setDither(true);
		paint.setAntiAlias(true);
	}
	
	@Override
	public void draw(Canvas canvas,float volume,Context context,CopyOnWriteArrayList<Float> points) {
		try {
			if(canvas==null || paint == null){
				return;
			}
			// Loud input keeps restamping the beat time, holding the swell at its peak.
			if(volume>=0.35f){
				lastBeatTime = System.currentTimeMillis();
			}
			if(startTime <= 0){
				startTime = System.currentTimeMillis();
			}
			int canvasH = canvas.getHeight();
			int canvasW = canvas.getWidth(); 
			// Swell as a fraction of width: 0.03 at the beat, minus 1.5 per second, so it reaches
			// 0 after 20 ms; on a 1080-wide canvas the peak adds 32.4 px to every side.
			float pulse = 0.03f - 1.5f*(System.currentTimeMillis()-lastBeatTime)/1000;
			if(pulse<0){
				pulse = 0f;
			}
			if(pulse>0.05f){
				pulse = 0.05f;
			}
			pulse = pulse*canvasW;

			if(flagBitmap==null || flagBitmap.isRecycled()){
				flagBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/bl_flag.png");
			}
			RectF flagRect = new RectF(-pulse,-pulse,canvasW+pulse,canvasW / (flagBitmap.getWidth()*1f/flagBitmap.getHeight())+pulse);

			canvas.drawBitmap(flagBitmap, null,flagRect,null);

			if(boxBitmap==null || boxBitmap.isRecycled()){
				boxBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/bl_box.png");
			}
			float boxImgW = canvasW*0.15f;
			float boxImgH = boxImgW / (boxBitmap.getWidth()*1f/boxBitmap.getHeight());
			RectF leftBoxRect = new RectF(-pulse,canvasH-boxImgH-pulse,boxImgW+pulse,canvasH+pulse);

			canvas.drawBitmap(boxBitmap,null,leftBoxRect,null);

			Matrix matrix = new Matrix();
			// A horizontally flipped copy is built each frame for the right box and recycled right
			// after it is drawn.
			matrix.postScale(-1f, 1f,boxBitmap.getWidth()/2f,boxBitmap.getHeight()/2f); 
			Bitmap mirroredBox = Bitmap.createBitmap(boxBitmap, 0, 0, boxBitmap.getWidth(), boxBitmap.getHeight(),
					matrix, true);
			RectF rightBoxRect = new RectF(canvasW-boxImgW-pulse,canvasH-boxImgH-pulse,canvasW+pulse,canvasH+pulse);

			canvas.drawBitmap(mirroredBox,null,rightBoxRect,paint);

			mirroredBox.recycle();

			if(lightBitmap==null || lightBitmap.isRecycled()){
				lightBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/bl_light.png");
			}

			float elapsedSeconds = (System.currentTimeMillis() - startTime)/1000f;
			int wholeSeconds = (int)(elapsedSeconds/1);

			// Even whole seconds since startTime draw the light with a purple multiply tint and
			// odd seconds draw it plain; the filter is cleared after so later draws are untinted.
			if (wholeSeconds % 2 == 0) {
				paint.setColorFilter(new PorterDuffColorFilter(0xffaa66cc, PorterDuff.Mode.MULTIPLY));
			}
			canvas.drawBitmap(lightBitmap,null,
					new RectF(0,0,canvasW,canvasW / (lightBitmap.getWidth()*1f/lightBitmap.getHeight())),paint);
			paint.setColorFilter(null);

			if(wordBitmap==null || wordBitmap.isRecycled()){
				wordBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/bl_word.png");
				
			}
			float wordImgW = canvasW*0.5f;
			float wordImgH = wordImgW / (wordBitmap.getWidth()*1f/wordBitmap.getHeight());
			// 45 degrees per second, a full turn every 8 s, turned counterclockwise about the word
			// image's center at half width, wordImgH/2 above the bottom.
			float angle = (System.currentTimeMillis() - startTime)/1000f*45f%360;
			canvas.save();
			canvas.rotate(-angle, canvasW/2f, canvasH-wordImgH/2f);
			canvas.drawBitmap(wordBitmap,null, new RectF(canvasW*0.25f,canvasH-wordImgH,canvasW*0.25f+wordImgW,canvasH),paint);
			canvas.restore();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
