/*
 * Shows a popup window anchored to a view, with an arrow pointing at it. Construction inflates a
 * frame layout that holds two arrow views and a content container, and makes the window focusable
 * and closed by outside touches. Callers fill the container, then call showPop. showPop picks the
 * side of the anchor with more free space, places the window and its arrow, limits the container
 * height to fit, and picks an animation.
 */
package net.londatiga.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class PopAction extends PopupWindow {

    private View mRootView;
    private ImageView mArrowDown;
    private ImageView mArrowUp;
    private Rect parentRect;
    private Resources res;
    private int rootWidth = 0;
    protected WindowManager mWindowManager;
    private Context context;
    private View parentView;
    private boolean isfullScreen = false;
    private ViewGroup popu_container;
    /**
     * Height the container had before showPop first shrank it. It is null until then, and it is
     * restored at the start of each later showPop.
     */
    private Integer popuContainerHeight = null;
    /**
     * -1 means no layout was given, so the default frame layout is inflated.
     */
    private int outsideFrameLayoutResourceID = -1;

    /**
     * resId must contain views with the ids arrow_down, arrow_up and popu_container, because
     * showPop relies on all three.
     */
    public PopAction(View view, int resId) {
        super(view.getContext());
        this.outsideFrameLayoutResourceID = resId;
        parentView = view;
        this.context = view.getContext();
        init();
    }
    
    public PopAction(View view, int resId, boolean isfullScreen) {
        super(view.getContext());
        this.outsideFrameLayoutResourceID = resId;
        parentView = view;
        this.context = view.getContext();
        this.isfullScreen = isfullScreen;
        init();
    }

    public PopAction(View view, boolean isfullScreen) {
        super(view.getContext());
        parentView = view;
        this.context = view.getContext();
        this.isfullScreen = isfullScreen;
        init();
    }

    public PopAction(View view) {
        this(view, false);
    }

    private void init() {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        res = context.getResources();
        prepareShow();
    }

    private void prepareShow() {
        setContentView();
        setOutsideTouchable(true);
        setInputMethodMode(INPUT_METHOD_FROM_FOCUSABLE);
        setFocusable(true);
        setBackgroundDrawable(res.getDrawable(android.R.color.transparent));
    }

    private int getOutsideFrameLayoutResourceID() {
        return outsideFrameLayoutResourceID == -1 ? R.layout.popu_view : outsideFrameLayoutResourceID;
    }

    private void setContentView() {
        mRootView = View.inflate(context, getOutsideFrameLayoutResourceID(), null);
        mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);
        mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);
        popu_container = (ViewGroup) mRootView.findViewById(R.id.popu_container);
        setContentView(mRootView);
    }

    /**
     * Adds to any existing content, while setContainerView replaces it.
     */
    public void addContentView(View v) {
        popu_container.addView(v);
    }
    
    public void setContainerView(View v) {
        popu_container.removeAllViews();
        popu_container.addView(v);
    }
    
    /**
     * Anchor bounds in screen pixels, which all of the placement in showPop is measured against.
     */
    private void computeParentViewRange() {
        int location[] = new int[2];
        parentView.getLocationOnScreen(location);
        parentRect = new Rect(location[0], location[1], location[0] + parentView.getWidth(), location[1] + parentView.getHeight());
    }
    
    public void showPop() {
        
        computeParentViewRange();

        // Full width, with the height running from the anchor's top to the display bottom: a 1920
        // display with a top of 75 gives 1845.
        if(isfullScreen) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            int heightPixels = res.getDisplayMetrics().heightPixels;
            int notificationHeight = parentRect.top;
            int realHeight = heightPixels - notificationHeight;
            setHeight(realHeight);
        } else {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (popuContainerHeight != null) {
            ViewGroup.LayoutParams containerParams = popu_container.getLayoutParams();
            containerParams.height = popuContainerHeight;
            popu_container.setLayoutParams(containerParams);
        }

        // 浮出視窗的實際測量大小
        mRootView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int rootHeight = mRootView.getMeasuredHeight();        
        // Measured on the first show only, then kept.
        if (rootWidth == 0) {
            rootWidth = mRootView.getMeasuredWidth();
        }

        // 螢幕大小
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // 10 dp in pixels, the smallest gap kept between the arrow and the frame edge.
        int arrowMinPadding = (int) (10 * mRootView.getResources().getDisplayMetrics().density);
        
        // 計算浮出視窗的相對位置
        int dyTop = parentRect.top;
        int dyBottom = screenHeight - parentRect.bottom;
        
        // Ties go below. With top 500 and bottom 600 on a 1000-pixel screen, 500 above beats 400
        // below, so the popup opens above.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        // 該元件上方剩餘空間比下方還多 --> 浮出視窗顯示在元件上方
        View arrowView = onTop ? mArrowDown : mArrowUp;
        // 扣除箭頭寬度後的一半寬度
        int arrowDynamicRightMargin = (rootWidth - arrowView.getWidth()) / 2;
        // PopAction 的左方坐標位置
        int xPos;
        // 箭頭的相對位置
        int arrowPos;
        // 浮出視窗的水平位移
        int popWindowRightShift = 0;
        // 浮出視窗向下顯示時的垂直位移
        int popWindowTopShift = 0;

        // 浮出視窗是否超出螢幕寬度
        if (parentRect.left + rootWidth > screenWidth) {
            // The popup would run off the right edge, so its right edge lines up with the anchor's
            // right, clamped at 0. With screen 1080, rootWidth 400, anchor left 800 and width 100,
            // density 2 and a 40-pixel arrow: xPos is 500, arrowPos 350, rightRemain 180 and the
            // margin 180. The shift is min(160,160)=160, so the window lands at 660 and the arrow
            // sits 190 inside it, still over the anchor centre at 850.
            xPos = parentRect.left - (rootWidth - parentView.getWidth());
            if (xPos < 0) {
                xPos = 0;
            }
            arrowPos = parentRect.centerX() - xPos;
            int rightRemain = screenWidth - xPos - rootWidth;
            if (rightRemain > arrowMinPadding)
                popWindowRightShift = Math.min(rightRemain - arrowMinPadding, arrowDynamicRightMargin - arrowMinPadding);

        } else {
            // An anchor wider than the popup gets the popup centred on it, with no shift.
            if (parentView.getWidth() > rootWidth) {
                xPos = parentRect.centerX() - (rootWidth / 2);
            } else {
                xPos = parentRect.left;
                // Otherwise the popup starts at the anchor's left. When there is room on the left,
                // it moves left by half its arrowless width, and the arrow is drawn the same
                // amount further right so it stays over the anchor centre.
                int leftRemain = xPos - arrowDynamicRightMargin;
                if (leftRemain > arrowMinPadding)
                    popWindowRightShift = -arrowDynamicRightMargin;
            }
            arrowPos = parentRect.centerX() - xPos;
        }

        int yPos;
        if (onTop) {
            // The popup is too tall to fit above. The window starts at the popu_margin_top
            // dimension, and the container gets the space from there down to the anchor top.
            if (rootHeight > dyTop) {
                // 浮出視窗太大裝不下的狀況
                yPos = (int) res.getDimension(R.dimen.popu_margin_top);
                ViewGroup.LayoutParams l = popu_container.getLayoutParams();
                // Saved once, so the unclamped height can be restored later.
                if (popuContainerHeight == null) popuContainerHeight = l.height;
                l.height = dyTop - yPos;
            } else {
                yPos = parentRect.top - rootHeight;
            }
        } else {
            // Below the anchor, the container is capped to the space under it, and the window is
            // then raised by popu_margin_top.
            yPos = parentRect.bottom;
            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams l = popu_container.getLayoutParams();
                if (popuContainerHeight == null) popuContainerHeight = l.height;
                l.height = dyBottom;
            }
        }

        // 浮出視窗在 View 下方
        if (!onTop)
            popWindowTopShift = (int) res.getDimension(R.dimen.popu_margin_top);

        // 設定浮出視窗的箭頭位置(根據浮出視窗的方向與相對元件位置 & 設定使用哪種類型的箭頭)
        showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos - popWindowRightShift);

        // 設定浮出視窗的動畫效果
        setAnimationStyle(screenWidth, parentRect.centerX(), onTop);
        
        Log.v("PopDebug", parentRect.top + "");

        // 顯示在指定位置
        showAtLocation(parentView, Gravity.NO_GRAVITY, xPos + popWindowRightShift, yPos - popWindowTopShift);
    }

    /**
     * Picks a left, centre or right animation from the anchor centre minus half the up arrow's
     * width. On a 1080 screen, up to 270 is left, below 810 is centre and the rest is right. onTop
     * selects the pop-up styles, otherwise the pop-down ones.
     */
    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

        if (arrowPos <= screenWidth / 4) {
            setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
        } else if (arrowPos > screenWidth / 4 && arrowPos < screenWidth / 4 * 3) {
            setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
        } else {
            setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
        }
    }

    /**
     * Shows the requested arrow, setting its left margin so its centre lands at requestedX in the
     * frame. The other arrow is made INVISIBLE, which keeps its layout space.
     */
    private void showArrow(int whichArrow, int requestedX) {
        final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;
        final int arrowWidth = mArrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        param.leftMargin = requestedX - arrowWidth / 2;

        hideArrow.setVisibility(View.INVISIBLE);
    }
}
