/*
 * Drags an item onto a sub-category shown in the activity's sliding menu. setDragDropHandler
 * starts a drag: it adds a floating ImageView to the menu and opens the menu. onDispatchTouchEvent
 * records every event it receives, moves that view while the finger moves and, on lift, maps the
 * point to a row of the menu's FoldListView. A level-2 row hands the handler a SaveRunnable and a
 * CancelRunnable to choose between, and any other lift or cancel runs CancelRunnable directly.
 * dragDropHandler is cleared afterwards, so touches are ignored until the next drag; the
 * controller also scales the menu canvas as it opens.
 */
package com.mirovex.android.heartybit.ui.index;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.data.SubCategoryStore;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.enum_key.History;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.sortitem.RenameCallback;
import com.mirovex.sortitem.fold.FoldData;
import com.mirovex.sortitem.fold.FoldListView;
import com.slidingmenu.lib.OnAcrossTouchHandler;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Controller for SlidingItemActivity.
 */

public class SlidingItemController implements OnAcrossTouchHandler, SlidingMenu.CanvasTransformer {
    /**
     * The activity whose sliding menu, category list and resources this controller reads and
     * changes.
     */
    private SlidingItemActivity view;
    /**
     * Non-null only while a drag is in progress; the touch and layout callbacks return early while
     * it is null.
     */
    private DragDropHandler dragDropHandler = null;
    /**
     * Floating drag image, a child of the sliding menu during a drag; both runnables take it off
     * the menu and set it back to null.
     */
    private View showView = null;
    private FoldData subItem = null, mainItem = null;
    private OnDropItemListener onDropItemListener = null;
    private OnMoveItemListener onMoveItemListener = null;
    private HashSet<GlobalTouchListener> globalTouchListeners = new HashSet<GlobalTouchListener>();
    private HashSet<GlobalTouchListener> _globalTouchListeners = new HashSet<GlobalTouchListener>();
    /**
     * Kept so a drag started later can ask the handler for a bitmap at the touch that began it,
     * and so a cancel can report the last touch.
     */
    private MotionEvent lastMotionEvent;
    /**
     * Row found under the finger by pointData, or AdapterView.INVALID_POSITION; SaveRunnable
     * captures it as the drop position.
     */
    private int curPos = -1;
    /**
     * Latest touch coordinates, -1 until the first event; onLayoutAfter does not place the
     * floating view while either is -1.
     */
    private int x = -1;
    private int y = -1;
    /**
     * Side in pixels of the square layout params given to the floating view, and the base of its
     * placement in onLayoutShowView.
     */
    public static final int DRAG_VIEW_RECT = 250;
    private DataStore dataStore;
    private Resources mResources;
    /**
     * Thumbnail bounds read from dimension resources; a source bitmap larger than either bound is
     * scaled down before it is shown.
     */
    private final int mThumbWidth;
    private final int mThumbHeight;
    private SaveRunnable saveRunable = null;
    private CancelRunnable cancelRunnable = null;
    private SharedPreferences selectHistory;
    private FoldData tempSelectData = null;

    public SlidingItemController(SlidingItemActivity view) {
        mResources = ContextTool.getInstance().getResources();
        // getDimension returns pixels as a float, and the cast truncates, so 48.7 becomes 48.
        mThumbWidth = (int) mResources.getDimension(R.dimen.thumbnailSmallWidth);
        mThumbHeight = (int) mResources.getDimension(R.dimen.thumbnailSmallHeight);

        this.view = view;
        dataStore = ContextTool.getInstance().getDataStore();
        selectHistory = ContextTool.getInstance().getSharedPreferences(History.SelectedID.toString());
    }

    /**
     * A drag still in progress is cancelled, and the floating drag view is taken off the
     * sliding menu.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (dragDropHandler != null) {
            // Running the cancel at once removes the floating view and tells the handler before
            // its reference is dropped.
            cancelRunnable = new CancelRunnable(dragDropHandler);
            cancelRunnable.run();
            dragDropHandler = null;
        }
    }

    /**
     * Follows the finger while an item is dragged: the floating view moves with it, and lifting
     * it over a sub-category in the menu drops the item there; anywhere else cancels the drag.
     */
    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
        // The event and its coordinates are stored before the drag check, so a drag that starts
        // later still sees the most recent touch.
        lastMotionEvent = event;
        x = (int) event.getX();
        y = (int) event.getY();
        if (dragDropHandler == null || showView == null) return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (onMoveItemListener != null) onMoveItemListener.onMoveItem(event, (ImageView) showView);
                onLayoutShowView();
                break;
            case MotionEvent.ACTION_UP:
                // pointData also sets curPos, which SaveRunnable captures as the drop row.
                FoldData ffd = pointData();
                cancelRunnable = new CancelRunnable(dragDropHandler);
                if (ffd != null && ffd.getLevel() == 2) {
                    saveRunable = new SaveRunnable(ffd, curPos, dragDropHandler);
                    // The handler chooses which runnable to run; the controller forgets the
                    // handler in either case.
                    dragDropHandler.onDrop(saveRunable, cancelRunnable);
                } else {
                    cancelRunnable.run();
                }
                dragDropHandler = null;
                break;
            // A cancelled gesture is treated like a lift outside any sub-category.
            case MotionEvent.ACTION_CANCEL:
                cancelRunnable = new CancelRunnable(dragDropHandler);
                cancelRunnable.run();
                dragDropHandler = null;
                break;
        }
    }

    private void removeTempMainItem() {}

    private void createAutoTempMainItem() {}

    private void createAutoTempSubItem(FoldData fd) {
        if (fd.countNode() == 0) {
            subItem = new FoldData(System.currentTimeMillis(), view.getResources().getString(R.string.new_category));
            fd.addNode(subItem);
        }
    }

    private void removeTempSubItem() {}

    private void removeTempSubItem(FoldData fd) {}

    private boolean saveTempSubItem(final FoldData fd, final DragDropHandler dragDropHandler) {
        boolean isTempSubItem = false;
        if (fd != null && fd == subItem) {
            isTempSubItem = true;
            final boolean b = saveTempMainItem(fd.getParent());
            SubCategoryStore scs = dataStore.getSubCategoryStore(fd.getParent().getId());
            Category c = new Category();
            c.setName(fd.getName());
            c = scs.createOrUpdate(c);

            fd.setId(c.getCategoryid());
            fd.getParent().setOpened(true);
            fd.setRenamed(true, new RenameCallback() {

                @Override
                public void onRename(FoldData foldData, String beforeName, String afterName) {
                    if (foldData.getParent() == mainItem) {
                        mainItem.setRenamed(true, new RenameCallback() {
                            @Override
                            public void onRename(FoldData foldData, String beforeName, String afterName) {
                                dragDropHandler.onDrop(saveRunable, cancelRunnable);
                            }
                        });
                        mainItem = null;
                    } else if (!b) {
                        dragDropHandler.onDrop(saveRunable, cancelRunnable);
                    }
                }
            });
            subItem = null;
        }
        return isTempSubItem;
    }

    private boolean saveTempMainItem(FoldData parent) {
        boolean isTempMainItem = false;
        if (parent == mainItem) {
            isTempMainItem = true;
            Category c = new Category();
            c.setName(parent.getName());
            c = dataStore.createOrUpdate(c);
            parent.setId(c.getCategoryid());
        }
        return isTempMainItem;
    }

    @Override
    public void onLayoutAfter(boolean changed, int l, int t, int r, int b) {
        // Puts the floating view back under the finger after the host lays out, because a layout
        // pass places children by their layout params.
        if (x != -1 && y != -1 && showView != null && dragDropHandler != null)
            onLayoutShowView();
    }

    private void onLayoutShowView() {
        // With DRAG_VIEW_RECT 250 the half is 125; a finger at (300,400) gives bounds 175,225 to
        // 425,625, a box 250 wide and 400 tall reaching 175 above the finger and 225 below it.
        int DRAG_VIEW_RECT_HALF = DRAG_VIEW_RECT / 2;
        showView.layout(x - DRAG_VIEW_RECT_HALF, y - DRAG_VIEW_RECT_HALF - 50,
                x + DRAG_VIEW_RECT_HALF, y + DRAG_VIEW_RECT_HALF + 100);
    }

    /**
     * The menu's category under the finger, or null when the menu is closed or the finger is
     * over no category.
     */
    private FoldData pointData() {
        FoldData result = null;
        FoldListView list = view.getEditItemView().getCategoryList();
        if (view.getSlidingMenu().isMenuShowing()) {
            // The code treats x and y as sliding-menu coordinates and shifts them by the two
            // window offsets into list coordinates: menu at (0,0), list at (60,120) and finger at
            // (200,300) give list point (140,180).
            int[] menuAt = new int[2];
            int[] listAt = new int[2];
            view.getSlidingMenu().getLocationInWindow(menuAt);
            list.getLocationInWindow(listAt);
            curPos = list.pointToPosition(x + menuAt[0] - listAt[0], y + menuAt[1] - listAt[1]);
            if (curPos != AdapterView.INVALID_POSITION) result = list.getFoldAdapter().getData(curPos);
        }
        return result;
    }

    public DragDropHandler getDragDropHandler() {
        return dragDropHandler;
    }

    /**
     * Starts a drag: the handler's picture floats under the finger and the menu opens on the
     * categories it can be dropped on.
     */
    public void setDragDropHandler(DragDropHandler dragDropHandler) {
        // A handler that is not dragging is ignored, and any drag already in progress keeps its
        // handler.
        if (!dragDropHandler.isDrag()) return;
        this.dragDropHandler = dragDropHandler;
        ImageView iv = new ImageView(view);
        iv.setLayoutParams(new FrameLayout.LayoutParams(DRAG_VIEW_RECT, DRAG_VIEW_RECT));
        dragDropHandler.init(iv);
        // The bitmap is taken at the last recorded touch; when it is null the floating view stays
        // without an image.
        Bitmap source = dragDropHandler.getSourceBitmap(lastMotionEvent);
        if (source != null) iv.setImageBitmap(getThumbnail(source));
        dragDropHandler.bind(iv);
        showView = iv;
        // Because the view is a child of the sliding menu, the menu-relative x and y used by
        // onLayoutShowView place it correctly.
        view.getSlidingMenu().addView(showView);
        view.getEditItemView().showCategories();
        view.showMenu();
    }

    public void setMultiSelectHandler(DragDropHandler dragDropHandler) {}

    private boolean allNullBitmapList(ArrayList<Bitmap> bitmaps) {
        for (Bitmap b : bitmaps) {
            if (b != null && b.getWidth() > 0 && b.getHeight() > 0) return false;
        }
        return true;
    }

    private Bitmap getThumbnail(Bitmap bData) {
        ContextTool.getInstance().getFileBox();

        // Only a bitmap exceeding the width or height bound is scaled; a smaller one is returned
        // as it is, and null passes through as null.
        if (bData != null && (bData.getWidth() > mThumbWidth || bData.getHeight() > mThumbHeight)) {
            bData = GlobalMethod.getInstance().getBitmapUtil().scaleBitmap(bData, mThumbWidth, mThumbHeight);
        }

        return bData;
    }

    private Bitmap getThumbnail(ArrayList<Bitmap> bmps) {
        Bitmap bmp = Bitmap.createBitmap(mThumbWidth, mThumbHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(153);

        Canvas tC = new Canvas(bmp);
        tC.drawColor(Color.TRANSPARENT);

        for (Bitmap b : bmps) {
            b = getThumbnail(b);

            if (b != null) {
                int bw = (mThumbWidth - b.getWidth()) / 2;
                int bh = (mThumbHeight - b.getHeight()) / 2;
                tC.drawBitmap(b, bw, bh, paint);
            }
        }

        return bmp;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        // Maps percentOpen from 0 to 1 onto a scale from 0.75 to 1, pivoting at the canvas centre;
        // half open gives 0.875.
        float scale = (float) (percentOpen * 0.25 + 0.75);
        canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    public interface OnDropItemListener {
        public boolean onDropItem(MotionEvent event);
    }

    /**
     * Called on each ACTION_MOVE during a drag, with the floating image, before the image is
     * moved.
     */
    public interface OnMoveItemListener {
        public void onMoveItem(MotionEvent event, ImageView showImageView);
    }

    public OnDropItemListener getOnDropItemListener() {
        return onDropItemListener;
    }

    public void setOnDropItemListener(OnDropItemListener onDropItemListener) {
        this.onDropItemListener = onDropItemListener;
    }

    public OnMoveItemListener getOnMoveItemListener() {
        return onMoveItemListener;
    }

    public void setOnMoveItemListener(OnMoveItemListener onMoveItemListener) {
        this.onMoveItemListener = onMoveItemListener;
    }

    /**
     * Returns the field's own set, not a copy.
     */
    public HashSet<GlobalTouchListener> getGlobalTouchListeners() {
        return globalTouchListeners;
    }

    /**
     * Captures the target sub-category, row and handler at the moment of lift, because the
     * controller's fields are cleared right after the handler gets this runnable.
     */
    class SaveRunnable implements Runnable {
        DragDropHandler dragDropHandler = null;
        FoldData ffd;
        int pointPos;

        public SaveRunnable(FoldData ffd, int position, DragDropHandler dragDropHandler) {
            this.ffd = ffd;
            this.pointPos = position;
            this.dragDropHandler = dragDropHandler;
        }

        /**
         * Takes the floating view away and has the handler make the new content in the dropped-on
         * sub-category.
         */
        @Override
        public void run() {
            view.getSlidingMenu().removeView(showView);
            showView = null;
            // Position of the target's parent category in the list, handed to the handler along
            // with the drop row.
            int openPos = view.getEditItemView().getCategoryList().getFoldAdapter().getPosition(ffd.getParent());
            dragDropHandler.createContent(dataStore.getContentStore(ffd.getId()), ffd.getId(), pointPos, openPos);
            dragDropHandler.onDropFinish(view.getSlidingMenu());
        }
    }

    /**
     * Also run on configuration changes and on ACTION_CANCEL; it checks showView first because the
     * floating view may already be gone.
     */
    class CancelRunnable implements Runnable {
        DragDropHandler dragDropHandler = null;

        public CancelRunnable(DragDropHandler dragDropHandler) {
            this.dragDropHandler = dragDropHandler;
        }

        @Override
        public void run() {

            if (showView != null) {
                view.getSlidingMenu().removeView(showView);
                showView = null;
            }
            removeTempSubItem();
            removeTempMainItem();
            subItem = null;
            mainItem = null;
            // The handler is told of the cancel with the last recorded touch, then given the menu
            // to finish the drop.
            dragDropHandler.onDragCancel(lastMotionEvent);
            dragDropHandler.onDropFinish(view.getSlidingMenu());
            Log.d("devlog", "cancel");
        }
    }
}
