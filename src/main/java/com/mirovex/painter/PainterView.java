/*
 * Hosts a drawing surface (DrawImageView) under a text overlay (DrawTextLayout), with a sliding
 * toolbar for pen colour, eraser, text mode, stroke width, clear, mail, hand-side switch and
 * close. Construction inflates the layout, wires every listener, and schedules a message that
 * opens the drawer 500 ms later. Text typed in the overlay reaches the image only through
 * updateData, which runs before each export (bitmap, PNG bytes, cache file, mail) and on each pen
 * or stroke change. Closing asks for confirmation on a non-clean canvas, then a delayed message
 * notifies the close listener and recycles the image view.
 */
package com.mirovex.painter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.mirovex.painter.drag_and_drop.DrawTextLayout;
import com.mirovex.painter.utility.FilePathManager;
import com.mirovex.tool.Configure;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.MaskLayoutListener;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.util.List;

public class PainterView extends BaseFrameLayout {
	private View rootView;
	private DrawImageView div;
	private DrawTextLayout dtl;
	private ImageButton slideButton, clearButton, mailButton, switchBtn,
			closeButton;
	private SlidingDrawer slidingDrawer;
	private RadioButton redBtn, yellowBtn, blueBtn, greenBtn, eraserBtn,
			textButton, strokeThinBtn, strokeMidBtn, strokeThickBtn;
	private RadioGroup penGroup, penStroke;
	private FrameLayout penPanel;
	private RelativeLayout penContent;
	private FrameLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams rlp;
	private ImageView folder;

	private FrameLayout tutorial_layer;
	private ImageView tutorial_toolbar_iv;
	private ImageView tutorial_painter_green_dot;

	public interface OnButtonEventLinstener {
		public void onCloseEvent();
	}

	/**
	 * Both constants are compared with lp.gravity to tell which side the toolbar currently sits
	 * on; the switch handler flips between exactly these two values.
	 */
	private final int RB = Gravity.RIGHT | Gravity.BOTTOM;
	private final int LB = Gravity.LEFT | Gravity.BOTTOM;
	/**
	 * While this stays null, the close message shows a toast asking for a listener instead of
	 * notifying one.
	 */
	private OnButtonEventLinstener onButtonEventLinstener = null;

	public interface TutorialListener {
		public void onOpened();

		public void onTouch();
	}

	private TutorialListener tutorialListener = null;

	public PainterView(Context context) {
		super(context);
		init();
	}

	/**
	 * Only the two AttributeSet constructors call onConstruct; the Context-only constructor goes
	 * straight to init.
	 */
	public PainterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onConstruct(context, attrs);
		init();
	}

	/**
	 * invoked before init
	 * 
	 * @param context
	 * @param attrs
	 */
	protected void onConstruct(Context context, AttributeSet attrs) {

	}

	public PainterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onConstruct(context, attrs);
		init();
	}

	private void init() {
		Configure.init(PainterView.this);
		initUI();
	}

	protected int getLayoutResId() {

		return R.layout.painter_view;
	}

	private void initUI() {
		int layoutId = getLayoutResId();
		// Inflated with no parent and attached later with addView, so the root uses the default
		// layout params of this FrameLayout.
		rootView = inflate(getContext(), layoutId, null);
		div = (DrawImageView) rootView.findViewById(R.id.draw_image_layout);
		dtl = (DrawTextLayout) rootView.findViewById(R.id.draw_text_layout);

		slideButton = (ImageButton) rootView.findViewById(R.id.slideButton);
		slidingDrawer = (SlidingDrawer) rootView
				.findViewById(R.id.slide_drawer);
		penContent = (RelativeLayout) rootView.findViewById(R.id.penContent);
		penPanel = (FrameLayout) rootView.findViewById(R.id.penPanel);
		// A copy of the slide button's params whose gravity starts at RB; the switch handler
		// mutates this one object and reapplies it to move the button between corners.
		lp = new FrameLayout.LayoutParams(slideButton.getLayoutParams());
		lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;

		penGroup = (RadioGroup) rootView.findViewById(R.id.paintPen);
		redBtn = (RadioButton) rootView.findViewById(R.id.redButton);
		yellowBtn = (RadioButton) rootView.findViewById(R.id.yellowButton);
		blueBtn = (RadioButton) rootView.findViewById(R.id.blueButton);
		greenBtn = (RadioButton) rootView.findViewById(R.id.greenButton);
		eraserBtn = (RadioButton) rootView.findViewById(R.id.eraserButton);
		textButton = (RadioButton) rootView.findViewById(R.id.textButton);

		penStroke = (RadioGroup) rootView.findViewById(R.id.penStroke);
		strokeThinBtn = (RadioButton) rootView.findViewById(R.id.strokeThin);
		strokeMidBtn = (RadioButton) rootView.findViewById(R.id.strokeMid);
		strokeThickBtn = (RadioButton) rootView.findViewById(R.id.strokeThick);

		clearButton = (ImageButton) rootView.findViewById(R.id.clearButton);
		mailButton = (ImageButton) rootView.findViewById(R.id.mailButton);
		switchBtn = (ImageButton) rootView.findViewById(R.id.switchButton);
		closeButton = (ImageButton) rootView.findViewById(R.id.closeButton);

		folder = (ImageView) rootView.findViewById(R.id.folder);

		tutorial_layer = (FrameLayout) rootView
				.findViewById(R.id.tutorial_painter);
		tutorial_toolbar_iv = (ImageView) rootView
				.findViewById(R.id.tutorial_painter_toolbar_iv);
		tutorial_painter_green_dot = (ImageView) rootView
				.findViewById(R.id.tutorial_painter_green_dot);

		addView(rootView);

		initUIEvent();

		// Opening is deferred through the handler by 500 ms, so the drawer animates open after the
		// view has been attached and laid out.
		handlerEvent(HANDLER_OPEN);

	}

	private void initUIEvent() {
		setWillNotDraw(false);

		TutorialEvent tutorialEvent = new TutorialEvent();
		tutorial_layer.setOnTouchListener(tutorialEvent);
		tutorial_toolbar_iv.setOnTouchListener(tutorialEvent);
		penPanel.setOnTouchListener(new MaskLayoutListener());
		slideButton.setOnClickListener(slideEvent);

		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					public void onDrawerClosed() {
						// Level 0 marks the drawer closed and level 1 open, letting a level-based
						// drawable on the slide button show the state.
						slideButton.getDrawable().setLevel(0);
					}
				});

		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					public void onDrawerOpened() {
						slideButton.getDrawable().setLevel(1);
						if (tutorialListener != null)
							tutorialListener.onOpened();
					}
				});

		penGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every pen choice first leaves text mode and hides the overlay, then merges the
				// overlay's text into the image so nothing typed is lost by switching.
				dtl.setEnabled(false);
				div.setIsTexting(false);
				dtl.setVisibility(View.INVISIBLE);

				updateData();

				// Palette indices are fixed per button: yellow 1, red 2, blue 3, green 4; the
				// eraser paints with Color.TRANSPARENT.
				if (redBtn.getId() == checkedId) {
					div.setColor(div.getColor(2));
				} else if (yellowBtn.getId() == checkedId) {
					div.setColor(div.getColor(1));
				} else if (blueBtn.getId() == checkedId) {
					div.setColor(div.getColor(3));

				} else if (greenBtn.getId() == checkedId) {
					div.setColor(div.getColor(4));

				} else if (eraserBtn.getId() == checkedId) {
					div.setColor(Color.TRANSPARENT);

				} else if (textButton.getId() == checkedId) {

					// Text mode also uses the transparent colour and clears the image view's
					// pending data before re-enabling and showing the overlay.
					div.setColor(Color.TRANSPARENT);
					div.clearData();
					dtl.setEnabled(true);
					div.setIsTexting(true);
					dtl.setVisibility(View.VISIBLE);

				}
			}
		});

		penStroke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Text is merged before the width changes, as in the pen handler; widths are 5, 10
				// and 17 for thin, mid and thick.
				div.setData(dtl.getData());
				if (strokeThickBtn.getId() == checkedId) {
					div.setPaintWidth(17.0F);
				} else if (strokeMidBtn.getId() == checkedId) {
					div.setPaintWidth(10.0F);
				} else if (strokeThinBtn.getId() == checkedId) {
					div.setPaintWidth(5.0F);
				}
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// On a clean canvas the click does nothing; otherwise a confirmation runs clear,
				// reset and updateData, so the emptied text data is pushed into the image view
				// too.
				if (!div.isCleanCanvas()) {
					DialogKit.showConfirmDialog(getContext(),
							R.string.ask_clear_painter,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									div.clear();
									dtl.reset();
									updateData();
								}
							}, null);
				}

			}
		});

		mailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same call as clearEmptyTextBox, run before the image is saved and mailed.
				dtl.clear();
				onMailButtonClick();

			}

		});

		switchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				rlp = (RelativeLayout.LayoutParams) closeButton
						.getLayoutParams();
				// Moving to the left side sets the close button's right margin to panel width
				// minus button width, e.g. a 400 px panel and 60 px button give 340 px; the
				// right-side branch resets the margin to 0.
				if (lp.gravity == RB) {
					lp.gravity = LB;
					rlp.rightMargin = penPanel.getWidth()
							- closeButton.getWidth();
					closeButton.setLayoutParams(rlp);
					penContent.setGravity(LB);
					slideButton.setLayoutParams(lp);
					slideButton
							.setImageResource(R.drawable.toolbar_button_style_left);
					switchBtn
							.setBackgroundResource(R.drawable.paint_button_color_switch_left_style);
					slideButton.getDrawable().setLevel(1);
					penPanel.setBackgroundResource(R.drawable.toolbar_bg_left);
					penPanel.setPadding(0, 0, 0, 0);
				} else if (lp.gravity == LB) {
					lp.gravity = RB;
					rlp.rightMargin = 0;
					penContent.setGravity(RB);
					slideButton.setLayoutParams(lp);
					slideButton
							.setImageResource(R.drawable.toolbar_button_style_right);
					slideButton.getDrawable().setLevel(1);
					switchBtn
							.setBackgroundResource(R.drawable.paint_button_color_switch_right_style);
					penPanel.setBackgroundResource(R.drawable.toolbar_bg_right);
					penPanel.setPadding(0, 0, 0, 0);
				}
				// isLeftHand is true exactly when the toolbar has just moved to the left-bottom
				// corner.
				onSwitchButtonClick(rootView, (lp.gravity == LB));
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePainterView();
			}
		});

	}

	protected void onSwitchButtonClick(View rootView, boolean isLeftHand) {

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private View.OnClickListener slideEvent = new View.OnClickListener() {

		public void onClick(View v) {

			slidingDrawer.animateToggle();
		}
	};

	/**
	 * Public entry for closing; a clean canvas closes at once, otherwise the close runs only if
	 * the dialog's positive button is pressed.
	 */
	public void closePainterView() {
		if (!div.isCleanCanvas()) {
			DialogKit.showConfirmDialog(getContext(),
					R.string.ask_give_up_edit,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							_closePainterView();

						}
					}, null);
		} else {
			_closePainterView();
		}
	}

	private void _closePainterView() {
		System.gc();
		slidingDrawer.animateClose();
		// Resets the slide icon right away instead of waiting for the drawer's close callback.
		slideButton.getDrawable().setLevel(0);

		if (tutorialListener != null) {
			tutorialListener.onTouch();
		}

		// The listener call and the image recycle happen 500 ms after the drawer starts closing.
		handlerEvent(HANDLER_CLOSE);
	}

	private final static int HANDLER_CLOSE = 0x00;
	private final static int HANDLER_OPEN = 0x01;
	/**
	 * A no-argument Handler is bound to the looper of the thread that builds this view, so both
	 * messages are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CLOSE:

				if (onButtonEventLinstener != null) {
					onButtonEventLinstener.onCloseEvent();
				} else {
					Toast.makeText(getContext(),
							getString(R.string.request_set_listener),
							Toast.LENGTH_SHORT).show();
				}
				// Recycling runs whether or not a listener is set, after the listener has been
				// told.
				div.recycle();
				break;

			case HANDLER_OPEN:
				slidingDrawer.animateOpen();
				break;
			}

		}

	};

	private void handlerEvent(int action) {

		Message msg = new Message();
		msg.what = action;
		// Every call posts a new message; nothing cancels an earlier pending one.
		handler.sendMessageDelayed(msg, 500);
	}

	private File cacheFile = null;

	protected void onMailButtonClick() {
		saveToCache();
		sendByEmail();
	}

	private String cacheFileName = "painter.png";

	/**
	 * Merges overlay text first so the saved bitmap includes it.
	 */
	protected File saveToCache() {
		updateData();
		Bitmap bitmap = div.getBitmap();
		return saveToCache(bitmap);
	}

	protected File saveToCache(Bitmap bitmap) {
		// Always the same file name inside the ExtendCache directory; an existing file is deleted
		// first so each save replaces the previous image.
		cacheFile = new File(FilePathManager.ExtendCache(getContext()),
				cacheFileName);
		if (cacheFile.exists())
			cacheFile.delete();

		Tooler.getInstance().saveBitmap(bitmap, cacheFile);
		// The field keeps this file for sendByEmail and getCacheFile.
		return cacheFile;
	}

	protected String getEmailBody() {
		return getString(R.string.sent_from_nextep);
	}

	protected void sendByEmail() {

		String subject = "";
		String body = getEmailBody();

		// Empty subject and null first argument; the attachment is whatever cacheFile holds, so
		// saveToCache must run first, as onMailButtonClick does.
		Intent emailIntent = Tooler.getInstance().getGmailIntent(null, subject,
				body, cacheFile);

		List<ResolveInfo> list = getContext().getPackageManager()
				.queryIntentActivities(emailIntent, 0);
		// If no activity can handle the intent a toast is shown instead of starting one.
		if (!list.isEmpty()) {
			getContext().startActivity(emailIntent);
		} else {
			Toast.makeText(getContext(),
					getResources().getString(R.string.cannot_find_gmail),
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * getters
	 */
	protected File getCacheFile() {
		// Returns null when nothing has been saved yet or the file has since been removed.
		return (cacheFile != null && cacheFile.exists()) ? cacheFile : null;
	}

	public DrawImageView getImageView() {
		return div;
	}

	public DrawTextLayout getTextLayout() {
		return dtl;
	}

	public Bitmap getBitmap() {
		// Like getBitmapData, merges overlay text before reading the image.
		updateData();
		return div.getBitmap();
	}

	public byte[] getBitmapData() {
		updateData();
		return div.getImagePNG();
	}

	public void updateData() {
		div.setData(dtl.getData());
	}

	public void clearEmptyTextBox() {
		dtl.clear();
	}

	/*
	 * Proxy
	 */
	public void setBackgroundSrouce(String path, Matrix matrix) {
		div.setSource(path, matrix);
		// Once a background source is set the folder image is hidden.
		folder.setVisibility(View.GONE);
		invalidate();
	}

	public void setBackgroundSrouce(String path, Matrix matrix,
			RectF scaledClipRect) {
		div.setSource(path, matrix, scaledClipRect);
		folder.setVisibility(View.GONE);
		invalidate();
	}

	public void genDefaultMatrix() {
		div.genDefaultMatrix();
		invalidate();
	}

	public void setMatrix(Matrix matrix) {
		div.setMatrix(matrix);
		invalidate();
	}

	/**
	 * If the text overlay reports clipped text, a dialog lets the user choose: positive posts
	 * primary, negative posts secondary; without clipping primary is posted directly.
	 */
	public void save(final Runnable primary, final Runnable secondary) {
		// The runnables run on the looper of the thread that calls save.
		final Handler handler = new Handler();
		handler.removeCallbacks(primary);
		handler.removeCallbacks(secondary);

		if (dtl.hasClipped()) {
			DialogKit.showConfirmDialog(getContext(),
					R.string.text_out_of_boundary,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.post(primary);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.post(secondary);
						}
					});
		} else {
			handler.post(primary);
		}
	}

	public void setTutorialOn(boolean isOn) {
		// While the tutorial is on, the slide button has no click listener, so the drawer cannot
		// be toggled by it.
		if (isOn) {
			tutorial_layer.setVisibility(View.VISIBLE);
			tutorial_toolbar_iv.setVisibility(View.VISIBLE);
			slideButton.setOnClickListener(null);
		} else {
			tutorial_layer.setVisibility(View.GONE);
			tutorial_toolbar_iv.setVisibility(View.GONE);
			slideButton.setOnClickListener(slideEvent);
		}
	}

	class TutorialEvent implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (tutorialListener != null)
				tutorialListener.onTouch();

			// Returning true consumes every touch on the tutorial views, blocking the views
			// beneath them.
			return true;
		}

	}

	public void changeUI() {
		/** close button gone **/
		closeButton.setVisibility(View.GONE);

		/** tool panel location change **/
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) penPanel
				.getLayoutParams();
		// setMargins takes raw pixels, so these offsets do not scale with screen density.
		lp.setMargins(0, 20, 0, 40);
		penPanel.setLayoutParams(lp);

		/** tutorial TEXT toolbar location change **/
		FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams) tutorial_toolbar_iv
				.getLayoutParams();
		tlp.setMargins(0, 5, 0, 0);
		tutorial_toolbar_iv.setLayoutParams(tlp);
		tutorial_toolbar_iv
				.setBackgroundResource(R.drawable.tutorial_painter_camera_toolbar);

		/** tutorial TEXT green dot location change **/
		FrameLayout.LayoutParams tplp = (FrameLayout.LayoutParams) tutorial_painter_green_dot
				.getLayoutParams();
		// Shifts the tutorial green dot 75 px right and 5 px down from its layout origin.
		tplp.setMargins(75, 5, 0, 0);
		tutorial_painter_green_dot.setLayoutParams(tplp);
	}

	/**
	 * 顯示工具列
	 */
	public void showToolBar() {
		penPanel.setVisibility(View.VISIBLE);
		slideButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 隱藏工具列
	 */
	public void hideToolBar() {
		// GONE rather than INVISIBLE, so the toolbar takes no layout space while hidden.
		penPanel.setVisibility(View.GONE);
		slideButton.setVisibility(View.GONE);
	}

	public void setOnButtonEventLinstener(
			OnButtonEventLinstener onButtonEventLinstener) {
		this.onButtonEventLinstener = onButtonEventLinstener;
	}

	public TutorialListener getTutorialListener() {
		return tutorialListener;
	}

	/**
	 * Null is allowed; each use of this listener checks for null first.
	 */
	public void setTutorialListener(TutorialListener tutorialListener) {
		this.tutorialListener = tutorialListener;
	}
}
