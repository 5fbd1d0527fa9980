/*
 * Demonstrates a GlueView: two buttons export it as a PNG, whole or cropped, to glueview.png at
 * the external storage root, and two others show or hide its cover. Each export runs in an
 * AsyncTask that shows the shared loading dialog and writes the file off the UI thread. It then
 * decodes the result into the preview and toasts the outcome.
 */
package com.mirovex.glueview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirovex.tool.BitmapKit;
import com.mirovex.tool.DialogKit;

import java.io.File;

public class TestActivity extends Activity {

	Button saveBtn, saveCroppedBtn, showBtn, hideBtn;
	
    ImageView preview;
    Dialog dialog;
    /**
     * Holds the most recently started export task so onDestroy can cancel it.
     */
    AsyncTask<File, Void, File> saveTask;
    GlueView glueView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        saveBtn = (Button) findViewById(R.id.button);
        saveCroppedBtn = (Button) findViewById(R.id.button1);
        showBtn = (Button) findViewById(R.id.button2);
        hideBtn = (Button) findViewById(R.id.button3);

        preview = (ImageView)findViewById(R.id.preview);
        glueView = ((GlueView)findViewById(R.id.glueview));
        
        File root = Environment.getExternalStorageDirectory();
		// Declared final because the anonymous click listeners capture it; both export tasks write
		// to this one path, so each save overwrites the last.
		final File file = new File(root, "glueview.png");
		
		dialog = DialogKit.createLoadingDialog(this);
        
        
        saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        saveTask = new SaveTask().execute(file);
			}
		});

        saveCroppedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        saveTask = new SaveCroppedTask().execute(file);
			}
		});

        showBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				glueView.showCover();
			}
		});

        hideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				glueView.hideCover();
			}
		});
        
	}

	@Override
	protected void onDestroy() {
		if (saveTask != null) {
			// Passing false does not interrupt a running doInBackground, but a cancelled AsyncTask
			// skips onPostExecute, so the preview and toast are not touched afterwards.
			saveTask.cancel(false);
		}
		// Closes the loading dialog in case an export was still in progress.
		dialog.dismiss();
		super.onDestroy();
	}

	class SaveTask extends AsyncTask<File, Void, File> {

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected File doInBackground(File... params) {
			// Runs off the UI thread; the same File is returned so onPostExecute can read back
			// what was written.
			glueView.saveAsPNG(params[0]);
			return params[0];
		}

		@Override
		protected void onPostExecute(File result) {
			// Try to load the saved bitmap and show it on the UI
			try {
				// Any exception while decoding or displaying goes to the catch and is shown as a
				// failure; the finally step dismisses the dialog either way.
				Bitmap bitmap = BitmapKit.decodeScaledBitmap(result
						.getAbsolutePath());

				preview.setImageBitmap(bitmap);
				Toast.makeText(getBaseContext(), "SAVE SUCCESS",
						Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				Toast.makeText(getBaseContext(), "SAVE FAIL",
						Toast.LENGTH_SHORT).show();
			} finally {
				dialog.dismiss();
			}
		}
	}

	class SaveCroppedTask extends AsyncTask<File, Void, File> {

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected File doInBackground(File... params) {
			// Same flow as SaveTask, differing only in calling the cropped export.
			glueView.saveCroppedAsPNG(params[0]);
			return params[0];
		}

		@Override
		protected void onPostExecute(File result) {
			// Try to load the saved bitmap and show it on the UI
			try {
				Bitmap bitmap = BitmapKit.decodeScaledBitmap(result
						.getAbsolutePath());

				preview.setImageBitmap(bitmap);
				Toast.makeText(getBaseContext(), "SAVE SUCCESS",
						Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				Toast.makeText(getBaseContext(), "SAVE FAIL",
						Toast.LENGTH_SHORT).show();
			} finally {
				dialog.dismiss();
			}
		}
	}

}
