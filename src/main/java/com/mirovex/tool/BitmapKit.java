/*
 * Static helpers for decoding, resizing, copying, compressing and measuring Android bitmaps while
 * keeping memory use bounded. Decoding takes two passes. A bounds-only decode reads the size,
 * calculateInSampleSize picks a downsampling factor from fixed size tiers and the requested size,
 * and a second decode loads the pixels. The scaling helpers cap each target side at MAX_BOUNDARY.
 * compress() shrinks a bitmap step by step until its JPEG bytes fit a limit or the steps run out.
 */
package com.mirovex.tool;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class BitmapKit {

    /**
     * Pixel thresholds for calculateInSampleSize: a side above 640, 1280 or 1960 forces a sample
     * size of at least 2, 4 or 6. MAX_BOUNDARY also caps every scaled side, and MIN_BOUNDARY is
     * the smallest side scaleBitmap(Bitmap, float) produces.
     */
    public static final int    FIRST_BOUNDARY = 640 ;
    public static final int    SECOND_BOUNDARY = 1280 ;
    public static final int    MAX_BOUNDARY = 1960 ;
    public static final int    MIN_BOUNDARY = 5 ;

    /**
     * Set once a recycle thread is started and cleared by that thread after its collection; calls
     * made while it is set do nothing with their bitmaps.
     */
    private static boolean gcRunning = false ;

    /**
     * Recycles the given bitmaps on a background thread, skipping null and already recycled ones,
     * then runs finalization and a garbage collection.
     */
    public static void recycle(final Bitmap... bmps) {
        if(!BitmapKit.gcRunning) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    for(Bitmap bmp : bmps) {
                        if(bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }

                    System.runFinalization();
                    Runtime.getRuntime().gc();
                    BitmapKit.gcRunning = false ;

                    try {
                        Thread.sleep(1000);

                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };

            t.start();
            BitmapKit.gcRunning = true ;
        }
    }

    /**
     * This is a bounds-only decode, so no pixels are allocated and only the size fields are
     * filled. A negative reported width, as when the source cannot be read, becomes 0.
     */
    public static int getWidth(Resources res , int srcId) {
        BitmapFactory.Options options = new BitmapFactory.Options() ;
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeResource(res, srcId, options);
        int width = Math.max(0, options.outWidth) ;
        options.inJustDecodeBounds = false ;
        return width ;
    }

    /**
     * Same as the resource version, but reads from a file path.
     */
    public static int getWidth(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options() ;
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeFile(pathName, options);
        int width = Math.max(0, options.outWidth) ;
        options.inJustDecodeBounds = false ;
        return width ;
    }

    /**
     * Height counterpart of getWidth; a negative reported height also becomes 0.
     */
    public static int getHeight(Resources res , int srcId) {
        BitmapFactory.Options options = new BitmapFactory.Options() ;
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeResource(res, srcId, options);
        int height = Math.max(0, options.outHeight) ;
        options.inJustDecodeBounds = false ;
        return height ;
    }

    public static int getHeight(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options() ;
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeFile(pathName, options);
        int height = Math.max(0, options.outHeight) ;
        options.inJustDecodeBounds = false ;
        return height ;
    }

    /**
     * Returns the options after a bounds-only decode, so only the out fields are meaningful.
     * inJustDecodeBounds is still true, so reusing these options for a real decode needs that flag
     * cleared first.
     */
    public static BitmapFactory.Options getOptions(Resources res , int srcId) {
        BitmapFactory.Options options = new BitmapFactory.Options() ;
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeResource(res, srcId, options);
        return options ;
    }

    public static BitmapFactory.Options getOptions(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options() ;
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeFile(pathName, options);
        return options ;
    }

    /**
     * Returns the larger of a tier factor and a size ratio. The tier comes from the larger side:
     * above 1960 gives 6, above 1280 gives 4, above 640 gives 2, and anything else gives 1. If the
     * image exceeds the request, each side's rounded ratio is computed and the smaller one is
     * used. Example: a 2000 by 1500 image requested at 1000 by 750 gives tier 6 and ratios 2 and
     * 2, so the result is 6.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if(height > MAX_BOUNDARY || width > MAX_BOUNDARY) {
            inSampleSize = 6 ;

        } else if(height > SECOND_BOUNDARY || width > SECOND_BOUNDARY) {
            inSampleSize = 4 ;

        } else if(height > FIRST_BOUNDARY || width > FIRST_BOUNDARY) {
            inSampleSize = 2 ;
        }
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            final int inSampleRatio = heightRatio < widthRatio ? heightRatio : widthRatio ;
            inSampleSize = Math.max(inSampleSize, inSampleRatio) ;
        }

        return inSampleSize;
    }

    /**
     * Requests the image's own size, so the ratio step never applies and only the size tier
     * reduces it. A 1000 by 800 resource decodes at sample size 2, giving about 500 by 400.
     */
    public static Bitmap decodeResource(Resources res , int srcId) {
        int reqWidth = BitmapKit.getWidth(res, srcId) ;
        int reqHeigtht = BitmapKit.getHeight(res, srcId) ;
        return BitmapKit.decodeResource(res, srcId , reqWidth , reqHeigtht);
    }

    /**
     * Decodes the same source twice: the first pass reads the bounds to compute the sample size,
     * and the second loads the pixels with it.
     */
    private static Bitmap decodeResource(Resources res , int srcId , int reqWidth , int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeResource(res, srcId, options);
        options.inSampleSize = BitmapKit.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, srcId, options);
    }

    /**
     * File counterpart of decodeResource(Resources, int); the same tier-only downsampling applies.
     */
    public static Bitmap decodeFile(String pathName) {
        int reqWidth = BitmapKit.getWidth(pathName) ;
        int reqHeight = BitmapKit.getHeight(pathName) ;
        return BitmapKit.decodeFile(pathName, reqWidth, reqHeight);
    }

    private static Bitmap decodeFile(String pathName , int reqWidth , int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeFile(pathName, options) ;
        options.inSampleSize = BitmapKit.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Caps both target sides at 1960, decodes downsampled, then stretches to exactly the target
     * size, so the aspect ratio is not kept.
     */
    public static Bitmap decodeScaledBitmap(Resources res, int srcId, int dstWidth, int dstHeight)
            throws OutOfMemoryError {
        dstWidth = Math.min(dstWidth, MAX_BOUNDARY) ;
        dstHeight = Math.min(dstHeight, MAX_BOUNDARY) ;
        Bitmap src = BitmapKit.decodeResource(res, srcId, dstWidth, dstHeight) ;
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        return dst ;
    }

    public static Bitmap decodeScaledBitmap(String pathName, int dstWidth, int dstHeight)
            throws OutOfMemoryError {
        dstWidth = Math.min(dstWidth, MAX_BOUNDARY) ;
        dstHeight = Math.min(dstHeight, MAX_BOUNDARY) ;
        Bitmap src = BitmapKit.decodeFile(pathName, dstWidth, dstHeight) ;
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        return dst ;
    }

    /**
     * Decodes downsampled, then shrinks the result to fit inside the capped box while keeping the
     * aspect ratio; it never enlarges.
     */
    public static Bitmap decodeFitBitmap(String pathName, int dstWidth, int dstHeight)
            throws OutOfMemoryError {
        dstWidth = Math.min(dstWidth, MAX_BOUNDARY) ;
        dstHeight = Math.min(dstHeight, MAX_BOUNDARY) ;
        Bitmap src = BitmapKit.decodeFile(pathName, dstWidth, dstHeight) ;
        Bitmap dst = fitBitmap(src, dstWidth, dstHeight);
        return dst ;
    }

    /**
     * Targets the image's own size capped at 1960 per side, so each oversized side is squeezed on
     * its own. A 3000 by 1000 image becomes 1960 by 1000.
     */
    public static Bitmap decodeScaledBitmap(Resources res , int srcId) throws OutOfMemoryError {
        int dstWidth = BitmapKit.getWidth(res, srcId) ;
        dstWidth = Math.min(dstWidth, MAX_BOUNDARY) ;
        int dstHeight = BitmapKit.getHeight(res, srcId) ;
        dstHeight = Math.min(dstHeight, MAX_BOUNDARY) ;
        Bitmap src = BitmapKit.decodeResource(res, srcId, dstWidth, dstHeight) ;
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        return dst ;
    }

    public static Bitmap decodeFitBitmap(Resources res , int srcId, int dstWidth, int dstHeight)
            throws OutOfMemoryError {
        dstWidth = Math.min(dstWidth, MAX_BOUNDARY) ;
        dstHeight = Math.min(dstHeight, MAX_BOUNDARY) ;
        Bitmap src = BitmapKit.decodeResource(res, srcId, dstWidth, dstHeight) ;
        Bitmap dst = fitBitmap(src, dstWidth, dstHeight);
        return dst ;
    }

    public static Bitmap decodeScaledBitmap(String pathName) throws OutOfMemoryError {
        int dstWidth = BitmapKit.getWidth(pathName) ;
        dstWidth = Math.min(dstWidth, MAX_BOUNDARY) ;
        int dstHeight = BitmapKit.getHeight(pathName) ;
        dstHeight = Math.min(dstHeight, MAX_BOUNDARY) ;
        Bitmap src = BitmapKit.decodeFile(pathName, dstWidth, dstHeight) ;
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        return dst ;
    }

    /**
     * Stretches the bitmap to the target size with both sides capped at 1960 and filtering on.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) throws OutOfMemoryError {
        dstWidth = Math.min(dstWidth, MAX_BOUNDARY) ;
        dstHeight = Math.min(dstHeight, MAX_BOUNDARY) ;
        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
    }

    /**
     * Multiplies each side by ratio, truncates, and clamps the result to 5..1960; for example, 100
     * by 40 at 0.05 gives 5 by 2, which becomes 5 by 5. A ratio of zero or less, or exactly one,
     * prints the caught exception and returns the input bitmap unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) throws OutOfMemoryError {
        try{
            if(ratio <= 0F || ratio == 1F) {
                throw new Exception("Ratio cannot be negative, zero, or one.");
            }

            int dstWidth = (int)(bitmap.getWidth() * ratio) ;
            int dstHeight = (int)(bitmap.getHeight() * ratio) ;
            dstWidth = Math.max(Math.min(dstWidth, MAX_BOUNDARY), MIN_BOUNDARY) ;
            dstHeight = Math.max(Math.min(dstHeight, MAX_BOUNDARY), MIN_BOUNDARY) ;
            bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return bitmap ;
    }

    /**
     * The ratio is the smaller of the two box-to-image ratios, capped at 1. A 400 by 200 image in
     * a 100 by 100 box gets 0.25 and becomes 100 by 50. An image already inside the box gets 1 and
     * comes back unchanged.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int boxWidth, int boxHeight) {
        float ratioW = (float)boxWidth / (float)bitmap.getWidth() ;
        float ratioH = (float)boxHeight / (float)bitmap.getHeight() ;
        float maxRatio = Math.min(ratioW, ratioH) ;
        float ratio = Math.min(maxRatio, 1F) ;
        return BitmapKit.scaleBitmap(bitmap, ratio);
    }

    /**
     * Draws the source into a new bitmap of the same size in the given config, which converts the
     * pixel format.
     */
    public static Bitmap cloneBitmap(Bitmap bitmap , Bitmap.Config config)
            throws OutOfMemoryError {
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0F, 0F, null);
        return bmp ;
    }

    /**
     * Converts the pixel format as cloneBitmap does, then scales with the same 1960 cap.
     */
    public static Bitmap cloneScaledBitmap(Bitmap bitmap , Bitmap.Config config ,
                                           int dstWidth , int dstHeight) throws OutOfMemoryError {
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0F, 0F, null);
        return BitmapKit.scaleBitmap(bmp, dstWidth, dstHeight) ;
    }

    /**
     * Encodes the bitmap as JPEG at the given quality into an in-memory byte array.
     */
    public static byte[] compress(Bitmap bitmap, int quality) throws OutOfMemoryError {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        return os.toByteArray();
    }

    /**
     * A quality of 100 or more is encoded once with no size check. Otherwise, a limit of 3000
     * bytes or less is replaced by 32000.
     */
    public static byte[] compress(Bitmap bitmap, int quality, int limitSizeInByte)
            throws OutOfMemoryError {
        byte[] data = null ;
        if(quality < 100) {
            data = BitmapKit.compress(bitmap, quality) ;
            int LIMIT_SIZE = (limitSizeInByte <= 3000) ? (32 * 1000) : limitSizeInByte ;
            int step = 0 ;
            // Each pass runs only while the bytes exceed the limit. Pass 0 converts to RGB_565 and
            // pass 1 scales by 0.8, both re-encoded at quality 80. Pass 2 scales by 0.8 again,
            // logs, re-encodes at the caller's quality and stops even if the result is still over
            // the limit. With quality 90, a result reaching pass 2 is encoded at 90, not 80.
            while(data.length > LIMIT_SIZE) {
                switch(step) {
                    case 0:
                        bitmap = BitmapKit.cloneBitmap(bitmap, Bitmap.Config.RGB_565);
                        break ;

                    case 1:
                    case 2:
                        bitmap = BitmapKit.scaleBitmap(bitmap, 0.8F);
                        break ;
                }

                if(step >= 2) {
                    Log.e(BitmapKit.class.getSimpleName(), "shrinkBitmap(): " +
                            "unable shrink bitmap within the limit size: "
                            + data.length + " > " + limitSizeInByte);
                    data = BitmapKit.compress(bitmap, quality);
                    break ;

                } else {
                    data = BitmapKit.compress(bitmap, 80) ;
                }
                ++ step ;
            }

        } else {
            data = BitmapKit.compress(bitmap, quality) ;
        }

        return data ;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    /**
     * Measures the length of a lossless PNG encoding; the quality argument has no effect for PNG.
     */
    public static int sizeOfCompressed(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream) ;
        byte[] byteArray = stream.toByteArray() ;
        return byteArray.length ;
    }

}
