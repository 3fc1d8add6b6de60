/*
 * Wraps one inflated list row. The holder is stored as the row's tag, so a recycled row hands back
 * the same holder. Each child view is found with findViewById once and then served from a cache
 * keyed by id. Every setter looks a child up by id, casts it to the type it needs and changes it,
 * so the id must name a view of that type.
 */
package com.galrinix.aftt.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrinix.aftt.utils.AsyImageLoader;

/**
 * @Description: CommonAdapter 的通用 ViewHolder. It is kept as the tag of its item view, and the
 * child views it looks up are cached by id.
 */
public class ViewHolder {

    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mViews = new SparseArray<View>();
        // The row is inflated against parent without attaching, so it gets the parent's layout
        // params while the list adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() depends on this tag to recover the holder from a recycled row.
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled item view, or inflates layoutId into a new one.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row must have been built by this class, or this cast fails.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first call for an id searches the row and later calls hit the cache. The return type
        // is inferred from the caller's assignment and checked only there, so a mismatched view
        // type throws ClassCastException in the caller.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        // color is an actual colour value, not a resource id; setTextColorRes takes the id.
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    public void setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(mContext.getResources().getColor(colorRes));
    }

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    /**
     * Loads url into the ImageView through AsyImageLoader.
     */
    public void setImageResource(int viewId, String url, int defaultRes, int failRes) {
        ImageView view = getView(viewId);
        AsyImageLoader.getInstance().loadImage(url, view, defaultRes, failRes);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public boolean isChecked(int viewId) {
        // The view must implement Checkable, as CheckBox does.
        Checkable view = getView(viewId);
        return view.isChecked();
    }

    public void setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
    }

    public void setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = getView(viewId);
        view.setOnCheckedChangeListener(listener);
    }
}
