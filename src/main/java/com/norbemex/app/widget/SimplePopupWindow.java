/*
 * Shows a popup with an optional title, a tappable list of text items and a cancel control, and
 * reports which item was chosen. onCreateView inflates the layout and stores the title and list
 * views, and setTitle, setItems and setAdapter write into those views. They therefore work only
 * after onCreateView has run and, for the list, before destroy clears it. Choosing an item calls
 * the item listener and then dismisses. The cancel view and the root view both route to onClick,
 * which calls the cancel listener and then dismisses. setItems can pair display names with a
 * parallel array of values, which getItemValue returns by position.
 */
package com.norbemex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.library.utils.DeviceUtils;

public class SimplePopupWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * Adapter currently shown; getItem reads from it and returns null while none has been set.
     */
    private ListAdapter mSimpleAdapter;
    private TextView mTitleView;
    private ListView mListView;

    private View.OnClickListener mOnCancleListener;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Optional values parallel to the displayed names, index for index; when null, getItemValue
     * falls back to the adapter item.
     */
    private Object[] mValues;

    public SimplePopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    public void onViewCreated(Context context, PopupWindow popupWindow) {

    }

    @Override
    public void onClick(View v) {
        if (mOnCancleListener != null) {
            mOnCancleListener.onClick(v);
        }
        // Dismisses whether or not a cancel listener is set.
        dismiss();
    }

    @Override
    public View onCreateView(Context context) {
        View view = View.inflate(context, R.layout.popup_window_layout, null);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setSelector(R.drawable.btn_white_selector);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
                // Dismissing after forwarding means any selection closes the popup, even with no
                // item listener set.
                dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Taps on the root that are not taken by a child's own click handling count as cancel.
        view.setOnClickListener(this);
        return view;
    }

    public void setItems(String... items) {
        setAdapter(new SimpleAdapter(getActivity(), items));
    }

    public void setItems(String[] names, Object[] values) {
        mValues = values;
        setItems(names);
    }

    /**
     * For example, setItems({"Red","Blue"}, {1, 2}) followed by getItemValue(1) returns 2; without
     * values it returns the adapter's string "Blue".
     */
    public Object getItemValue(int position) {
        if (mValues == null) {
            return getItem(position);
        }
        return mValues[position];
    }

    public Object getItem(int position) {
        if (mSimpleAdapter == null) {
            return null;
        }
        return mSimpleAdapter.getItem(position);
    }

    public void setAdapter(ListAdapter adapter) {
        mSimpleAdapter = adapter;
        mListView.setAdapter(mSimpleAdapter);
    }

    public void setTitle(int res) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(res);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    @Override
    public void destroy() {
        super.destroy();
        mListView = null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnCancleListener(View.OnClickListener onCancleListener) {
        this.mOnCancleListener = onCancleListener;
    }

    private class SimpleAdapter extends BaseAdapter<String> {

        private int height;

        public SimpleAdapter(Context context, String[] content) {
            super(context);
            setData(content);
            // Row height is 48dp converted to pixels once per adapter and shared by every row.
            height = (int) DeviceUtils.dipToPx(48);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView convertTextView;
            // New rows are styled once here; recycled rows keep that styling and only receive new
            // text below.
            if (convertView == null) {
                convertTextView = new TextView(getActivity());
                convertTextView
                        .setTextColor(0xFF007AFF);
                convertTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                convertTextView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
                convertTextView.setGravity(Gravity.CENTER);
            } else {
                convertTextView = (TextView) convertView;
            }
            convertTextView.setText((CharSequence) getItem(position));
            return convertTextView;
        }


    }

}
