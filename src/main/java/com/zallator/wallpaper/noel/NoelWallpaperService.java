/*
 * A live wallpaper that fades in a fixed list of 27 decoded bitmaps one after another. Each engine
 * decodes the resources into the service-wide bitmaps list when it is constructed. While visible,
 * the Handler runs mIteration every DRAW_DELAY ms: iteration queues the next run, then drawFrame
 * locks the canvas and calls draw, which paints the current bitmap at an index-specific position
 * with alpha alpha1. drawFrame then raises alpha1 and moves to the next bitmap once the fade ends,
 * wrapping to the first and blacking the screen. Visibility, surface and offset callbacks restart
 * or cancel this loop.
 */
package com.zallator.wallpaper.noel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Timer;

public class NoelWallpaperService extends WallpaperService {

    private final String TAG="NOELWALLPAPER";
    
    private Paint mPaint = null;
    /**
     * Both timers are cancelled in the service's onDestroy.
     */
    Timer t = new Timer();
    Timer alphaTimer = new Timer();

    /**
     * Each engine constructor replaces this list; posInArrayBitmap indexes it.
     */
    ArrayList<Bitmap> bitmaps = null;
    
    @Override
    public Engine onCreateEngine() {
      Log.d(TAG,"onCreateEngine");
      return new NoelWallpaperEngine();
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      t.cancel();
      alphaTimer.cancel();
    }
 

    class NoelWallpaperEngine extends Engine {

        /**
         * The no-argument Handler binds to the Looper of the thread constructing the engine, so
         * mIteration runs on that thread.
         */
        private final Handler mHandler = new Handler();
        private boolean mVisible = false;
        /**
         * Queues the next run before drawing, so the chain continues every DRAW_DELAY ms for as
         * long as mVisible stays true.
         */
        private Runnable mIteration = new Runnable() {
            @Override
            public void run() {
                iteration();
                drawFrame();
            }
        };
        private int DRAW_DELAY_ALPHA = 10000;
        /**
         * Milliseconds between scheduled frames, about five frames a second.
         */
        private int DRAW_DELAY = 200;
        /**
         * Paint alpha for the current bitmap, 0 to 100 in steps of 10 out of Paint's 0–255 range,
         * so no bitmap is drawn fully opaque.
         */
        int alpha1 = 0;
        int posInArrayBitmap = 0;
        /**
         * Set at the wrap to index 0 so the next draw fills the canvas black.
         */
        boolean needClearAll = false;
        public NoelWallpaperEngine() {
            Log.d(TAG,"NoelWallpaperEngine");

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Lets the system reclaim the decoded pixel memory and decode again when needed, on
            // platform versions that honor this option.
            options.inPurgeable = true;

            bitmaps = new ArrayList<Bitmap>();
            // List order fixes each bitmap's index, and draw picks positions by index, so
            // inserting an entry shifts every later position.
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_bonhomme_neige,options));//0
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_sapin_alpha,options));//1
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_sapin_ombre,options));//2
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_sapin_vert_alpha,options));//3
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_sapin_scintillant,options));//4
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_chaussettes,options));//5
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_cadeaux,options));//6
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_cloche,options));//7
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_etoile_blanche,options));//8
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_etoile_branches,options));//9
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_etoile_carree,options));//10
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_etoile_franche,options));//11
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_etoile_polaire,options));//12
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_etoiles,options));//13
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_flocon,options));//14
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_flocon_radial,options));//15
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_guirelande_blanche,options));//16
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_houx,options));//17
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_houx_grand,options));//18
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_neiges,options));//19
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_radial_bg,options));//20
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_rennes,options));//21
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_pere_noel,options));//22
            // The same resource is decoded three more times so draw can place copies at indexes
            // 23, 24 and 25.
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_rennes,options));//23
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_rennes,options));//24
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_rennes,options));//25
            bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.noel_cloche_2,options));//26
            
        }
     
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            Log.d(TAG,"onCreate");
            super.onCreate(surfaceHolder);
        }
     
        @Override
        public void onDestroy() {
            Log.d(TAG,"onDestroy");
            super.onDestroy();
            mHandler.removeCallbacks(mIteration);
        }
     
        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d(TAG,"onVisibilityChanged");
            // mVisible is set before iteration() runs below, because iteration only queues a frame
            // while it is true.
            super.onVisibilityChanged(visible);
        	
        	// Set visibility flag
            mVisible = visible;
            
        	// if we are visible
        	if (visible) {
        		// fire the iteration and draw methods
        		 iteration();
        	     drawFrame();
        	}
        	// if we are not visible
        	else {
        		// remove callbacks for the iteration method
        		mHandler.removeCallbacks(mIteration);
        	}
        }
     
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG,"onSurfaceChanged");
        	// Start the iteration and draw methods
        	iteration();
        	// Draws at once even when hidden; iteration only queues the loop when mVisible is
        	// true.
        	drawFrame();
        }
     
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d(TAG,"onSurfaceCreated");
            super.onSurfaceCreated(holder);
     
            // create a new Paint
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.RED);
        }
     
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG,"onSurfaceDestroyed");	
            super.onSurfaceDestroyed(holder);
            // Clearing mVisible stops iteration from posting further frames; removeCallbacks drops
            // the one already queued.
            mVisible= false;
            mHandler.removeCallbacks(mIteration);
        }
     
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
            float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            Log.d(TAG,"onOffsetsChanged");
        	
        	// schedule the next iteration and draw a frame
            iteration();
            // Every extra drawFrame also advances alpha1, so scrolling between home screens speeds
            // up the fade.
            drawFrame();

        }
     

        public void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
              // lockCanvas can return null; then nothing is drawn and alpha1 and the index stay
              // unchanged.
              c = holder.lockCanvas();
              if (c != null) {
                 draw(c);
                 needClearAll=false;
                 // draw has already used the old value, so a bitmap is drawn with 0, 10, …, 100;
                 // at 100 this makes 110, which advances the index, giving 11 frames per bitmap,
                 // about 2.2 s at 200 ms.
                 alpha1+=10;
                 if(alpha1>100){
                	 posInArrayBitmap++;
                	  // Past the last index (26) it wraps to 0.
                	  if(posInArrayBitmap> bitmaps.size()-1 ){
                		  posInArrayBitmap = 0;
                		  needClearAll = true;
                	  }
                	 alpha1 = 0; 
                 }
                 
              }
            } finally {
              // Runs in finally so a locked canvas is posted even if draw throws.
              if (c != null)
                 holder.unlockCanvasAndPost(c);
            }
         }

        void draw(Canvas c) {

        	// Indexes without a case below (6 and 8–20) keep x = y = 0, the top-left corner.
        	int x = 0;
            int y = 0;
            
            c.save();
            synchronized(bitmaps){
	           Log.d(TAG,"drawPattern");
	           Bitmap bitmap = bitmaps.get(posInArrayBitmap);//current bitmap
	           // Centering uses integer division, e.g. canvas 720 wide and bitmap 301 gives 360 -
	           // 150 = 210.
	           if(posInArrayBitmap==0){x = c.getWidth()/2 - bitmap.getWidth()/2;y = c.getHeight()/2-bitmap.getHeight()/2;}
	           else if(posInArrayBitmap==1){x = c.getWidth()/2 - bitmap.getWidth()/2;y = 0;}//centré et supérieur
	           else if(posInArrayBitmap==2){x = c.getWidth()/2 - bitmap.getWidth()/2;y = 0;}
	           else if(posInArrayBitmap==3){x = c.getWidth()/2 - bitmap.getWidth()/2;y = 0;}
	           else if(posInArrayBitmap==4){x = c.getWidth()/2 - bitmap.getWidth()/2;y = 0;}
	           else if(posInArrayBitmap==5){x = 0;y = bitmap.getHeight()/2;}
	           else if(posInArrayBitmap==7){x = c.getWidth()/2 - bitmap.getWidth()/2;y = 0;}//centré et supérieur
	           else if(posInArrayBitmap==21){x = 0;y = c.getHeight()-bitmap.getHeight();}//rennes, en bas à gauche
	           else if(posInArrayBitmap==22){x = c.getWidth()/2 - bitmap.getWidth()/2;y = c.getHeight()-bitmap.getHeight();}//pere noel, en bas et centré
	           else if(posInArrayBitmap==23){x = 0;y = c.getHeight()-bitmap.getHeight();}// en bas à gauche
	           else if(posInArrayBitmap==24){x = c.getWidth() - bitmap.getWidth()*2;y = c.getHeight()-bitmap.getHeight();}// en bas, à gauche du coin droit
	           else if(posInArrayBitmap==25){x = c.getWidth() - bitmap.getWidth();y = c.getHeight()-bitmap.getHeight();}// en bas à droite
	           else if(posInArrayBitmap==26){x = c.getWidth()/2 - bitmap.getWidth()/2;y = 0;}//centré et supérieur
	           
	           // The canvas is never cleared between frames, so each new partially transparent
	           // draw lands on top of what is already there.
	           Paint p = new Paint();
	           p.setAlpha(alpha1);
	           
	           Log.d(TAG,"drawrunnable alpha1 : "+alpha1+" posInArrayBitmap : "+posInArrayBitmap);

	           c.drawBitmap(bitmaps.get(posInArrayBitmap), x, y, p);
          }//fin du synchronized
	           // Drawn after the bitmap, this black fill covers the whole canvas on the first
	           // frame after the wrap, when alpha1 is 0.
	           if(needClearAll)
	        	   c.drawARGB(255, 0, 0, 0);  
           c.restore();
        }


        
        /**
         * Removing pending callbacks first keeps repeated calls from starting several parallel
         * loops; with mVisible false the loop stops.
         */
        protected void iteration() {
            mHandler.removeCallbacks(mIteration);
            // if we are set to be visible
    		if (mVisible) {
    			// fire the draw at the defined frame rate
    			mHandler.postDelayed(mIteration, DRAW_DELAY);
    		}
        }

    }

    
}
