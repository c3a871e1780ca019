/*
 * Each call stamps up to three timers from volume (0.35, 0.45, 0.55), then draws star2, the cake,
 * star1, star3 and the tassel in that order. Each timer yields an offset that decays to 0 within
 * 10 ms: the cake's timer enlarges star2, star1's timer enlarges star1 and star3, and star3's
 * timer enlarges the tassel. Bitmaps are decoded from assets on first use and again if recycled.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws a cake with three stars and a tassel, anchored to the canvas bottom. Each part pops larger
 * when volume crosses its threshold.
 */
public class CakeOverlayRenderer implements Overlay{
	
	private Paint paint = new Paint();
    private long cakeStartTime;     //蛋糕动画
    private long star1StartTime;    //小星星动画
    private long star3StartTime;    //流苏动画
    
    private Bitmap cakeBitmap;
    private Bitmap star2Bitmap;
    private Bitmap star1Bitmap;
    private Bitmap star3Bitmap;
    private Bitmap tasselBitmap;

    public CakeOverlayRenderer() {
		paint.setDither(true);
		paint.setAntiAlias(true);
	}
	
	@Override
	public void draw(Canvas canvas,float volume,Context context,CopyOnWriteArrayList<Float> points) {
		try {
			if(canvas==null || paint == null){
				return;
			}

			//蛋糕动画
			if(volume>=0.35f){
				cakeStartTime = System.currentTimeMillis();
			}

			//小星星动画
			if(volume>=0.45f){
				star1StartTime = System.currentTimeMillis();
			}

			// Thresholds are nested, so a volume of 0.6 restamps all three timers while 0.4
			// restamps only the cake's.
			if(volume>=0.55f){
				star3StartTime = System.currentTimeMillis();
			}

			int canvasH = canvas.getHeight();
			int canvasW = canvas.getWidth();

			//画蛋糕
			if(cakeBitmap==null || cakeBitmap.isRecycled()){
				cakeBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/c_cake.png");
			}
			// The cake is half the canvas wide, spanning 25% to 75%, with height from the bitmap's
			// aspect; the stars and tassel are placed by fractions of this height.
			float cakeImgW = canvasW*0.5f;
			float cakeImgH = cakeImgW / (cakeBitmap.getWidth()*1f/cakeBitmap.getHeight());

			// The offset is a fraction of canvas width. It is 0.015 at the start and falls 1.5 per
			// second, so it reaches 0 after 10 ms. On a 1080-wide canvas cakePulsePx peaks at 16.2 px.
			float cakeDecay = 1.5f*(System.currentTimeMillis()-cakeStartTime)/1000;
			float cakePulse = 0.015f - cakeDecay;

			if(cakePulse<0){
				cakePulse = 0f;
			}
			if(cakePulse>0.015f){
				cakePulse = 0.015f;
			}
			float cakePulsePx = cakePulse*canvasW;

			//画小星星
			if(star2Bitmap==null || star2Bitmap.isRecycled()){
				star2Bitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/c_cake_star2.png");
			}
			float star2ImgW = canvasW*0.1f;
			float star2ImgH = star2ImgW / (star2Bitmap.getWidth()*1f/star2Bitmap.getHeight());

			// star2 is centered at 52% of width, with its bottom at 16/20 of the cake height. It
			// grows cakePulsePx per side and 2×cakePulsePx upward.
			RectF target = new RectF(
					canvasW*0.52f-star2ImgW/2f-cakePulsePx,
					canvasH-cakeImgH*16f/20-star2ImgH-cakePulsePx*2f,
					canvasW*0.52f+star2ImgW/2f+cakePulsePx,
					canvasH-cakeImgH*16f/20);

			// star2 is drawn before the cake so the cake covers any overlap.
			canvas.drawBitmap(star2Bitmap, null, target, paint);

			canvas.drawBitmap(cakeBitmap,null,
					new RectF(canvasW*0.25f,canvasH-cakeImgH,canvasW*0.25f+cakeImgW,canvasH),paint);
			// 画左上角的小星星
			float star1Decay = 1.5f*(System.currentTimeMillis()-star1StartTime)/1000;
			float star1Pulse = 0.015f - star1Decay;
			if(star1Pulse<0){
				star1Pulse = 0f;
			}
			if(star1Pulse>0.015f){
				star1Pulse = 0.015f;
			}
			star1Pulse = star1Pulse*canvasW;

			if(star1Bitmap==null || star1Bitmap.isRecycled()){
				star1Bitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/c_cake_star1.png");
			}
			float star1ImgW = canvasW*0.1f;
			float star1ImgH = star1ImgW / (star1Bitmap.getWidth()*1f/star1Bitmap.getHeight());
			// star1's right edge stays at 42% width and its bottom at 17/20 of the cake height, so
			// it grows only left and up, by 2×star1Pulse.
			RectF star1Target = new RectF(
					canvasW*0.42f-star1ImgW-star1Pulse*2f,
					canvasH-cakeImgH*17f/20-star1ImgH-star1Pulse*2f,
					canvasW*0.42f,
					canvasH-cakeImgH*17f/20
					);

			canvas.drawBitmap(star1Bitmap, null, star1Target, paint);

			if(star3Bitmap==null || star3Bitmap.isRecycled()){
				star3Bitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/c_cake_star3.png");
			}
			// star3's left edge stays at 63% width and its bottom at 16.5/20 of the cake height,
			// so it grows right and up.
			float star3ImgW = canvasW*0.1f;
			float star3ImgH = star3ImgW / (star3Bitmap.getWidth()*1f/star3Bitmap.getHeight());

			// star3 pulses with star1's offset. star3Pulse only moves the tassel.
			RectF star3Target = new RectF(
					canvasW*0.63f,
					canvasH-cakeImgH*16.5f/20-star3ImgH-star1Pulse*2f,
					canvasW*0.63f+star3ImgW+star1Pulse*2f,
					canvasH-cakeImgH*16.5f/20);

			canvas.drawBitmap(star3Bitmap, null, star3Target, paint);


			//添加流苏
			float star3Decay = 1.5f*(System.currentTimeMillis()-star3StartTime)/1000;
			float star3Pulse = 0.015f - star3Decay;
			if(star3Pulse<0){
				star3Pulse = 0f;
			}
			if(star3Pulse>0.015f){
				star3Pulse = 0.015f;
			}
			star3Pulse = star3Pulse*canvasW;

			if(tasselBitmap==null || tasselBitmap.isRecycled()){
				tasselBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/c_cake_lz.png");
			}
			float tasselWidth = canvasW*0.25f;
			float tasselHeight = tasselWidth / (tasselBitmap.getWidth()*1f/tasselBitmap.getHeight());

			// The tassel spans 40% to 65% of width, widening star3Pulse per side and 2×star3Pulse
			// upward, with its bottom at 17/20 of the cake height; on a 1080-wide canvas it is 270
			// px wide plus up to 16.2 px per side.
			RectF tasselTarget = new RectF(canvasW*0.4f-star3Pulse,
					canvasH-cakeImgH*17f/20-tasselHeight-star3Pulse*2f,
					canvasW*0.65f+star3Pulse, canvasH-cakeImgH*17f/20);
			
			canvas.drawBitmap(tasselBitmap, null, tasselTarget, paint);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
