/*
 * Implements the friend-list adapter callbacks: the fetch and no-data hooks do nothing, and each
 * row is inflated from the test_friend_adpter layout, then filled with a UserObject's name and
 * birthday.
 */
package com.mirovex.android.heartybit.fb;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.Response;

public class SimpleFbAdpterHandler implements FbFriendAdpter.FbAdpterHandler {

    /**
     * The pre-fetch, post-fetch and no-data callbacks are left empty, so fetching has no visible
     * effect beyond the rows.
     */
    @Override
    public void onPreFetch() {

    }

    @Override
    public void onPostFetch(Response response, UserArray array, Status status) {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public View createItemView(LayoutInflater inflater) {
        // With a null parent, the row's root layout parameters are not resolved against any list
        // container.
        return inflater.inflate(R.layout.test_friend_adpter, null);
    }

    @Override
    public void onUpdateView(View view, UserObject obj) {

           TextView name = (TextView)view.findViewById(R.id.name);
           TextView birthday = (TextView) view.findViewById(R.id.birthday);
           // A missing key clears that TextView's earlier text.
           if (obj.has(UserKeys.name)) name.setText(obj.get(UserKeys.name)); else name.setText("");
           // The birthday value goes through toString before it is shown.
           if (obj.has(UserKeys.birthday)) birthday.setText(obj.get(UserKeys.birthday).toString()); else birthday.setText("");
    }

}
