/*
 * Binds one row of a parent/child foldable list to its view holder and turns row actions into
 * changes on the row's FoldData. The adapter constructs it with the row view, holder, position and
 * data. setup() then applies text, layout, colors, banner styles, the edit and add fields and
 * visibility, and lastly attaches one shared RowController as the input listener. The controller
 * calls back into the public methods, which change FoldData flags, remove the row through the
 * adapter, or ask the adapter's edit-item listener to create a child. Subclasses supply how the
 * soft keyboard is raised for an edit field.
 */
package com.mirovex.sortitem.fold;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mirovex.sortitem.MyEditText;
import com.mirovex.sortitem.R;
import com.mirovex.sortitem.RowController;

public abstract class RowBuilder {

    /**
     * Row state captured at construction; setup() and every action method read these, so one
     * instance works on one position and one FoldData.
     */
    private FoldData foldData = null ;
    private int position = -1 ;
    private View view = null ;
    private FoldAdapter.ViewHolder holder = null ;
    /**
     * Looked up from the row view's context in the constructor, so the view passed in must not be
     * null.
     */
    private InputMethodManager imm = null ;
    /**
     * A single controller built with this builder; setListeners() registers it for clicks, keys,
     * editor actions and touches on all three input views.
     */
    private RowController controller = new RowController(this) ;
    private FoldAdapter adapter = null ;

    /**
     * Only stores the row pieces; nothing is drawn until setup() is called.
     */
    public RowBuilder(FoldAdapter adapter, View convertView ,
                       FoldAdapter.ViewHolder holder , int position , FoldData foldData) {
        view = convertView ;
        this.holder = holder ;
        imm = (InputMethodManager) (view.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        this.position = position ;
        this.foldData = foldData ;
        this.adapter = adapter ;
    }

    /**
     * Receives the results of the showSoftInput requests made in setupEditView() and
     * setupAddView(); it ignores every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    } ;

    /**
     * Steps run in a fixed order and later ones win: base text and icon, edit and add fields,
     * level layout, selection color, text color, banner styling, hidden state, then listeners. For
     * example, a selected shared head node first gets the shared-selected container color, then
     * setupTeamBannerView replaces it with the team banner drawable.
     */
    public void setup() {
        Resources res = adapter.getContext().getResources() ;
        FoldMeta meta = foldData.getFoldMeta() ;
        // Gravity and padding are reset here because the banner branches below change them, and
        // the holder may still carry values from an earlier setup.
        holder.nameView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT) ;
        view.setPadding(0, 0, 0, 0) ;
        holder.nameView.setText(foldData.getName()) ;
        holder.editNameView.setText(foldData.getName()) ;
        holder.addSubItemView.setText("");
        // The switch icon follows the adapter's delete mode: a delete icon while deleting, a plus
        // otherwise.
        holder.editSwitchView.setImageResource(adapter.isDelete() ?
                R.drawable.item_delete : R.drawable.super_bar_plus);

        // Setup edit view
        setupEditView();
        // Setup add view
        setupAddView();

        // Setup foldData view
        if(meta.isLevelParent()) {
            // Margins are set in each level branch because the same layout params object is edited
            // in place; a parent gets none, a child is indented by 20 pixels. A row that is
            // neither level keeps whatever margins it had.
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams)holder.nameView.getLayoutParams() ;
            params.setMargins(0, 0, 0, 0) ;
            holder.nameView.setLayoutParams(params);
            if(meta.isSharedNode()) {
                view.setBackgroundResource(R.drawable.super_bar_shared_bg);

            } else {
                view.setBackgroundResource(R.drawable.super_bar_bg) ;
            }
            // Parents always show the switch; children show it only in delete mode.
            holder.editSwitchView.setVisibility(View.VISIBLE) ;

        } else if(meta.isLevelChild()) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams)holder.nameView.getLayoutParams() ;
            params.setMargins(20, 0, 0, 0) ;
            holder.nameView.setLayoutParams(params);
            view.setBackgroundColor(res.getColor(R.color.foldChild)) ;
            holder.editSwitchView.setVisibility(adapter.isDelete() ?
                    View.VISIBLE : View.INVISIBLE) ;
        }

        // Selected or pointed state configure.
        int colorId = android.R.color.transparent ;
        // Shared nodes are checked before channel nodes. Pointed is checked after selected, so a
        // row that is both gets the pointed color, and a row that is neither stays transparent.
        if(meta.isSharedNode()) {
            if(foldData.isSelected()) {
                colorId = R.color.foldSharedSelected ;
            }
            if(foldData.isPointed()) {
                colorId = R.color.foldSharedPointed ;
            }

        } else if(meta.isChannelNode()) {
            if(foldData.isSelected()) {
                colorId = R.color.foldChannelSelected ;
            }
            if(foldData.isPointed()) {
                colorId = R.color.foldChannelPointed ;
            }

        } else {
            if(foldData.isSelected()) {
                colorId = R.color.foldSelected ;
            }
            if(foldData.isPointed()) {
                colorId = R.color.foldPointed ;
            }
        }

        holder.container.setBackgroundResource(colorId);

        // The level text color is set first, and the highlight below overrides it for any selected
        // or pointed row.
        if(meta.isLevelParent()) {
            holder.nameView.setTextColor(res.getColor(R.color.foldParentText));
        } else if(meta.isLevelChild()) {
            holder.nameView.setTextColor(res.getColor(R.color.foldChildText));
        }

        if(foldData.isSelected() || foldData.isPointed()) {
            holder.nameView.setTextColor(res.getColor(R.color.foldHighlighText));
        }

        // Setup banner views
        if(meta.isSharedHeadNode()) {
            // At most one banner style applies, chosen in the order shared head, channel head,
            // quick upload head. Each overrides the margins, gravity, backgrounds, text color and
            // switch visibility set above.
            setupTeamBannerView(res.getColor(R.color.foldHighlighText)) ;

        } else if(meta.isChannelHeadNode()) {
            setupChannelBannerView(res.getColor(R.color.foldHighlighText)) ;

        } else if(meta.isQuickUploadHeadNode()) {
            setupQuickUploadBannerView(res.getColor(R.color.foldHighlighText)) ;
        }

        // Setup hidden view
        if(meta.isSharedNode() && foldData.isHidden()) {
            // Only shared nodes can be hidden; a hidden flag on any other node has no effect here.
            view.setVisibility(View.GONE);

        } else {
            view.setVisibility(View.VISIBLE);
        }
        // Listeners are attached on every setup call, after all styling is done.
        setListeners() ;

    }

    /**
     * Routes the click, key, editor-action and touch events of the switch, the name editor and the
     * add-item field to the one shared controller.
     */
    private void setListeners() {
        // Click on edit modify switch.
        holder.editSwitchView.setOnClickListener(controller) ;
        // Keyboard events on the edit name view.
        holder.editNameView.setOnKeyBoardListener(controller);
        // Editor actions on the edit name view.
        holder.editNameView.setOnEditorActionListener(controller);
        // Touch on the edit name view.
        holder.editNameView.setOnTouchListener(controller);
        // Keyboard events on the add sub item view.
        holder.addSubItemView.setOnKeyBoardListener(controller);
        // Editor actions on the add sub item view.
        holder.addSubItemView.setOnEditorActionListener(controller);
        // Touch on the add sub item view.
        holder.addSubItemView.setOnTouchListener(controller) ;
    }

    // Setup the style of the team banner view.
    private void setupTeamBannerView(int color) {
        // Bottom-centers the name with a 6-pixel bottom margin, adds vertical row padding and
        // hides the switch.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams)holder.nameView.getLayoutParams();
        params.setMargins(0, 0, 0, 6) ;
        holder.nameView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM) ;
        holder.nameView.setLayoutParams(params); view.setPadding(0, 8, 0, 5) ;
        view.setBackgroundResource(android.R.color.transparent);
        holder.container.setBackgroundResource(R.drawable.team_banner) ;
        holder.nameView.setTextColor(color) ;
        holder.editSwitchView.setVisibility(View.GONE);
    }

    // Setup the style of the quick upload banner view.
    private void setupQuickUploadBannerView(int color) {
        // Unlike the other two banners, this one keeps the edit switch visible.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams)holder.nameView.getLayoutParams();
        params.setMargins(0, 0, 0, 0) ;
        holder.nameView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT) ;
        holder.nameView.setLayoutParams(params) ;
        view.setBackgroundResource(android.R.color.transparent);
        holder.container.setBackgroundResource(R.drawable.quick_upload_banner) ;
        holder.nameView.setTextColor(color) ;
        holder.editSwitchView.setVisibility(View.VISIBLE) ;
    }

    // Setup the style of the channel banner view.
    private void setupChannelBannerView(int color) {
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams)holder.nameView.getLayoutParams();
        params.setMargins(0, 0, 0, 0) ;
        holder.nameView.setGravity(Gravity.CENTER) ;
        holder.nameView.setLayoutParams(params) ;
        view.setBackgroundResource(android.R.color.transparent);
        holder.container.setBackgroundResource(R.drawable.channel_subscribe_banner) ;
        holder.nameView.setTextColor(color) ;
        holder.editSwitchView.setVisibility(View.GONE);
    }

    /**
     * While the row is being renamed, swaps the label for the editor, selects all its text and
     * focuses it. It then requests the keyboard both directly through the input method manager and
     * through the subclass hook. Returns true only when no rename is in progress.
     */
    private boolean setupEditView() {
        boolean result = false ;
        if(foldData.isRenamed()) {
            holder.editNameView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
            holder.editNameView.setSelection(0, holder.editNameView.getText().length());
            holder.editNameView.requestFocus();
            imm.showSoftInput(holder.editNameView, 0, new ResultReceiver(handler));
            showSoftInputByView(holder.editNameView);

        } else {
            holder.editNameView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            result = true ;
        }

        return result ;
    }

    /**
     * Shows or hides the add-item field together with its parent, which must be a FrameLayout or
     * the cast fails. An open field is focused and gets the keyboard requested the same two ways
     * as the rename editor. Returns true only when the field is hidden.
     */
    private boolean setupAddView() {
        boolean result = false ;
        FrameLayout frameLayout = (FrameLayout) holder.addSubItemView.getParent() ;
        if(foldData.isAdded()) {
            frameLayout.setVisibility(View.VISIBLE);
            holder.addSubItemView.setVisibility(View.VISIBLE) ;
            holder.addSubItemView.requestFocus();
            imm.showSoftInput(holder.addSubItemView, 0, new ResultReceiver(handler));
            showSoftInputByView(holder.addSubItemView);

        } else {
            frameLayout.setVisibility(View.GONE);
            holder.addSubItemView.setVisibility(View.GONE) ;
            result = true ;
        }

        return result ;
    }

    /**
     * Subclass hook that raises the soft keyboard for the given field; it is called right after
     * the direct showSoftInput request.
     */
    public abstract void showSoftInputByView(MyEditText editView) ;

    public Context getContext() {
        return adapter.getContext() ;
    }

    public boolean isDeletable() {
        return adapter.isDelete() ;
    }

    /**
     * Removes the row by the position given at construction. Then, only if a watcher listener is
     * set, it reports DONE_REMOVE with the adapter's watcher.
     */
    public void removeMe() {
        adapter.remove(position);
        if(adapter.getOnWatcherNotifyListener() != null) {
            FoldWatcher watcher = adapter.getWatcher() ;
            adapter.getOnWatcherNotifyListener().onWatcherNotify(watcher, FoldAction.DONE_REMOVE);
        }
    }

    /**
     * Clears the rename flag so that the next setup() shows the plain label again.
     */
    public void cancelRename() {
        foldData.setRenamed(false) ;
        foldData.setName(foldData.getName()) ;
    }

    /**
     * Only updates the name in the data; the rename flag is left as it is.
     */
    public void rename(String text) {
        foldData.setName(text) ;
    }

    /**
     * Sets the opened and added flags, so the next setup() shows and focuses the add-item field.
     */
    public void showAddItemView() {
        foldData.setOpened(true) ;
        foldData.setAdded(true) ;
    }

    public FoldData getData() {
        return foldData ;
    }

    public void cancelAdd() {
        foldData.setAdded(false) ;
    }

    /**
     * Does nothing without an edit-item listener. The listener builds the child from the typed
     * text, and a null result leaves the data untouched. On success the inside-added flag is
     * cleared, a level-1 row is also marked inside-opened, the child is appended, and the listener
     * is told about the new child and this position.
     */
    public void addData(EditText _et, String text) {
        if(adapter.getEditItemListener() != null) {
            FoldData fd = adapter.getEditItemListener().
                    onAddSubItem(_et, text, foldData, position) ;
            if(fd != null) {
                foldData.setInsideAdded(false);
                if(foldData.getLevel() == 1) {
                    foldData.setInsideOpened(true) ;
                }
                foldData.addChild(fd);
                adapter.getEditItemListener().onAddedSubItem(fd, position);
            }
        }
    }

    public MyEditText getEditNameView() {
        return holder.editNameView ;
    }
}
