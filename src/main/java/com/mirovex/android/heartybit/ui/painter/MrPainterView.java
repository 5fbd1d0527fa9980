/*
 * Extends the painter view with a share popup, a colour palette and a toolbar that can switch
 * sides. Each constructor calls init, which wires the next button. A touch on that button first
 * drops any focused text box. A click clears the text and shows a PopAction holding Facebook,
 * Email, Line and WeChat items. Each item's listener runs its action and then closes the popup
 * through the shared myPop field. The email, Line and WeChat actions export the canvas through
 * saveToCache, and email and WeChat look up the Content set by setContentId to fill in the
 * message.
 */
package com.mirovex.android.heartybit.ui.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.android.heartybit.ui.flipper.ShareItem;
import com.mirovex.android.heartybit.ui.flipper.composite.UploadLineer;
import com.mirovex.painter.PainterView;
import com.mirovex.tool.BitmapKit;
import com.mirovex.tool.ToastKit;
import com.mirovex.tool.Tooler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.io.IOException;

import net.londatiga.android.PopAction;

public class MrPainterView extends PainterView {
	
	/**
	 * Callback pair for saving locally or remotely; this class only stores and returns it and
	 * never calls its methods itself.
	 */
	public interface SaveHandler{
		
		public void saveToDevice();
		
		public void saveToRemote();
		
	}
	
	
	private ImageButton nextButton;
	
	/**
	 * Key looked up in the data store by the email and WeChat actions; it stays 0 until
	 * setContentId is called, and a null lookup result means the painting is sent without content
	 * details.
	 */
	private long mContentId;
	
	/**
	 * Popup from the latest next-button click; each click replaces it, and dismissPopAction reads
	 * it.
	 */
	private PopAction myPop;
	
	/**
	 * Optional listener that the Facebook item delegates to; when it is null, that item only
	 * closes the popup.
	 */
	private OnClickListener onFbShareClickListener;

	private SaveHandler saveHandler = null;
	
	/**
	 * Roof image from the left-side layout, captured the first time the toolbar switches right so
	 * that a switch back to left can restore it.
	 */
	private Drawable roofLeftDrawable = null;
	
	
	
	

	public MrPainterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init must follow super, since it finds the next button and the image view inside this
		// view's hierarchy.
		init();
		
	}

	public MrPainterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MrPainterView(Context context) {
		super(context);
		init();
	}
	
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.painter_paint_activity_view;
	}
	
	

	/**
	 * Drops empty text boxes so they don't appear in the image, then rebuilds the drawing cache so
	 * it reflects the current canvas rather than a stale cache. The result is copied with
	 * createBitmap so the caller's bitmap doesn't depend on the view's cache, which the next
	 * destroyDrawingCache discards.
	 */
	public Bitmap getSnapShot(){
		
		clearEmptyTextBox();
		
		destroyDrawingCache();
    	buildDrawingCache();
    	Bitmap btp = getDrawingCache();    	
    	btp = Bitmap.createBitmap(btp);
    	
    	return btp;
	}
	

	@Override
	public void setBackgroundSrouce(String srcPath, Matrix matrix) {
		// Sets a beige fill on the image view before the superclass loads the new source; the
		// cropped overload below does the same.
		getImageView().setBackgroundColor(getResources().getColor(R.color.beige));   
		super.setBackgroundSrouce(srcPath, matrix);
	}

	

	@Override
	public void setBackgroundSrouce(String srcPath, Matrix matrix,RectF croppedMatrix) {
		getImageView().setBackgroundColor(getResources().getColor(R.color.beige));   
		super.setBackgroundSrouce(srcPath, matrix, croppedMatrix);
	}



	private void init() {
		
		nextButton = (ImageButton)findViewById(R.id.next);
		// This listener runs before the click listener. If a text box has focus, the touch only
		// clears the text layout and returns true, so the gesture is consumed and no popup opens.
		// A later press with no focused text reaches onClick.
		nextButton.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				if(getTextLayout().getFocusedView()!=null){
					getTextLayout().clear();
					consumed = true;
				}
				return consumed;
			}
			
			
		});
		
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				getTextLayout().clear();
				
				myPop = new PopAction(v);
				
				ShareItem facebook = new ShareItem("Facebook",new OnClickListener(){
					
					@Override
					public void onClick(View v) {
						if(onFbShareClickListener!=null){
							onFbShareClickListener.onClick(v);
						}
						dismissPopAction();
						
					}
				});
				
				ShareItem email = new ShareItem("Email",new OnClickListener(){

					@Override
					public void onClick(View v) {
						
						Content content = ContextTool.getInstance().getDataStore().getContent( mContentId );
						// saveToCache runs on every share action, so each share writes a new
						// snapshot file. A painting of no content, such as a note, goes out with
						// the painter's own mail.
						if (content == null) {
							onMailButtonClick();
						} else {
							ContextTool.getTool(getContext()).shareByGmail(content, saveToCache());
						}
						dismissPopAction();
					}
					
				});
				
				
				
				ShareItem line = new ShareItem("Line",new OnClickListener(){

					@Override
					public void onClick(View v) {
						
						// Line sharing hands a fresh snapshot file to UploadLineer and starts it;
						// the popup closes as soon as start returns.
						UploadLineer uLineer=new UploadLineer(getContext(),saveToCache());
						uLineer.start();
						
						dismissPopAction();;
						
					}
					
				});
				
				ShareItem wechat = new ShareItem(R.string.wechat,new OnClickListener(){

					@Override
					public void onClick(View v) {
						
						Content content = ContextTool.getInstance().getDataStore().getContent( mContentId );
						// content may be null here; sendToWeChat then treats the painting as an
						// image and leaves the title and description unset.
						sendToWeChat(content, saveToCache());
						dismissPopAction();
					}
					
				});
				
				String title = getResources().getString(R.string.share_way);
				// Items become buttons in the order given, so the popup lists Facebook, Email,
				// Line, WeChat.
				myPop.addContentView(setPopView(v, title, facebook, email, line, wechat));
				myPop.showPop();
				
			}
			
		});
		
		
		
		// Palette passed to the image view, keyed 1 to 5; the capacity of 6 is only a sizing hint.
		// Key 5 reuses the beige resource that also fills the background behind loaded images.
		SparseIntArray colors = new SparseIntArray(6);
		colors.put(1, 0xFFFFEA00);		
		colors.put(2, 0xFFF84C51);
		colors.put(3, 0xFF7277D8);
		colors.put(4, 0xFF98EB24);
		colors.put(5, getResources().getColor(R.color.beige));
		
		
		
		getImageView().setColors(colors);
	}

	
	public void setContentId(long id){
		mContentId = id;
	}
	
	
	 public SaveHandler getSaveHandler() {
		return saveHandler;
	}

	public void setSaveHandler(SaveHandler saveHandler) {
		this.saveHandler = saveHandler;
	}

	/**
	 * Inflates a new pop_button with no parent, labels it with the item's name and attaches the
	 * item's own listener, so a tap runs that listener directly.
	 */
	private Button createShareButton(View parentView,ShareItem item){
		 
		 Button shareButton = (Button) View.inflate(parentView.getContext(), R.layout.pop_button, null);
		 shareButton.setText(item.getName());  
		 shareButton.setOnClickListener(item.getListener());  
		  
	     return shareButton;
	 }
	 
	 
	 /**
	  * Builds the popup body: a titled flipper_pop_view whose item_container gets one button per
	  * ShareItem; with no items, only the title shows.
	  */
	 private View setPopView(View parentView,String title,ShareItem... items){
	        //setup the flipper_pop_view
	       View v = View.inflate(parentView.getContext(), R.layout.flipper_pop_view, null);   
	        
	        ((TextView) v.findViewById(R.id.title)).setText(title);;
	        
	        //add items;
			LinearLayout item_container = (LinearLayout)v.findViewById(R.id.item_container);
	        for(ShareItem item:items){  
	        	Button shareButton = createShareButton(v, item);
		        item_container.addView(shareButton);
	        }
	        
	        return v;
	            
	     }
	 
	 
	 @Override
	 public File saveToCache(){
			return super.saveToCache();
			
		}
	 
	    
	    @Override
		protected String getEmailBody() {
			// Email body: the sent-from string, then the download text and the two store links,
			// separated by blank lines.
			StringBuilder body = new StringBuilder(getString(R.string.sent_from_nextep));
			body.append("\n\n").append("Download HeartyBit");
			body.append("\n\n").append("iOS : http://links.example/ios");
			body.append("\n").append("Android : http://links.example/android");
			return body.toString();
		}


		@Override
		protected void onSwitchButtonClick(View rootView, boolean toLeft) {
			
			ImageView roof = (ImageView) rootView.findViewById(R.id.toolbarRoof);
			FrameLayout penPanel = (FrameLayout)rootView.findViewById(R.id.penPanel);
			ImageButton nextButton = (ImageButton) rootView.findViewById(R.id.next);
			
			
			RelativeLayout.LayoutParams rlpRoof = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlpRoof.topMargin = getDimension(R.dimen.paintToolBarRoofMarginTop);
			
			RelativeLayout.LayoutParams rlpPenPanel = new RelativeLayout.LayoutParams(getDimension(R.dimen.paintToolBarWidth), RelativeLayout.LayoutParams.MATCH_PARENT);
			rlpPenPanel.topMargin =getDimension(R.dimen.paintToolBarMarginTop);
			
			RelativeLayout.LayoutParams rlpNext = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The next button sits beside the toolbar: its offset is the toolbar width plus its
			// own margin, e.g. a 60 px width and a 10 px margin place it 70 px from the chosen
			// edge.
			int marginToolBar = getDimension(R.dimen.paintToolBarWidth) + getDimension(R.dimen.paintToolBarNextMarginRight);
			rlpNext.bottomMargin=getDimension(R.dimen.paintToolBarNextMarginBottom);
			rlpNext.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			
			if (toLeft) {
				// On a switch to left before any switch right, roofLeftDrawable is still null, so
				// the roof keeps its current image.
				if (roofLeftDrawable != null) {
					roof.setImageDrawable(roofLeftDrawable);
				}
				rlpRoof.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlpRoof.leftMargin = getDimension(R.dimen.paintToolBarRoofShift);
				rlpPenPanel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlpNext.leftMargin = marginToolBar;
				rlpNext.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				// Captures the left image only once; without the null check, a second right switch
				// would store the right-hand image and the original would be lost.
				if (roofLeftDrawable == null) {
					roofLeftDrawable = roof.getDrawable();
				}
				roof.setImageResource(R.drawable.painter_paint_activity_toolbar_roof_right);
				rlpRoof.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlpRoof.rightMargin = getDimension(R.dimen.paintToolBarRoofShift);
				rlpPenPanel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlpNext.rightMargin = marginToolBar;
				rlpNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
				
			roof.setLayoutParams(rlpRoof);
			penPanel.setLayoutParams(rlpPenPanel);
			nextButton.setLayoutParams(rlpNext);
		}


		private int getDimension(int resID) {
			// The cast truncates the float dimension toward zero, e.g. 12.7 px becomes 12.
			return (int)getResources().getDimension(resID);
		}
		
	    
	    public OnClickListener getOnFbShareClickListener() {
			return onFbShareClickListener;
		}
	    
	    

		public void setOnFbShareClickListener(OnClickListener onFbShareClickListener) {
			this.onFbShareClickListener = onFbShareClickListener;
		}
		
		
		
		 
		 /**
		  * Does nothing when no popup has been created yet or the popup is already closed.
		  */
		 private void dismissPopAction(){
			 if(myPop!=null && myPop.isShowing()){
				 myPop.dismiss();
			 }
		 }
		 
		 private void sendToWeChat(Content content, File dstFile){
			// When the WeChat app is absent, nothing is sent and no message is shown.
			boolean isWeChatAPPExist = ContextTool.getTool(getContext()).isWeChatAPPExist();
			if(isWeChatAPPExist){
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				WXMediaMessage msg = new WXMediaMessage();
				
				// The painting is an image, whatever content it was drawn on, if any.
				FileCategoryEnum fc = content == null ? FileCategoryEnum.image : content.getFilecategory();
				switch (fc) {
					
					case image:{
						File imageFile =dstFile;
						
						// Decodes the saved snapshot and wraps the full bitmap in the image
						// object. The thumbnail is fitted into 150x150 and compressed at quality
						// 80 with a 32,000-byte limit. The full bitmap is recycled only after both
						// the image object and the thumbnail have been built from it.
						Bitmap bmp = BitmapKit.decodeFile(imageFile.getPath());
						WXImageObject imgObj = new WXImageObject(bmp);
		
						msg.mediaObject = imgObj;
						
						Bitmap thumb = BitmapKit.fitBitmap(bmp, 150, 150);
						bmp.recycle();
						byte[] thumbData = BitmapKit.compress(thumb, 80, 32*1000);
						msg.thumbData = thumbData;
						thumb.recycle();
						break;
					}
					default:ToastKit.showToast(getContext(), R.string.unspportive_file_alert, Toast.LENGTH_SHORT);
				}
				
				// The transaction id is the category name followed by the current milliseconds,
				// e.g. "image" and 12345 give "image12345".
				req.transaction = buildTransaction(fc.name());
				if (content != null) {
					msg.title = content.getName();
					msg.description = content.getDescription();
				}
				req.message = msg;
				// WXSceneSession sends the message to a chat rather than to the timeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				IWXAPI api = ContextTool.getInstance().regToWx();
				api.sendReq(req);
			}
		 }
		 
		 /**
		  * A null type gives the milliseconds alone; fc.name() never passes null here.
		  */
		 private String buildTransaction(final String type) {
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		 }
		 
		 /**
		  * Copies the content's stored file into the temp folder under the content's name. Web
		  * images get .png, and other content gets the extension enum's string. A failed copy is
		  * only printed, and the destination File is returned even if nothing was written.
		  */
		 private File getContentFile(Content content) {
			 File srcFile = ContextTool.getInstance().getContentFileBox().getContentFile(content);
			 FileBox fileBox = ContextTool.getInstance().getFileBox();
			 String file_path = fileBox.getTempFile().getAbsolutePath();
			 File dstFile ;
			 if (content.getFileextension() == FileExtensionEnum.webImage) {
				 dstFile = new File(file_path, content.getName()+".png");
			 } else {
				 dstFile = new File(file_path, content.getName()+"."+content.getFileextension());
			 }
			 
			 try {
				Tooler.getInstance().copyfile(srcFile, dstFile);
			 } catch (IOException e) {
				e.printStackTrace();
			 }
			 return dstFile;
		 }
}
