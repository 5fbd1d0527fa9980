/*
 * Demo activity that fills a FoldListView with sample data and shows it. A button toggles the
 * adapter's delete mode, and a minimal EditItemListener supplies the nodes for added sub items.
 */
package com.mirovex.sortitem;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mirovex.sortitem.fold.FoldData;
import com.mirovex.sortitem.fold.FoldListView;

public class WarpDSLV extends ListActivity {
	private Button deleteButton = null;
	private FoldListView lv = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hetero_main);
		deleteButton = (Button) findViewById(R.id.deleteBtn);
		// The layout's list view must be a FoldListView, or this cast fails.
		lv = (FoldListView) getListView();
		String array[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

		// Builds ten top-level nodes with ids 0 to 9 and names "0!!!" to "9!!!". Each gets ten
		// children that reuse the parent's id, so node 3 holds children "0!!!" to "9!!!", all with
		// id 3.
		for (int i = 0; i < array.length; i++) {
			FoldData fd = new FoldData((long) i, array[i] + "!!!");
			lv.getRootData().addNode(fd);
			for (int j = 0; j < array.length; j++) {
				FoldData fdn = new FoldData((long) i, array[j] + "!!!");
				fd.addNode(fdn);
			}
		}
		// Shown only after the whole tree is built.
		lv.show();
		// The library leaves building an added row to its caller; the rest needs nothing here.
		lv.setEditItemListener(new EditItemListener() {
			@Override
			public FoldData onAddSubItem(EditText pEditNameView, String pNG, FoldData pFatherData, int pWidth) {
				// The new sub item takes its parent's id, matching the demo data above.
				return new FoldData(pFatherData.getId(), pNG);
			}

			@Override
			public void onShareSubItem(FoldData pFoldDataNode) {
			}

			@Override
			public void onShareItem(FoldData pFoldDataNode) {
			}

			@Override
			public void reNameMainItems(FoldData pFoldDataNode, String pNG) {
			}

			@Override
			public void sortMainItems(FoldData pFoldDataNode) {
			}

			@Override
			public void removeMainItem(FoldData pFoldDataNode) {
			}

			@Override
			public void removeSubItem(FoldData pFoldDataNode) {
			}

			@Override
			public void sortSubItems(FoldData pFoldDataNode) {
			}

			@Override
			public void reNameSubItems(FoldData pFoldDataNode, String pNG) {
			}

			@Override
			public void onAddedSubItem(FoldData pFoldDataNode, int pWidth) {
			}

			@Override
			public void onSubItemClick(FoldData pFoldDataNode) {
			}

			@Override
			public void onCross(FoldData pFoldDataNode) {
			}

			@Override
			public void clearAllFlag() {
			}

			@Override
			public String[] onGetMenuItem(FoldData pFoldDataNode) {
				// No menu keywords are supplied.
				return null;
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press flips delete mode, switching the rows' edit buttons between delete
				// and add.
				lv.getFoldAdapter().setDelete(!lv.getFoldAdapter().isDelete());
			}
		});
	}
}
