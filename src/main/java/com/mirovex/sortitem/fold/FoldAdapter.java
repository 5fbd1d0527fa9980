/*
 * Shows a two-level tree of FoldData as one flat list: the root's main nodes in order, with the
 * children of the opened main node inserted right after it (if several are open, the last one is
 * used). getCount recomputes the open Range and stores it in a field. getItem, move and remove
 * turn list positions into root or child indices from that stored Range, so getCount must have run
 * first. Three DataChangedListener observers, one per tree level, turn each change into
 * notifyDataSetChanged plus calls to the optional EditItemListener and OnWatcherNotifyListener.
 * notifyDataSetChanged refreshes the shared FoldWatcher before the list redraws, and getView fills
 * each row through RowBuilder, remembering the edit field that last asked for the keyboard.
 */
package com.mirovex.sortitem.fold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.sortitem.DataChangedListener;
import com.mirovex.sortitem.EditItemListener;
import com.mirovex.sortitem.MyEditText;
import com.mirovex.sortitem.R;
import com.mirovex.sortitem.Range;
import com.mirovex.sortitem.SimpleDataChangeListener;

public class FoldAdapter extends BaseAdapter {

    /**
     * setRoot runs before context, inflater and imm are assigned; it only needs watcher and
     * rootDcl, whose field initializers Java runs before the constructor body.
     */
    public FoldAdapter(FoldData root, Context context) {
        setRoot(root);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private FoldData root = null;
    private LayoutInflater inflater = null;
    /**
     * Refreshed from root on every notifyDataSetChanged and handed to OnWatcherNotifyListener
     * along with each action.
     */
    private FoldWatcher watcher = new FoldWatcher();
    public FoldWatcher getWatcher() {
        return watcher;
    }

    /**
     * Resets the add, open, rename and point marks of one node and redraws; selection and hidden
     * marks are left as they are.
     */
    private void resetFlags(FoldData d) {
        d.setInsideAdded(false);
        d.setInsideOpened(false);
        d.setInsideRenamed(false);
        d.setInsidePointed(false);
        notifyDataSetChanged();
    }

    /**
     * Walks only root's children and grandchildren, so deeper nodes keep their marks; each node
     * reset triggers its own redraw before the keyboard is hidden.
     */
    public void clearFlags() {
        if (editItemListener != null) {
            editItemListener.clearAllFlag();
        }
        for (int i = 0; i < getRootData().countNode(); i++) {
            FoldData mainFD = getRootData().getNode(i);
            resetFlags(mainFD);
            for (int j = 0; j < mainFD.countNode(); j++) {
                FoldData subFD = mainFD.getNode(j);
                resetFlags(subFD);
            }
        }
        hideSoftInput();
    }

    /**
     * Unlike clearFlags this does not redraw, so the list only shows the change after a later
     * notifyDataSetChanged.
     */
    public void clearSelectFlags() { // 僅針對二層結構
        for (int i = 0; i < getRootData().countNode(); i++) {
            FoldData mainFD = getRootData().getNode(i);
            mainFD.setInsideSelected(false);
            for (int j = 0; j < mainFD.countNode(); j++) {
                FoldData subFD = mainFD.getNode(j);
                subFD.setInsideSelected(false);
            }
        }
    }

    /**
     * Also leaves redrawing to the caller; cross calls it before putting a node into the shared
     * group.
     */
    public void clearHiddenFlags() {
        for (int i = 0; i < getRootData().countNode(); i++) {
            FoldData mainFD = getRootData().getNode(i);
            mainFD.setInsideHidden(false);
            for (int j = 0; j < mainFD.countNode(); j++) {
                FoldData subFD = mainFD.getNode(j);
                subFD.setInsideHidden(false);
            }
        }
    }

    /**
     * Flips the hidden mark of every shared main node and every shared sub node, each
     * independently of its parent. The result is the new hidden state of the last shared main node
     * flipped, or false if there is none; e.g. shared mains at 0 and 2, with 2 now hidden, gives
     * true.
     */
    public boolean toggleHiddenFlags() {
        boolean isHidden = false;
        for (int i = 0; i < getRootData().countNode(); i++) {
            FoldData mainFD = getRootData().getNode(i);
            FoldMeta meta = mainFD.getFoldMeta();
            if (meta.isSharedNode()) {
                mainFD.setInsideHidden(!mainFD.isHidden());
                isHidden = mainFD.isHidden();
            }
            for (int j = 0; j < mainFD.countNode(); j++) {
                FoldData subFD = mainFD.getNode(j);
                if (subFD.getFoldMeta().isSharedNode()) {
                    subFD.setInsideHidden(!subFD.isHidden());
                }
            }
        }
        notifyDataSetChanged();
        return isHidden;
    }

    /**
     * watcher.update runs first, so the watcher already reflects root when list observers redraw.
     */
    public void notifyDataSetChanged() {
        watcher.update(root);
        super.notifyDataSetChanged();
    }

    /**
     * Does nothing until getView or setShowSoftView has recorded an edit field.
     */
    public void hideSoftInput() {
        if (showSoftView != null) {
            imm.hideSoftInputFromWindow(showSoftView.getWindowToken(), 0);
        }
    }

    /**
     * Builds an empty root node with id -1 named root.
     */
    FoldAdapter(Context context) {
        this(new FoldData(Long.valueOf(-1), "root"), context);
    }

    /**
     * Attached to each main node by RootObserver.onNodeAdd; it forwards main-level edits to
     * EditItemListener and gives each newly added sub node subDcl.
     */
    class MainCategoryObserver extends SimpleDataChangeListener {

        @Override
        public void onMove(int old, int _new, FoldData moveItem) {

            if (editItemListener != null) {
                editItemListener.sortSubItems(moveItem.getParent());
            }

            notifyDataSetChanged();

        }

        @Override
        public void onRmove(final int i, FoldData removeData) {
            if (editItemListener != null) {
                editItemListener.removeSubItem(removeData);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onNodeAdd(FoldData addData) {
            // Gives the new sub node the sub-level observer, so its later renames and marks reach
            // SubCategoryObserver.
            addData.setDataChangedListener(subDcl);
            notifyDataSetChanged();

            if (onWatcherNotifyListener != null) {
                onWatcherNotifyListener.onWatcherNotify(watcher, FoldAction.DONE_ADD);
            }

        }

        @Override
        public void onOpenMarked(FoldData fd, boolean old, boolean _new) {
            notifyDataSetChanged();
        }

        @Override
        public void onHiddenMarked(FoldData foldData, boolean old, boolean hidden) {
            notifyDataSetChanged();
        }

        @Override
        public void onRename(FoldData fd, String old, final String _new) {
            notifyDataSetChanged();
            if (editItemListener != null) {
                editItemListener.reNameMainItems(fd, _new);
            }

            if (onWatcherNotifyListener != null) {
                onWatcherNotifyListener.onWatcherNotify(watcher, FoldAction.DONE_RENAME);
            }
        }

        @Override
        public void onRenameMarked(FoldData foldData, boolean old, boolean renamed) {
            notifyDataSetChanged();
        }

        @Override
        public void onAddMarked(FoldData foldData, boolean old, boolean added) {
            notifyDataSetChanged();
            if (onWatcherNotifyListener != null) {
                // Reports ADD when the previous mark was false and DONE_ADD otherwise.
                if (!old) {
                    onWatcherNotifyListener.onWatcherNotify(watcher, FoldAction.ADD);
                } else {
                    onWatcherNotifyListener.onWatcherNotify(watcher, FoldAction.DONE_ADD);
                }
            }
        }

        /**
         * Any structural change on a main node first drops all add, open, rename and point marks
         * and hides the keyboard.
         */
        @Override
        public void beforeChange() {
            clearFlags();
        }

    }

    /**
     * Attached to each sub node when it is added; it reports renames to
     * EditItemListener.reNameSubItems and turns point marks into POINT_OVER.
     */
    class SubCategoryObserver extends SimpleDataChangeListener {

        @Override
        public void onRename(FoldData data, String old, String _new) {
            notifyDataSetChanged();

            if (editItemListener != null) {
                editItemListener.reNameSubItems(data, _new);
            }

            if (onWatcherNotifyListener != null) {
                onWatcherNotifyListener.onWatcherNotify(watcher, FoldAction.DONE_RENAME);
            }
        }

        @Override
        public void onRenameMarked(FoldData foldData, boolean old, boolean renamed) {
            notifyDataSetChanged();
        }

        @Override
        public void onPointMarked(FoldData data, boolean old, boolean opened) {
            notifyDataSetChanged();
            if (onWatcherNotifyListener != null) {
                // POINT_OVER is sent whatever the new mark value is.
                onWatcherNotifyListener.onWatcherNotify(watcher, FoldAction.POINT_OVER);
            }
        }

        @Override
        public void onHiddenMarked(FoldData foldData, boolean old, boolean hidden) {
            notifyDataSetChanged();
        }

        @Override
        public void onSelectMarked(FoldData foldData, boolean old, boolean selected) {
            notifyDataSetChanged();
        }

        @Override
        public void beforeChange() {
            clearFlags();
        }

    }

    /**
     * Created in field initializers so they exist before the constructor calls setRoot; each level
     * shares one observer instance among all its nodes.
     */
    private DataChangedListener subDcl = new SubCategoryObserver();
    private DataChangedListener mainDcl = new MainCategoryObserver();
    private DataChangedListener rootDcl = new RootObserver();

    /**
     * Attached to root by setRoot; it handles moves, removals and additions of main nodes.
     */
    class RootObserver extends SimpleDataChangeListener {

        @Override
        public void onMove(int old, int _new, FoldData moveItem) {

            // cross decides the moved node's group from its new index before the list is redrawn.
            cross(old, _new, moveItem);

            notifyDataSetChanged();

        }

        @Override
        public void onRmove(final int i, FoldData removeData) {
            if (editItemListener != null) {
                editItemListener.removeMainItem(removeData);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onNodeAdd(FoldData addData) {
            // Each added main node gets mainDcl, which in turn equips its own added sub nodes with
            // subDcl.
            addData.setDataChangedListener(mainDcl);
            notifyDataSetChanged();
        }

        @Override
        public void beforeChange() {
            clearFlags();
        }
    }

    /**
     * Replacing root attaches rootDcl only to the new root and then redraws.
     */
    void setRoot(FoldData root) {
        this.root = root;
        this.root.setDataChangedListener(rootDcl);
        notifyDataSetChanged();
    }

    public FoldData getRootData() {
        return root;
    }

    /** The open range as getCount last found it. */
    private Range range;

    /**
     * Builds a Range that starts at the opened main node's root index and is sized by its child
     * count; null means no main node is open. E.g. main 1 open with 3 children gives start 1, size
     * 3.
     */
    public Range getOpenRange() {
        Range ans = null;
        for (int i = 0; i < root.countNode(); i++) {
            if (root.getNode(i).isOpened()) {
                ans = new Range(i, root.getNode(i).countNode());
            }
        }
        return ans;
    }

    /**
     * Counts hidden main nodes, plus hidden children of the open node, fetched through getItem at
     * each index of the open Range.
     */
    public int countHiddenNode() {
        int count = 0;
        for (int i = 0; i < root.countNode(); i++) {
            if (root.getNode(i).isHidden()) {
                count++;
            }
        }

        // This local range shadows the field, but getItem still reads the field, so the two must
        // match, as they do when getCount has just stored it.
        Range range = getOpenRange();
        if (range != null) {
            int[] list = range.getIndexList();
            for (int i = 0; i < list.length; i++) {
                FoldData fd = (FoldData) getItem(list[i]);
                if (fd.isHidden()) {
                    count++;
                }
            }
            return count;
        } else {
            return count;
        }
    }

    @Override
    public int getCount() {
        // Stores the range that getItem and every other position-based method translate with.
        range = getOpenRange();
        // E.g. 4 main nodes, main 1 open with 3 children, none hidden: 4 + 3 - 0 = 7 rows.
        return range == null ? root.countNode() - countHiddenNode() : root.countNode() +
                range.getSize() - countHiddenNode();
    }

    /**
     * Maps a list position to a node with the stored range: positions up to the open node's start
     * are main nodes at the same index, positions after getEnd are main nodes shifted back by the
     * range size, and the rest are children. E.g. with start 1, position 3 inside the range
     * becomes child index 3 - (1 + 1) = 1 of main 1.
     */
    @Override
    public Object getItem(int position) {
        FoldData node;
        if (range == null) {
            node = root.getNode(position);
        } else {
            if (position <= range.getStart()) {
                node = root.getNode(position);
            } else if (position > range.getEnd()) {
                node = root.getNode(position - range.getSize());
            } else {
                FoldData openFd = root.getNode(range.getStart());
                int realIndex = position - (range.getStart() + 1);
                node = openFd.getNode(realIndex);
            }
        }

        return node;
    }

    /**
     * Matches by reference over the current rows; -1 if the node is not shown as a row.
     */
    public int getPosition(FoldData data) {
        for (int i = 0; i < getCount(); i++) {
            if (data == getData(i)) {
                return i;
            }
        }
        return -1;
    }

    public FoldData getData(int position) {
        return (FoldData) getItem(position);
    }

    /**
     * Only allows moves between rows of the same tree level, such as main to main or child to
     * child.
     */
    public boolean canMove(int from, int to) {
        FoldData fromData = getData(from);
        FoldData toData = getData(to);
        return fromData.getLevel() == toData.getLevel();
    }

    /**
     * Turns list positions into indices within the parent that holds the items, and only ever
     * moves within one parent. Any exception is printed and not rethrown, so the caller gets no
     * error from a failed move.
     */
    public void move(int from, int to) {
        try {
            FoldData fromData = getData(from);
            FoldData toData = getData(to);

            FoldMeta fromMeta = fromData.getFoldMeta();
            FoldMeta toMeta = toData.getFoldMeta();
            if (fromMeta.isLevelParent() && toMeta.isLevelParent()) {
                // A main node is not dropped onto an opened main node from above; moves upward
                // always go through.
                if (!toData.isOpened() || to <= from) {
                    // Positions past the open node count its shown children, so the range size is
                    // taken off. E.g. start 1, size 3, moving from 5 to 0 becomes root move 2 to
                    // 0.
                    if (range != null && range.getSize() > 0 && range.getStart() >= 0) {
                        if (from > range.getStart()) {
                            from -= range.getSize();
                        }
                        if (to > range.getStart()) {
                            to -= range.getSize();
                        }
                    }
                    getRootData().move(from, to);
                }
            } else if (fromMeta.isLevelParent() && toMeta.isLevelChild() && to == range.getEnd()) {
                getRootData().move(from, to - range.getSize());
            } else if (fromMeta.isLevelChild() && toMeta.isLevelChild()) {
                FoldData fromParent = fromData.getParent();
                FoldData toParent = toData.getParent();
                if (fromParent == toParent) {
                    from -= range.getStart();
                    to -= range.getStart();
                    fromParent.move(from - 1, to - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the node's own id, so like getItem it relies on the range getCount last stored.
     */
    @Override
    public long getItemId(int position) {
        return getData(position).getId();
    }

    /**
     * Last edit field that asked for the keyboard; hideSoftInput closes the keyboard through its
     * window token.
     */
    private View showSoftView = null;
    /**
     * setDelete redraws the list after changing this value.
     */
    private boolean isDelete = false;
    private EditItemListener editItemListener = null;
    private OnWatcherNotifyListener onWatcherNotifyListener = null;
    private Context context = null;

    /**
     * Returns the first row whose node is opened, main or child, or null; getCount, and with it
     * the range, is recomputed on every loop pass.
     */
    public FoldData getOpenData() {
        FoldData fd;
        for (int i = 0; i < getCount(); i++) {
            fd = getData(i);
            if (fd.isOpened()) {
                return fd;
            }
        }
        return null;
    }

    /**
     * Position of the first selected row, or -1; getSelectData returns the node found by the same
     * scan.
     */
    public int getSelectPosition() {
        for (int i = 0; i < getCount(); i++) {
            FoldData fd = getData(i);
            if (fd.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public FoldData getSelectData() {
        FoldData fd;
        for (int i = 0; i < getCount(); i++) {
            fd = getData(i);
            if (fd.isSelected()) {
                return fd;
            }
        }
        return null;
    }

    /**
     * Uses the public setters and scans shown rows only, so children of main nodes that are not
     * open keep their rename and add marks.
     */
    public void cancelEditable() {
        for (int i = 0; i < getCount(); i++) {
            FoldData fd = getData(i);
            if (fd.isRenamed()) {
                fd.setRenamed(false);
            }
            if (fd.isAdded()) {
                fd.setAdded(false);
            }
        }
    }

    /**
     * Called after a main node moves. The last root node marked as shared head splits the list: a
     * target index past it puts the node in SHARED, any other in LOCAL. E.g. head at 3 and to 5
     * gives SHARED and also clears all hidden marks. A group change is copied to the node's
     * children and reported through onCross; otherwise, or with no head, the listener only
     * re-sorts the main items.
     */
    private void cross(int from, int to, FoldData moveItem) {
        int crossPoint = -1;
        for (int i = 0; i < root.countNode(); i++) {
            if (root.getNode(i).getFoldMeta().isSharedHeadNode()) {
                crossPoint = i;
            }
        }

        if (crossPoint >= 0) {
            FoldGroup fg = FoldGroup.LOCAL;
            if (to > crossPoint) {
                clearHiddenFlags();
                fg = FoldGroup.SHARED;
            }
            if (!fg.equals(moveItem.getGroup())) {
                moveItem.setGroup(fg);
                for (int i = 0; i < moveItem.countNode(); i++) {
                    moveItem.getNode(i).setGroup(fg);
                }
                if (editItemListener != null) {
                    editItemListener.onCross(moveItem);
                }
            } else {
                if (editItemListener != null) {
                    editItemListener.sortMainItems(moveItem.getParent());
                }
            }
        } else {
            if (editItemListener != null) {
                editItemListener.sortMainItems(moveItem.getParent());
            }
        }

    }

    /**
     * Removes the node at a list position from its own parent, translating the position as getItem
     * does.
     */
    public void remove(int which) {

        FoldData data = getData(which);
        switch (data.getLevel()) {
        case 1:
            // Main rows after the open node's children sit the range size further down the list
            // than their index in root.
            if (range != null && which > range.getEnd()) {
                getRootData().remove(which - range.getSize());
            } else {
                getRootData().remove(which);
            }
            break;
        // Child rows only exist inside the open range, so range is set here; the child index
        // excludes the open node's own row, and range is recomputed because the child count
        // shrank.
        case 2:
            FoldData pfd = data.getParent();
            int realIndex = which - (range.getStart() + 1);
            pfd.remove(realIndex);
            range = getOpenRange();
            break;

        }

    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public boolean isDelete() {
        return isDelete;
    }

    public EditItemListener getEditItemListener() {
        return editItemListener;
    }

    public void setEditItemListener(EditItemListener editItemListener) {
        this.editItemListener = editItemListener;
    }

    public OnWatcherNotifyListener getOnWatcherNotifyListener() {
        return onWatcherNotifyListener;
    }

    public void setOnWatcherNotifyListener(OnWatcherNotifyListener onWatcherNotifyListener) {
        this.onWatcherNotifyListener = onWatcherNotifyListener;
    }

    private boolean isMain = false;

    public void setMain(boolean isMain) {
        this.isMain = isMain;
    }

    /**
     * Reuses a recycled row through its ViewHolder tag, then builds a fresh RowBuilder for the
     * node at this position to fill it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so layout params on the layout's root view are not applied.
            convertView = inflater.inflate(R.layout.list_item_handle_right, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            holder.editNameView = (MyEditText) convertView.findViewById(R.id.rename);
            holder.editSwitchView = (ImageView) convertView.findViewById(R.id.edit);
            holder.addSubItemView = (MyEditText) convertView.findViewById(R.id.addSubItemEditText);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.item_bg);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FoldData nowData = getData(position);
        RowBuilder rowBuilder = new RowBuilder(this, convertView, holder, position, nowData) {

            // Records the field so hideSoftInput can later close the keyboard through its window
            // token.
            @Override
            public void showSoftInputByView(MyEditText editNameView) {
                showSoftView = editNameView;
            }
        };
        rowBuilder.setup();
        return convertView;
    }

    /**
     * Holds the row's views, looked up once at inflation, so recycled rows skip findViewById.
     */
    static class ViewHolder {

        public TextView nameView = null;
        public MyEditText editNameView = null;
        public MyEditText addSubItemView = null;
        public ImageView editSwitchView = null;
        public RelativeLayout container = null;
    }

    public View getShowSoftView() {
        return showSoftView;
    }

    public void setShowSoftView(View showSoftView) {
        this.showSoftView = showSoftView;
    }

    private InputMethodManager imm = null;

    public InputMethodManager getImm() {
        return imm;
    }
    
    public Context getContext() {
        return context;
    }

}
