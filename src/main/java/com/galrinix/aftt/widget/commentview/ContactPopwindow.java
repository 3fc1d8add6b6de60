/*
 * Shows a drop-down popup that lists MainTypeModel entries by type name under an anchor view,
 * dimming the activity window to 0.9 alpha while it is open. The layout and popup are static and
 * built only by the first construction. Later instances reuse them but install a new adapter over
 * their own list and a new dismiss listener tied to their own activity. Callers attach row clicks
 * through setAdapterItemClick and call notifyData after changing the list they passed in.
 */
package com.galrinix.aftt.widget.commentview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.model.MainTypeModel;

import java.util.List;

public class ContactPopwindow extends View {

    /**
     * Static, so one inflated layout and popup are shared by all instances; the null checks in the
     * constructor make only the first construction build them.
     */
    public static View commentView = null;
    public static PopupWindow commentPopup = null;
    private ListView listView;
    private TypeListAdapter typeAdapter;
    private Activity activity;

    public ContactPopwindow(final Activity activity, List<MainTypeModel> data) {
        super(activity, null, R.style.CustomDialog);
        this.activity = activity;
        if (commentView == null) {
            commentView = activity.getLayoutInflater().inflate(
                    R.layout.popwindow_contact, null);
        }
        if (commentPopup == null) {
            commentPopup = new PopupWindow(commentView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        commentPopup.setFocusable(true);
        commentPopup.setOutsideTouchable(true);
        commentPopup.setBackgroundDrawable(new BitmapDrawable());
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        listView = (ListView) commentView.findViewById(R.id.lv_types);
        // The adapter keeps the given list reference, not a copy, so changes the caller makes to
        // that list show after notifyData.
        typeAdapter = new TypeListAdapter(data, activity);
        listView.setAdapter(typeAdapter);

        // Restores full opacity on every dismissal, undoing the 0.9 alpha set in showAsDropDown.
        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }


    /**
     * Does nothing if no popup exists; otherwise it dims the window and then shows the popup just
     * below parent.
     */
    public void showAsDropDown(View parent){
        if(commentPopup != null){
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.9f;
            activity.getWindow().setAttributes(params);
            // The anchor's screen position is read only for the log line; showAsDropDown places
            // the popup itself.
            int [] location = new int[2];
            parent.getLocationOnScreen(location);
            Log.e("location" , "宽=" + location[0] + "高=" + location[1]);
            commentPopup.showAsDropDown(parent);
        }
    }

    public void dismiss(){
        if(commentPopup != null){
            commentPopup.dismiss();
        }
    }

    /**
     * Rebuilds the rows from the current contents of the list passed to the constructor.
     */
    public void notifyData(){
        typeAdapter.notifyDataSetChanged();
    }




    /**
     * typeAdapter is set in the constructor, so after construction the listener is always
     * attached.
     */
    public void setAdapterItemClick(AdapterView.OnItemClickListener onItemClickListener){
        if(typeAdapter != null){
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    private class TypeListAdapter extends BaseAdapter{
        private List<MainTypeModel> types;
        private Context context;
        public TypeListAdapter(List<MainTypeModel> data , Context context){
            this.types = data;
            this.context = context;
        }
        @Override
        public int getCount() {
            // A null list shows zero rows instead of failing.
            return types != null ? types.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to an item click listener does not tell
            // rows apart; the position does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MainTypeModel mainTypeModel = types.get(position);
            TypeViewHolder holder = null;
            // Inflates a row and caches its TextView in a holder on the row's tag only when no
            // recycled row is given; recycled rows reuse that holder.
            if(convertView == null){
                holder = new TypeViewHolder();
                convertView = View.inflate(context, R.layout.regist_typeitem_layout, null);
                holder.typeName = (TextView) convertView.findViewById(R.id.tv_typeitem);
                convertView.setTag(holder);
            }else{
                holder = (TypeViewHolder) convertView.getTag();
            }
            holder.typeName.setText(mainTypeModel.getType_name());

            return convertView;
        }

        private class TypeViewHolder {
            private TextView typeName;
        }
    }


}
