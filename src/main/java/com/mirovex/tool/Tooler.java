/*
 * Groups unrelated tools behind one lazy instance: settings lookup, YouTube id parsing, SHA-1 hex
 * digests, bitmap and file saving with stream copies, downloads, and ready-made intents for mail,
 * sharing, the camera, image picking and the app market. Thread pool and search helpers are
 * created on first request.
 */
package com.mirovex.tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common tools: files, bitmaps, hashes, intents and settings. The class accords with the Singleton
 * pattern.
 */
public class Tooler {

	private static final String LINE_PACKAGE = "jp.naver.line.android";
	private static final String NEXTEP_PACKAGE = "com.mirovex.nextep";
	/**
	 * Finds the 11 word characters or hyphens after "v=", "youtu.be/", "/embed/" or "/v/".
	 * Example: "watch?v=AbCdEfGhIjK&t=5" yields "AbCdEfGhIjK".
	 */
	private static final Pattern YOUTUBE_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/|/v/)([\\w-]{11})");

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static Tooler instance = null;

	private ThreadPoolBuilder threadPoolBuilder = null;
	private GoogleSearch googleSearch = null;

	private Tooler() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized Tooler getInstance() {
		if (instance == null) {
			instance = new Tooler();
		}
		return instance;
	}

	/**
	 * Created on first use; the lock keeps it to one instance.
	 */
	public synchronized ThreadPoolBuilder getThreadPoolBuilder() {
		if (threadPoolBuilder == null) {
			threadPoolBuilder = new ThreadPoolBuilder();
		}
		return threadPoolBuilder;
	}

	public synchronized GoogleSearch getGoogleSearch() {
		if (googleSearch == null) {
			googleSearch = new GoogleSearch();
		}
		return googleSearch;
	}

	public BitmapUtil getBitmapUtil() {
		return BitmapUtil.getInstance();
	}

	/**
	 * Reads a setting from the classpath file project.properties; null when it is not there.
	 */
	public String getProperty(String key) {
		try {
			// getBundle looks up "project" on the classpath. Both a missing file and a missing key
			// throw MissingResourceException, which becomes null.
			return ResourceBundle.getBundle("project").getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public String getLocaleString() {
		return Locale.getDefault().toString();
	}

	/**
	 * The 11-character video id of a YouTube address, or null.
	 */
	public String getYoutubeId(String url) {
		// A null URL is matched as empty text and so gives null.
		Matcher m = YOUTUBE_ID.matcher(url == null ? "" : url);
		return m.find() ? m.group(1) : null;
	}

	public String getSha1(String text) {
		// The text is encoded with the platform's default charset.
		return getSha1(text.getBytes());
	}

	public String getSha1(byte[] bytes) {
		return hex(sha1().digest(bytes));
	}

	public String getSha1(File file) throws IOException {
		MessageDigest md = sha1();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			// Reads in 8 KB blocks, so large files are hashed without loading them whole.
			for (int n; (n = in.read(buf)) != -1;) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return hex(md.digest());
	}

	private MessageDigest sha1() {
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String hex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Two lowercase hex digits per byte: byte -1 gives "ff", and a 20-byte SHA-1 digest
			// gives 40 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * PNG bytes of the bitmap.
	 */
	public byte[] getBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Writes JPEG for a .jpg or .jpeg file and PNG otherwise; a failure is printed, not thrown.
	 */
	public void saveBitmap(Bitmap bitmap, File file) {
		String name = file.getName().toLowerCase(Locale.US);
		// The extension is lowercased first, so "PHOTO.JPG" is written as JPEG.
		Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// The quality of 90 matters only for JPEG.
				bitmap.compress(format, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void save(File file, byte[] bytes) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public void save(File file, URL url) throws IOException {
		save(file, url.openStream());
	}

	/**
	 * Copies the stream into the file and closes the stream.
	 */
	public void save(File file, InputStream in) throws IOException {
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			// The input stream is closed even when the file cannot be opened, as the method
			// promises.
			in.close();
			throw e;
		}
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	public void copyfile(File source, File dest) throws IOException {
		copyfile(source, dest, null);
	}

	public void copyfile(File source, File dest, CopyFileCallBack callBack) throws IOException {
		byte[] buf = new byte[8192];
		InputStream in = new FileInputStream(source);
		OutputStream out;
		try {
			out = new FileOutputStream(dest);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			// start and end receive the buffer size, not the file length.
			if (callBack != null) callBack.start(source, dest, buf.length);
			int progress = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				progress += n;
				// progress is the running byte total. Example: a 20000-byte file reports 8192,
				// 16384 and then 20000.
				if (callBack != null) callBack.move(progress, buf, buf.length);
			}
			// end is reached only when the copy finishes without an exception.
			if (callBack != null) callBack.end(source, dest, buf.length);
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Downloads and decodes a picture; null when it cannot be read.
	 */
	public Bitmap getBitmapByURL(URL url) {
		try {
			InputStream in = url.openStream();
			try {
				// decodeStream returns null for data that is not a picture; only IO errors are
				// caught.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A mail intent; the body is HTML, the file (if any) is attached.
	 */
	public Intent getGmailIntent(String to, String subject, String body, File attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message type offers mail apps for this intent.
		intent.setType("message/rfc822");
		if (to != null) intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The body is parsed as HTML, and a null body becomes empty text.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body == null ? "" : body));
		if (attachment != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
		return intent;
	}

	public Intent getLineIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// setPackage limits the share to the app named by LINE_PACKAGE.
		intent.setPackage(LINE_PACKAGE);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return intent;
	}

	public Intent getNextepIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// A launcher intent limited to the NEXTEP_PACKAGE app opens its main screen.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(NEXTEP_PACKAGE);
		return intent;
	}

	public Intent getCameraIntent(File output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full picture to the given file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		return intent;
	}

	public Intent getPickImageIntent(String title) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Wraps the pick in a chooser titled with the given text.
		return Intent.createChooser(intent, title);
	}

	public Intent getSearchAppByIdIntent(String id) {
		// The id is put into the market URI unencoded; the name search below is encoded.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
	}

	public Intent getSearchAppByNameIntent(String name) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(name)));
	}
}
