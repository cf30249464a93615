/*
 * Drives a crop screen around a CropImageView: it takes a bitmap, centers it, places one square
 * focus box and later copies the box's region into a new bitmap. Each operation starts a new
 * background thread, and view changes are posted to the supplied handler's thread. The background
 * thread blocks on a latch until each posted change finishes, then goes on, and CropTask sends
 * handler messages 0 before and 1 after each run. sourceBitmap, focusBox and the flags are shared
 * by these threads and the caller. crop must be called before startRotate or getCroppedBitmap,
 * because both read sourceBitmap.
 */
package com.valvilia.bodhisattva.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;

public class ImageCropper {
    
    private Context context;
    private CropImageView cropView;
    private Handler handler;
    private Bitmap sourceBitmap;

    /**
     * Set on the handler thread after detection when at least one face was found; the box
     * placement does not use it.
     */
    public boolean faceFound;
    /**
     * Once true, cropBitmap returns its input unchanged, so only the first getCroppedBitmap call
     * crops.
     */
    public boolean cropped;
    /**
     * The first box held by the view, given focus after detection or rotation; it is null until
     * then, and in that case cropping returns the source bitmap.
     */
    public FocusBox focusBox;

    public ImageCropper(Context context, CropImageView cropView, Handler handler) {
        this.context = context;
        this.cropView = cropView;
        // Registers this cropper with the view before any bitmap is set.
        this.cropView.setCropImage(this);
        this.handler = handler;
    }

    public void crop(Bitmap bitmap) {
        sourceBitmap = bitmap;
        applyCrop();
    }

    public void startRotate(final float degrees) {
        // Does nothing once the hosting activity is finishing; context must be an Activity, or the
        // cast throws ClassCastException.
        if (!((Activity)context).isFinishing()) {
            runAsync("", new Runnable() {
                @Override
                public void run() {
                    // The latch keeps the background thread waiting until the rotation has run on
                    // the handler thread, so CropTask's closing message 1 is sent only after it.
                    final CountDownLatch latch = new CountDownLatch(1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Matrix m = new Matrix();
                                m.setRotate(degrees);
                                // A rotating matrix makes createBitmap return a bitmap sized to
                                // the rotated bounds; for example, 90 degrees turns 800x600 into
                                // 600x800.
                                Bitmap croppedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, false);
                                sourceBitmap = croppedBitmap;
                                // resetView rebuilds the view for the new bitmap; afterwards the
                                // first box it holds, if any, gets focus.
                                cropView.resetView(sourceBitmap);
                                if(cropView.focusBoxes.size() > 0){
                                    focusBox = cropView.focusBoxes.get(0);
                                    focusBox.setFocus(true);
                                }
                            } catch (Exception e) {
                                // Do nothing
                            }
                            // Counted down outside the try, so a rotation that throws still
                            // releases the waiting thread instead of blocking it forever.
                            latch.countDown();
                        }
                    });
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }, handler);
        }
    }

    private void applyCrop() {
        if (!((Activity)context).isFinishing()) {
            runAsync("", new Runnable() {

                @Override
                public void run() {
                    final CountDownLatch latch = new CountDownLatch(1);
                    final Bitmap current = sourceBitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (current != sourceBitmap && current != null) {
                                cropView.replaceBitmap(current, true);
                                sourceBitmap.recycle();
                                sourceBitmap = current;
                            }
                            // Centers the image only when it is at scale 1.
                            if (cropView.getScale() == 1F) {
                                cropView.center(true, true);
                            }
                            latch.countDown();
                        }
                    });
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // Face detection then runs on this background thread, after the posted view
                    // update has finished.
                    faceDetectTask.run();
                }
            }, handler);
        }

    }

    /**
     * Runs off the handler thread: it detects up to three faces on a downscaled copy, then posts
     * the creation of the centered focus box back to the handler. Its fields keep their values
     * between runs.
     */
    Runnable faceDetectTask = new Runnable() {
        
        float scale = 1F;
        Matrix matrix;
        FaceDetector.Face[] faces = new FaceDetector.Face[3];
        int faceCount;
        
        private Bitmap scaleBitmap() {
            if (sourceBitmap == null) {
                return null;
            } else {
                // Images wider than 256 pixels are scaled to 256 wide; for example, 1024x768 gives
                // scale 0.25 and a 256x192 copy. Narrower images keep the current scale.
                if (sourceBitmap.getWidth() > 256) {
                    scale = 256F / sourceBitmap.getWidth();
                }
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            }
        }

        @Override
        public void run() {
            matrix = cropView.getImageMatrix();
            Bitmap bitmapBig = scaleBitmap();
            // Inverts the factor, so 0.25 becomes 4.
            scale = 1F / scale;
            if (bitmapBig != null) {
                // The array length caps detection at three faces.
                FaceDetector detector = new FaceDetector(bitmapBig.getWidth(), bitmapBig.getHeight(), faces.length);
                faceCount = detector.findFaces(bitmapBig, faces);
            }
            // createBitmap can return the source itself when nothing changes, so only a separate
            // copy is recycled.
            if ((bitmapBig != null) && (bitmapBig != sourceBitmap)) {
                bitmapBig.recycle();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    faceFound = (faceCount > 0);
                    addFocusBox();
                    cropView.invalidate();
                    if (cropView.focusBoxes.size() > 0) {
                        focusBox = cropView.focusBoxes.get(0);
                        focusBox.setFocus(true);
                    }
                    if (faceCount > 1) { }
                }
            });
        }
        
        // Places a centered square whose side is four fifths of the bitmap's shorter side: for
        // 1000x600 the side is 480, left 260 and top 60, giving 260,60 to 740,540. It is set up
        // with the image matrix read at the start of run.
        private void addFocusBox() {
            FocusBox box = new FocusBox(cropView);
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            Rect rectSrc = new Rect(0, 0, width, height);
            int squareWidth = Math.min(width, height) * 4 / 5;
            int squareHeight = squareWidth;
            int left = (width - squareWidth) / 2;
            int top = (height - squareHeight) / 2;
            RectF cropRect = new RectF(left, top, squareWidth + left, squareHeight + top);
            box.setup(matrix, rectSrc, cropRect, false, true);
            cropView.add(box);
        }

    };
    
    /**
     * Clears the view's focus boxes after cropping, while focusBox keeps its old reference.
     */
    public Bitmap getCroppedBitmap() {
       Bitmap bitmap = cropBitmap(sourceBitmap);
       cropView.focusBoxes.clear();
       return bitmap;
    }
    
    private Bitmap cropBitmap(Bitmap bitmap) {
    	if (!cropped && focusBox != null) {
    		cropped = true;
            Rect rect = focusBox.getCropRect();
            int width = rect.width();
            int height = rect.height();
            // The output is exactly the size of the focus rectangle, drawn without scaling, in
            // ARGB_8888.
            Bitmap config = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(config);
            // Copies the rect region of the source; a null paint means default drawing.
            canvas.drawBitmap(bitmap, rect, new Rect(0, 0, width, height), null);
            bitmap = config;
    	}
    	return bitmap;
    }
    
    /**
     * Wraps a task so that the handler receives message 0 before it and message 1 after it;
     * message 1 is sent in finally, so it goes out even if the task throws.
     */
    class CropTask implements Runnable {
        
        private Runnable task;
        private String key;
        private Handler handler;
        
        public CropTask(String key, Runnable task, Handler handler) {
            this.key = key;
            this.task = task;
            this.handler = handler;
        }
        
        @Override
        public void run() {
            final CountDownLatch latch = new CountDownLatch(1);
            // Message 0 is sent from the handler thread and the latch waits for that, so it is
            // queued before the task starts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendMessage(handler.obtainMessage(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            try {
                task.run();
            } finally {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
        
    }
    
    /**
     * Each call starts a new thread, and nothing here limits or joins those threads.
     */
    private void runAsync(String key, Runnable task, Handler handler) {
        CropTask cropTask = new CropTask(key, task, handler);
        Thread t = new Thread(cropTask);
        t.start();
    }
    
}
