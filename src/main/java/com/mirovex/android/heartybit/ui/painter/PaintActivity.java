/*
 * Runs a drawing screen whose layout depends on the launching intent's From extra: Camera launches
 * get a title bar with back, crop, upload and save buttons, and all other launches get the plain
 * painter UI. View, Camera and Composite launches load a background image, an optional matrix sent
 * as a float array, and a crop rectangle into the painter view. Both layouts share the Facebook
 * share flow. Saving to the device goes through PaintActivityController to a directory chooser,
 * whose result returns here in onActivityResult and is written as a PNG. The Facebook
 * UiLifecycleHelper is forwarded onCreate, onResume, onPause, onSaveInstanceState and
 * onActivityResult.
 */
package com.mirovex.android.heartybit.ui.painter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.fb.FacebookUtil;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.tutorial.Tutorial;
import com.mirovex.android.heartybit.tool.tutorial.TutorialPreferences;
import com.mirovex.android.heartybit.ui.base.ProgresBuilder;
import com.mirovex.android.heartybit.ui.base.UploadPhotoDialog;
import com.mirovex.android.heartybit.ui.index.SlidingItemActivity;
import com.mirovex.painter.PainterView;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.Tooler;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

public class PaintActivity extends SlidingItemActivity {

	/**
	 * Assigned by initUI or initCameraUI in onCreate; every later method assumes one of them has
	 * run.
	 */
	private MrPainterView painterView;
	/**
	 * These camera views are looked up only in initCameraUI and stay null otherwise, so toggleCrop
	 * expects a Camera launch.
	 */
	private ImageButton camera_back_button;
	private ImageButton camera_upload_button;
	private ImageButton camera_crop_button;
	private ImageButton camera_save_button;
	private RelativeLayout camera_title_bar;

	private FacebookUtil facebookUtil;
	private UiLifecycleHelper uiHelper;
	/**
	 * -1 marks no content; an id of 0 from the extras is mapped to -1 as well.
	 */
	private Long contentId = -1l;
	private PaintActivityController controller = null;
	private TutorialPreferences tutorial = null;
	
	private CropPainterController cropPainterController = null;
	private Bundle bundle;
	private IntentFrom iFrom = null;
	private ProgresBuilder progresBuilder;
	/**
	 * Matched by name against the From extra in onCreate.
	 */
	public enum IntentFrom { Note, Camera, View, Composite  }
	
	/**
	 * Each constant's toString is used as a bundle key for the launching intent's extras.
	 */
	public enum PaintKey { contentID, contentURL, matrix, croppedRect, From }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebookUtil = new FacebookUtil(this);
		uiHelper = new UiLifecycleHelper(this, facebookUtil.getSessionStatusCallback());
		// The saved state is passed on so the Facebook helper can restore its session across
		// recreation.
		uiHelper.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Configure.init(this);
		Configure.lockOrientation(this);
		setContentView(R.layout.painter_paint_activity_main);		
		controller = new PaintActivityController(this);
		tutorial = new TutorialPreferences(this);
		
		cropPainterController = new CropPainterController(this);

		bundle = getIntent().getExtras();
		progresBuilder = new ProgresBuilder(this);

		// The intent must carry extras with a From string. A name matching no IntentFrom leaves
		// iFrom null, which takes the initUI branch and skips background loading.
		String from = bundle.getString(PaintKey.From.toString());
		if (from.equals(IntentFrom.Note.toString())) {
			iFrom = IntentFrom.Note;
		} else if (from.equals(IntentFrom.Camera.toString())) {
			iFrom = IntentFrom.Camera;
		} else if (from.equals(IntentFrom.View.toString())) {
			iFrom = IntentFrom.View;
		} else if (from.equals(IntentFrom.Composite.toString())) {
			iFrom = IntentFrom.Composite;
		}

		if (iFrom == IntentFrom.Camera) {
			initCameraUI();
		} else {
			initUI();
		}

		// Note launches get no background; only these three read the image, matrix and crop
		// extras.
		if (iFrom == IntentFrom.View || iFrom == IntentFrom.Camera || iFrom == IntentFrom.Composite) {
			String image_path = bundle.getString(PaintKey.contentURL.toString());
			float[] values = bundle.getFloatArray(PaintKey.matrix.toString());
			RectF croppedRect = bundle.getParcelable(PaintKey.croppedRect.toString());
			
			contentId = bundle.getLong(PaintKey.contentID.toString());
			// Bundle.getLong returns 0 for a missing key, so an absent id and an id of 0 both
			// become -1.
			contentId = (contentId.longValue() == 0) ? -1l : contentId;
			painterView.setContentId(contentId);

			Matrix matrix = null;
			
			// With no matrix extra, the matrix stays null; otherwise the array is read as the nine
			// values of a 3x3 Matrix.
			if (values != null) {
				matrix = new Matrix();
				matrix.setValues(values);
			}

			painterView.setBackgroundSrouce(image_path, matrix, croppedRect);

			// After the background is set, Camera launches call genDefaultMatrix and Composite
			// launches clear the matrix to null, so only View launches keep the matrix passed in.
			if (iFrom == IntentFrom.Camera)
				painterView.genDefaultMatrix();

			if (iFrom == IntentFrom.Composite)
				painterView.setMatrix(null);
		}
		
	}
	
	private void initUI() {
		painterView = (MrPainterView) findViewById(R.id.paint_view);		
		initFacebookShare();
		initUIEvent();
	}

	/** Facebook in the share pop-up, for a note and for the camera alike. */
	private void initFacebookShare() {
        // If ensureOpenSession returns true, the dialog opens at once. Otherwise nothing is shown
        // here, and the status listener below opens the dialog once the session reports an opened
        // state.
        painterView.setOnFbShareClickListener(new View.OnClickListener() {
	
	           public void onClick(View v) {
	                // start Facebook Login
	        	   if (facebookUtil.ensureOpenSession()) {
	        		   
	        		   UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(PaintActivity.this);
	   		        uploadPhotoDialog.setOkClickListener(new UploadPhotoDialog.OkClickListener() {
	   					@Override
	   					public void onClick(String title, String memo, UploadPhotoDialog dialog) {
	   						// The snapshot is cached when OK is pressed, so it holds the drawing
	   						// as it is then; the memo goes with the upload and the title is not
	   						// used.
	   						facebookUtil.uploadPhoto(painterView.saveToCache(), memo);
	   						dialog.dismiss();
	   					}
	   				});
	   		     uploadPhotoDialog.init();
	   		     uploadPhotoDialog.show();
	        		   
	        		   
	               }
			}
		});
		
        facebookUtil.setOnSessionStatusListener(new FacebookUtil.OnSessionStatusListener() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// OPENED_TOKEN_UPDATED also counts as opened, so it is excluded; a token refresh
				// on an already open session does not pop a second dialog.
				if (state.isOpened() && state != SessionState.OPENED_TOKEN_UPDATED) {
					UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(PaintActivity.this);
					uploadPhotoDialog.setOkClickListener(new UploadPhotoDialog.OkClickListener() {
						@Override
						public void onClick(String title, String memo, UploadPhotoDialog dialog) {
							facebookUtil.uploadPhoto(painterView.saveToCache(), memo);
							dialog.dismiss();
						}
					});
					uploadPhotoDialog.init();
					uploadPhotoDialog.show();
				}
			}
		});
		
		facebookUtil.setOnUploadPhotoCallback(new FacebookUtil.OnUploadPhotoListener() {

			@Override
			public void failed(FacebookRequestError error) {

			}

			@Override
			public void success() {
				DialogKit.showAlertDialog(PaintActivity.this, R.string.published, null);
			}
			
		});
	}
	
	private void initUIEvent() {
		painterView.setTutorialListener(new PainterView.TutorialListener() {
			
			@Override
			public void onTouch() {
				// Touching the tutorial hides it and turns it off in preferences for good.
				painterView.setTutorialOn(false);
				tutorial.turnOff(Tutorial.PAINTER);
			}

			@Override
			public void onOpened() {
				// When opened, the tutorial shows only in mask mode and only if preferences still
				// have it on.
				if(tutorial.isTypeMask()) {
					painterView.setTutorialOn(tutorial.isOn(Tutorial.PAINTER));
				}
			}
		});
		
		
		painterView.setOnButtonEventLinstener(new PainterView.OnButtonEventLinstener() {
			@Override
			public void onCloseEvent() {
				finish();
			}
		});
		
		// Save requests from the painter view go to PaintActivityController.
		painterView.setSaveHandler(controller);
	}
	
	
	
	private void initCameraUI() {

		painterView = (MrPainterView) findViewById(R.id.paint_view);
		
		camera_title_bar = (RelativeLayout) findViewById(R.id.camera_title_bar);
		// The camera title bar is made visible only on this path.
		camera_title_bar.setVisibility(View.VISIBLE);

		camera_back_button = (ImageButton) findViewById(R.id.camera_back_button);
		camera_upload_button = (ImageButton) findViewById(R.id.camera_upload_button);
		camera_crop_button = (ImageButton) findViewById(R.id.camera_crop_button);
		camera_save_button = (ImageButton) findViewById(R.id.camera_save_button);
		
		painterView.changeUI();
		initFacebookShare();

		initCameraUIEvent();
	}
	
	private void initCameraUIEvent() {
		
		painterView.setTutorialListener(new PainterView.TutorialListener() {
			
			@Override
			public void onTouch() {
				painterView.setTutorialOn(false);
				tutorial.turnOff(Tutorial.PAINTER);
			}

			@Override
			public void onOpened() {
				if(tutorial.isTypeMask()) {
					painterView.setTutorialOn(tutorial.isOn(Tutorial.PAINTER));
				}
			}
		});


		camera_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back in the title bar behaves like the hardware back key: the painter view
				// decides whether to close.
				painterView.closePainterView();
			}
		});
		painterView.setOnButtonEventLinstener(new PainterView.OnButtonEventLinstener() {
			@Override
			public void onCloseEvent() {
				finish();
			}
		});
		
		painterView.setSaveHandler(controller);
		camera_crop_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Crop mode lives in cropPainterController; the save paths ask it whether to write
				// the cropped image.
				cropPainterController.toggleMode();
			}
		});
		// The save button saves to a folder the user chooses, through the save handler.
		camera_save_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				painterView.getSaveHandler().saveToDevice();
			}
		});
	
	}
	
	

	/**
	 * When isShow is true, the painter toolbar and crop icon return and the upload long-press is
	 * swallowed. When false, the toolbar hides, the edit icon shows, and long-presses go to
	 * cropPainterController.
	 */
	public void toggleCrop(boolean isShow) {
		if (isShow) { // Show Painter
			painterView.showToolBar();
			camera_crop_button.setImageResource(R.drawable.painter_paint_activity_crop);
			camera_upload_button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long-press, so nothing else reacts while
					// painting.
					return true;
				}
			});

		} else {
			
			camera_crop_button.setImageResource(R.drawable.painter_paint_activity_edit);
			
			painterView.hideToolBar();
			camera_upload_button.setOnLongClickListener(cropPainterController);
		}
	}

	
	public MrPainterView getPainterView() {
		return painterView;
	}

	public Bitmap getSnapShot() {
		return painterView.getSnapShot();
	}

	// Back is handled by the painter view, which decides when to close
	@Override
	public void onBackPressed() {
		painterView.closePainterView();
	}

	public Long getContentId() {
		return contentId;
	}

	public CropPainterController getCropPainterController() {
		return cropPainterController;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();

		// The result goes to the Facebook session and helper first, so login results are handled
		// before the request code is checked.
		session.onActivityResult(PaintActivity.this, requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// REQUEST_DIRECTORY is 0, set by PaintActivityController.saveToDevice.
		case PaintActivityController.REQUEST_DIRECTORY:
			if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
				try {
					String destination = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
					File tarFile = null;
					// The file is named by the current time in milliseconds plus a dot and the png
					// extension name, inside the chosen folder.
					tarFile = new File(destination, System.currentTimeMillis() + "." + FileExtensionEnum.png.toString());
	
					// In crop mode only the cropped bitmap is written; otherwise the whole painter
					// bitmap is written.
					if (cropPainterController.isCrop()) {
						Tooler.getInstance().saveBitmap(cropPainterController.getCroppedBitmap(),tarFile);
					}else {
						Tooler.getInstance().saveBitmap(painterView.getBitmap(), tarFile);
					}
					
					ContextTool.getTool(PaintActivity.this).showToast(R.string.save_to_sd);
	
				} catch (Exception e) {
					e.printStackTrace();
					ContextTool.getTool(PaintActivity.this).showToast(R.string.cancel);
				}

			}else {
				// Any other result code, such as leaving the chooser without picking, shows the
				// cancel toast.
				ContextTool.getTool(PaintActivity.this).showToast(R.string.cancel);
			}
			break;
			
		}// End Switch
		
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations drops the exit transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    uiHelper.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Facebook is logged out on every stop, so sharing after returning needs a fresh login.
		facebookUtil.logOut();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
	
	/**
	 * Opens a new active Facebook session for publishing, with friends audience, basic permissions
	 * and single sign-on with fallback.
	 */
	private void dologinfb() {
		Session session = new Session(this);
		Session.setActiveSession(session);
		Session.OpenRequest openRequest = new Session.OpenRequest(this);
		if (openRequest != null) {
			openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
			openRequest.setPermissions(FacebookUtil.BASIC_PERMISSION);
			openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			try {
				session.openForPublish(openRequest);
			} catch (Exception e) {
				// A failed first attempt is retried once with the same request; an exception from
				// the retry propagates.
				session.openForPublish(openRequest);
			}
		}
	}
}
