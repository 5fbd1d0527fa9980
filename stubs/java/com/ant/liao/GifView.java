/*
 * Small working replacement for the GifView library as the app modified it (no registry serves
 * it): an ImageView that decodes a GIF off the UI thread and animates its frames.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class GifView extends ImageView {

	public interface Callback {
		void onGifLoaded();

		void onGifError();
	}

	private static final long FRAME_MILLIS = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Movie movie;
	private Bitmap frame;
	private long start;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (movie == null) return;
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
			frame.eraseColor(0);
			movie.draw(new Canvas(frame), 0, 0);
			setImageBitmap(frame);
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public GifView(Context context) {
		super(context);
	}

	/** Reads and decodes the GIF in the background, then animates it and tells the callback. */
	public void setGifImage(final InputStream in, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Movie decoded = null;
				Bitmap first = null;
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) bytes.write(buf, 0, n);
					in.close();
					byte[] data = bytes.toByteArray();
					decoded = Movie.decodeByteArray(data, 0, data.length);
					first = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					decoded = null;
				}
				final Movie result = decoded != null && decoded.width() > 0 ? decoded : null;
				final Bitmap still = first;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							// A GIF that cannot be animated here still shows its first frame.
							if (still != null) setImageBitmap(frame = still);
							if (callback != null) callback.onGifError();
							return;
						}
						destroy();
						movie = result;
						frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
						start = SystemClock.uptimeMillis();
						tick.run();
						if (callback != null) callback.onGifLoaded();
					}
				});
			}
		}).start();
	}

	/** True once the GIF shows, animated or as its first frame. */
	public boolean hasGifImage() {
		return frame != null;
	}

	/** A copy of the frame shown now, or null without a GIF. */
	public Bitmap getCurrentImage() {
		return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** Stops the animation and lets the GIF go. */
	public void destroy() {
		handler.removeCallbacks(tick);
		movie = null;
		frame = null;
	}
}
