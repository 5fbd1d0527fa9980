package com.mirovex.tool;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Tool to control bitmaps. The class accord with Singleton pattern. Users can call getInstance() to get an
 * instance of the class.
 * 
 */
public class BitmapUtil {

    /**
     * the max horizontal boundary.
     */
    public static final int BOUNDARY_X = 2048;

    /**
     * the max vertical boundary.
     */
    public static final int BOUNDARY_Y = 2048;

    /**
     * the instance for this kit
     */
    private static BitmapUtil me = null;

    /**
     * is recycling action running?
     */
    private volatile boolean isRun = false;

    /**
     * Get Instance. If no instance exists, init one.
     * 
     * @return BitmapUtil the object.
     */
    public static BitmapUtil getInstance() {
        if (me == null) {
            me = new BitmapUtil();
        }
        return me;
    }

    /**
     * Clear current instance. Users can call getInstance() to acquire an new instance.
     */
    public void clearInstance() {
        // Only the static reference is cleared. The object this is called on stays usable, and the
        // next getInstance() builds a fresh one.
        me = null;
    }

    /**
     * Get bitmap width.
     * 
     * @param pathName the path name of the bitmap
     * @return the width of the bitmap
     */
    public int getBitmapWidth(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels. If the file cannot be decoded, the returned width is -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int width = options.outWidth;
        options.inJustDecodeBounds = false;
        return width;
    }

    /**
     * Get bitmap height.
     * 
     * @param pathName the path name of the bitmap
     * @return the height of the bitmap
     */
    public int getBitmapHeight(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Header-only decode, as in getBitmapWidth(). The height is -1 when the file cannot be
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        return height;
    }

    /**
     * Calculate scale ratio to fit target size.
     * 
     * @param options BitmapFactory.Options, directly produced by BitmapFactory.decodeXXX
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @return inSampleSize
     */
    public int calculateInSampleSize( //
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return calculateInSampleSize(options, reqWidth, reqHeight, 1f);
    }

    /**
     * Calculate scale ratio to fit target size.
     * 
     * @param options BitmapFactory.Options, directly produced by BitmapFactory.decodeXXX
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @param multiplier a multiplier to adjust the scale ratio. Only positive number is allowed, and
     *            a number larger than 1 enlarges the scale ratio, while smaller than 1 shrinks the ratio.
     *            Negative or zero numbers take no effect.
     * @return inSampleSize
     */
    public int calculateInSampleSize( //
            BitmapFactory.Options options, int reqWidth, int reqHeight, float multiplier) {
        // Raw height and width of image
        final float height = options.outHeight * multiplier;
        final float width = options.outWidth * multiplier;
        int inSampleSize = 1;

        // The multiplier scales the reported size before it is compared. A zero or negative
        // multiplier makes both sides non-positive, so with positive requests the method returns
        // 1.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round(height / reqHeight);
            } else {
                inSampleSize = Math.round(width / reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * calculate the ratio by default boundary
     * 
     * @param reqWidth width
     * @param reqHeight height
     * @return ratio
     */
    public float calculateScaleRatio(int reqWidth, int reqHeight) {
        return calculateScaleRatio(reqWidth, reqHeight, BOUNDARY_X, BOUNDARY_Y);
    }

    /**
     * calculate the ratio by custom boundary.
     * 
     * @param reqWidth width
     * @param reqHeight height
     * @param boundaryX max width
     * @param boundaryY max height
     * @return the ratio
     */
    public float calculateScaleRatio(int reqWidth, int reqHeight, int boundaryX, int boundaryY) {
        float scale = 1f;
        // Returns 1 when both sizes are within the bounds, so the ratio never enlarges. Otherwise
        // the axis that overshoots most sets it. For 4096x1024 in 2048x2048, 2.0 >= 0.5 gives
        // 2048/4096 = 0.5.
        if (reqWidth > boundaryX || reqHeight > boundaryY) {
            if (((float) reqWidth / (float) boundaryX) >= (float) reqHeight / (float) boundaryY) {
                scale = (float) boundaryX / (float) reqWidth;
            } else {
                scale = (float) boundaryY / (float) reqHeight;
            }
        }
        return scale;
    }

    /**
     * Get bitmap from resource. The returning bitmap might be scaled-down according to opts.
     * 
     * @param res the resources
     * @param resId the resource id
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @return the bitmap
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap decodeSampledBitmapFromResource( //
            Resources res, int resId, int reqWidth, int reqHeight) //
            throws OutOfMemoryError //
    {
        return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight, 1f);
    }

    /**
     * Get bitmap from resource. The returning bitmap might be scaled-down according to opts.
     * 
     * @param res the resources
     * @param resId the resource id
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @param multiplier a multiplier to adjust the scale ratio. Only positive number is allowed, and
     *            a number larger than 1 enlarges the scale ratio, while smaller than 1 shrinks the ratio.
     *            Negative or zero numbers take no effect.
     * @return the bitmap
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap decodeSampledBitmapFromResource( //
            Resources res, int resId, int reqWidth, int reqHeight, float multiplier) //
            throws OutOfMemoryError //
    {
        // First decode with
        // inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, so inSampleSize can be chosen before any pixel
        // memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, multiplier);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // inJustDecodeBounds must be false by now, or this call would again return no bitmap.
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Get bitmap from file. The returning bitmap might be scaled-down according to opts.
     * 
     * @param pathName path of the image
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @return the bitmap
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap decodeSampledBitmapFromFile( //
            String pathName, int reqWidth, int reqHeight) //
            throws OutOfMemoryError //
    {
        return decodeSampledBitmapFromFile(pathName, reqWidth, reqHeight, 1f);
    }

    /**
     * Get bitmap from file. The returning bitmap might be scaled-down according to opts.
     * 
     * @param pathName path of the image
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @param multiplier a multiplier to adjust the scale ratio. Only positive number is allowed, and
     *            a number larger than 1 enlarges the scale ratio, while smaller than 1 shrinks the ratio.
     *            Negative or zero numbers take no effect.
     * @return the bitmap
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap decodeSampledBitmapFromFile( //
            String pathName, int reqWidth, int reqHeight, float multiplier) //
            throws OutOfMemoryError //
    {
        // First decode with
        // inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Two-pass decode as in decodeSampledBitmapFromResource(). The file is opened twice, so it
        // must not change between the passes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, multiplier);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * scale bitmap by fitting target size. The bitmap would be scaled if bMP's width or height exceed,
     * otherwise, a bitmap with same size would be returned.
     * 
     * @param bmp the bitmap to be scaled
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @return a scaled image
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap scaleBitmap(Bitmap bmp, int reqWidth, int reqHeight) throws OutOfMemoryError {
        return scaleBitmap(bmp, reqWidth, reqHeight, 1f);
    }

    /**
     * scale bitmap by fitting target size. The bitmap (multiplied by multiplier) would be scaled if its
     * width or height exceed, otherwise, a bitmap with the multiplied size would be returned.
     * 
     * @param bmp the bitmap to be scaled
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @param multiplier a multiplier applied to the bitmap size before fitting. Only positive number is
     *            allowed, a number larger than 1 enlarges the size, while smaller than 1 shrinks it.
     * @return a scaled image
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap scaleBitmap(Bitmap bmp, int reqWidth, int reqHeight, float multiplier) //
    throws OutOfMemoryError //
    {
        float bw = bmp.getWidth() * multiplier;
        float bh = bmp.getHeight() * multiplier;
        float scale = 1;
        // Fits the multiplied size inside reqWidth x reqHeight, keeping the aspect ratio. It
        // shrinks only when the size overshoots the box. For 800x600 in 400x400, 2.0 >= 1.5 gives
        // scale 0.5 and 400x300.
        if (bw > reqWidth || bh > reqHeight) {
            if ((bw / reqWidth) >= (bh / reqHeight)) {
                scale = reqWidth / bw;
            } else {
                scale = reqHeight / bh;
            }
        }
        float scaledWidth = bw * scale;
        float scaledHeight = bh * scale;
        // Sizes are truncated to int. A result of 0 in either direction makes createScaledBitmap
        // throw.
        return Bitmap.createScaledBitmap(bmp, (int) scaledWidth, (int) scaledHeight, true);
    }

    /**
     * scale bitmap to fit target size. If the target size exceeds 2048 * 2048, the scale ratio is
     * calculated from that boundary instead.
     * 
     * @param bmp the bitmap
     * @param reqWidth width to be scaled
     * @param reqHeight height to be scaled
     * @return a scaled image
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap scaleBitmapFit(Bitmap bmp, int reqWidth, int reqHeight) //
    throws OutOfMemoryError //
    {
        return scaleBitmapFit(bmp, reqWidth, reqHeight, BOUNDARY_X, BOUNDARY_Y);
    }

    /**
     * scale bitmap to fit target size. If the target size exceeds the given boundary, the scale ratio is
     * calculated from the boundary instead.
     * 
     * @param bmp the bitmap
     * @param reqWidth width to be scaled
     * @param reqHeight height to be scaled
     * @param boundaryX the max horizontal dimension
     * @param boundaryY the max vertical dimension
     * @return a scaled image
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap scaleBitmapFit(Bitmap bmp, int reqWidth, int reqHeight, int boundaryX, int boundaryY) //
    throws OutOfMemoryError //
    {
        float bw = bmp.getWidth();
        float bh = bmp.getHeight();
        // Unlike scaleBitmap(), this ratio can enlarge. For 100x50 in 400x400, 0.25 >= 0.125 gives
        // scale 4 and 400x200.
        float scale = bw / reqWidth >= bh / reqHeight ? (float) reqWidth / (float) bw : (float) reqHeight
                / (float) bh;
        // When the request exceeds the boundary, the bitmap is multiplied by the
        // boundary-to-request ratio instead. For 1000x500 with a 4096x4096 request that is
        // 2048/4096 = 0.5, giving 500x250.
        if (reqWidth > boundaryX || reqHeight > boundaryY) {
            scale = 1f;
            try {
                scale = calculateScaleRatio(reqWidth, reqHeight, boundaryX, boundaryY);
            } catch (Exception e) {
            }
        }
        float scaledWidth = bw * scale;
        float scaledHeight = bh * scale;
        return Bitmap.createScaledBitmap(bmp, (int) scaledWidth, (int) scaledHeight, true);
    }

    /**
     * decode the bitmap. The returned bitmap is scaled to fit the image size multiplied by multiplier.
     * 
     * @param pathName path of the image
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @param multiplier a multiplier to adjust the scale ratio. Only positive number is allowed, and
     *            a number larger than 1 enlarges the scale ratio, while smaller than 1 shrinks the ratio.
     * @return the bitmap
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap decodeScaledBitmapFit(String pathName, int reqWidth, int reqHeight, float multiplier) //
    throws OutOfMemoryError //
    {
        // The target box is the file's own size times the multiplier. The sampled bitmap from
        // decodeScaledBitmap() is then scaled up or down to fit it. For 4000x3000 with 0.5 the box
        // is 2000x1500.
        int width = (int) ((float) getBitmapWidth(pathName) * multiplier);
        int height = (int) ((float) getBitmapHeight(pathName) * multiplier);
        Bitmap tmp = decodeScaledBitmap(pathName, reqWidth, reqHeight, multiplier);
        if (tmp == null) {
            return null;
        }
        return scaleBitmapFit(tmp, width, height);
    }

    /**
     * decode the bitmap. The returned bitmap might be sampled down to fit the target size.
     * 
     * @param pathName path of the image
     * @param reqWidth the width to be scaled
     * @param reqHeight the height to be scaled
     * @param multiplier a multiplier to adjust the scale ratio. Only positive number is allowed, and
     *            a number larger than 1 enlarges the scale ratio, while smaller than 1 shrinks the ratio.
     *            Negative or zero numbers take no effect.
     * @return the bitmap
     * @throws OutOfMemoryError if insufficient memory to create following bitmap
     */
    public Bitmap decodeScaledBitmap(String pathName, int reqWidth, int reqHeight, float multiplier) //
    throws OutOfMemoryError //
    {
        // First decode with
        // inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize, to get the best scale ratio;
        int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, 1f);
        int inScaledSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, multiplier);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bmp;
        // In every branch the multiplier is passed on only when it gives a sample size above 1.
        // Otherwise the file is decoded with 1f.
        if (inSampleSize == 1 && inScaledSampleSize == 1) {
            bmp = decodeSampledBitmapFromFile(pathName, reqWidth, reqHeight, 1f);
        } else if (inSampleSize == 1 && inScaledSampleSize > 1) {
            bmp = decodeSampledBitmapFromFile(pathName, reqWidth, reqHeight, multiplier);
        } else if (inSampleSize > 1 && inScaledSampleSize == 1) {
            bmp = decodeSampledBitmapFromFile(pathName, reqWidth, reqHeight, 1f);
        } else {
            bmp = decodeSampledBitmapFromFile(pathName, reqWidth, reqHeight, multiplier);
        }
        return bmp;
    }

    /**
     * get the image properties.
     * 
     * @param path the image path
     * @return the image properties.
     */
    public BitmapFactory.Options getImageFileOptions(String path) {
        // Only bounds and header fields are filled in; no pixels are decoded. outWidth and
        // outHeight are -1 when the file cannot be read.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * release resources.
     * 
     * @param objs resources
     */
    public synchronized void gc(final Object... objs) {
        // A call made while an earlier run is still working returns at once, and its objects are
        // neither recycled nor released.
        if (!isRun) {
            Log.d("BitmapUtil", "BitmapUtil.gc() is called. is run = " + isRun);
        } else {
            return;
        }
        isRun = true;
        Thread t = new Thread() {
            public void run() {
                // Only Bitmap instances are recycled; other objects and nulls are skipped.
                // Recycling happens on another thread after this method returns, so callers must
                // stop drawing the passed bitmaps before calling.
                for (Object obj : objs) {
                    if (obj != null) {
                        if (obj instanceof Bitmap && !((Bitmap) obj).isRecycled()) {
                            ((Bitmap) obj).recycle();
                        }
                    }
                }

                System.runFinalization();
                Runtime.getRuntime().gc();
                // The flag is cleared before the one-second sleep, so a new call can start during
                // that sleep.
                isRun = false;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        t.start();
    }
}
