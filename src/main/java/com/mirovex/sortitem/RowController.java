/*
 * Handles input on one row built by a RowBuilder. Clicks on the edit button, the IME done action,
 * keyboard dismissal and touches on the rename and add fields all end in calls back to that
 * builder. The builder carries the row's FoldData, its deletable state and the actions that change
 * the tree.
 */
package com.mirovex.sortitem;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovex.sortitem.fold.FoldData;
import com.mirovex.sortitem.fold.RowBuilder;
import com.mirovex.tool.DialogKit;

/**
 * 
 * @ClassName: RowController
 * @Description: 控制列的操作<br>
 *               1.edit:新增、刪除透過此按鈕控制<br>
 *               2.rename 與addSubItemEditText 失去焦點或修改狀態<br>
 *               3.手指觸控項目畫面，除了被控制的EditText 外的動作<br>
 */
public class RowController implements View.OnClickListener, MyEditText.OnKeyBoardListener,
		TextView.OnEditorActionListener, View.OnTouchListener {
	/**
	 * The row every handler here acts on; each decision reads its state and each change is
	 * delegated to it.
	 */
	private RowBuilder me = null;

	public RowController(RowBuilder pRowBuilder) {
		me = pRowBuilder;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit) {
			onEditClick();
		}
	}

	private void onEditClick() {
		// One button serves two modes: in deletable mode it asks before deleting, otherwise it
		// opens the add-item input.
		if (me.isDeletable()) {
			onDeleteClick();
		} else {
			onAddItemClick();
		}
	}

	/**
	 * 
	 * @Title: onAddItemClick
	 * @Description: 建立輸入控制項目
	 */
	private void onAddItemClick() {
		me.showAddItemView();
	}

	/**
	 * 
	 * @Title: onDeleteClick
	 * @Description: 刪除列
	 */
	private void onDeleteClick() {
		DialogKit.showConfirmDialog(me.getContext(), R.string.ask_delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removal runs only from the dialog's confirm listener.
				me.removeMe();
			}
		}, null);

	}

	@Override
	public void onKeyBoardHidden(MyEditText pEditText) {
		// Hiding the keyboard cancels whichever edit is open, so a dismissed field leaves no
		// pending rename or add.
		if (pEditText.getId() == R.id.rename) {
			me.cancelRename();
		} else if (pEditText.getId() == R.id.addSubItemEditText) {
			me.cancelAdd();
		}
	}

	@Override
	public boolean onEditorAction(TextView pTextView, int pActionId, KeyEvent pKeyEvent) {
		// Other action ids fall through to the final return true, so they are consumed as well.
		if (pActionId == EditorInfo.IME_ACTION_DONE) {
			String mNG = pTextView.getText().toString().trim();
			if (pTextView.getId() == R.id.rename) {
				if (mNG != null && !mNG.equals("")) {
					// Names are checked against the siblings under the parent, skipping this row's
					// own data, so renaming a node to its current name is allowed.
					FoldData mData = me.getData().getParent();
					for (int i = 0; i < mData.countNode(); i++) {
						FoldData mChildData = mData.getNode(i);
						if (!mChildData.equals(me.getData()) && mChildData.getName().equals(mNG)) {
							Toast.makeText(pTextView.getContext(),
									pTextView.getResources().getString(R.string.category_repeat), Toast.LENGTH_LONG)
									.show();
							return true;
						}
					}
					// Names longer than 40 characters are cut, so a 45-character name keeps its
					// first 40.
					mNG = mNG.length() > 40 ? mNG.substring(0, 40) : mNG;
					me.rename(mNG);
				} else {
					Toast.makeText(pTextView.getContext(), pTextView.getResources().getString(R.string.menu_no_input),
							Toast.LENGTH_LONG).show();
				}
			} else if (pTextView.getId() == R.id.addSubItemEditText) {
				if (mNG != null && !mNG.equals("")) {
					// A new sub item must not match the name of any existing child of this row.
					FoldData mData = me.getData();
					for (int i = 0; i < mData.countNode(); i++) {
						if (mData.getNode(i).getName().equals(mNG)) {
							Toast.makeText(pTextView.getContext(),
									pTextView.getResources().getString(R.string.category_repeat), Toast.LENGTH_LONG)
									.show();
							return true;
						}
					}
					me.addData((EditText) pTextView, mNG);
				} else {
					// On empty input, a row with no children still gets a child named from the
					// edit name view's text; a row with children just cancels.
					if (me.getData().countNode() == 0) {
						me.addData((EditText) pTextView, me.getEditNameView().getText().toString());
					} else {
						me.cancelAdd();
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean onTouch(View pView, MotionEvent pMotionEvent) {
		// Touching either edit field clears its focus; returning false lets the view handle the
		// touch normally.
		if (pView.getId() == R.id.rename) {
			pView.clearFocus();
		} else if (pView.getId() == R.id.addSubItemEditText) {
			pView.clearFocus();
		}
		return false;
	}

}
