/*
 * Keeps a list view's items in one internal ArrayList that every read and change goes through.
 * Each change method edits that list and then calls notifyDataSetChanged so the attached view
 * redraws. A position is always an index into this list.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over a list of T; every change notifies the attached view. Subclasses write
 * getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * This is always the same list object; setData copies items into it rather than replacing it,
     * so a reference obtained from getDataList stays current.
     */
    private final List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are added or removed in front of
        // it.
        return position;
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the view only after
     * notifyDataSetChanged is called.
     */
    public List<T> getDataList() {
        return mData;
    }

    /**
     * A copy of the items as an array; callers read it as Object[].
     */
    @SuppressWarnings("unchecked")
    public T[] getData() {
        // toArray() returns an Object[] at run time, so the cast holds only while the result is
        // used as Object[].
        return (T[]) mData.toArray();
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(T[] data) {
        // The array is wrapped by Arrays.asList and its items are then copied, so later writes to
        // the array do not reach the adapter.
        setData(data == null ? null : Arrays.asList(data));
    }

    /**
     * Replaces the item at position.
     */
    public void setData(T item, int position) {
        mData.set(position, item);
        notifyDataSetChanged();
    }

    public void addFirst(T item) {
        mData.add(0, item);
        notifyDataSetChanged();
    }

    public void appendData(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes the first item that is equal to the given one; when none matches, the list stays the
     * same but the view is still notified.
     */
    public void removeData(T item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException before any notification is sent.
     */
    public void removeData(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }
}
