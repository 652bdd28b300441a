/*
 * Binds a list of AccessModel objects to checkbox rows for a ListView and reports each toggle to a
 * listener. getView reuses rows through a ViewHolder kept in the view's tag, so each bind must
 * reset the checkbox and its click handler for the current model. The caller's list is stored by
 * reference, not copied.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltara.aunretailer.Models.AccessModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.interfaces.OnAccessListener;

import java.util.ArrayList;

/**
 * Shows one row per AccessModel with a checkbox. A tap stores the new checkbox state in the
 * model, then hands the model to OnAccessListener.
 */
public class AccessAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AccessModel> accessModelArrayList;
    private LayoutInflater layoutInflater;
    private OnAccessListener onAccessListener;

    public AccessAdapter(Context context, ArrayList<AccessModel>accessModelArrayList, OnAccessListener onAccessListener){
        this.context=context;
        this.accessModelArrayList=accessModelArrayList;
        this.onAccessListener=onAccessListener;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return accessModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return accessModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.layout_access,parent,false);
            viewHolder.textView=(TextView)convertView.findViewById(R.id.tv_promoter);
            viewHolder.checkBox=(CheckBox)convertView.findViewById(R.id.p_chk);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        final AccessModel accessModel=accessModelArrayList.get(position);
        if(accessModel!=null){
            viewHolder.textView.setText(accessModel.getId());
            // The checked state is read from the model on every bind.
            viewHolder.checkBox.setChecked(accessModel.is_access());
            // A click listener is used instead of a checked-change listener, so the setChecked
            // call during binding never fires the callback. The listener is replaced on each bind,
            // so a recycled row updates the model it now shows rather than the one it showed
            // before.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox has already toggled by the time onClick runs, so isChecked
                    // gives the new state.
                    accessModel.setIs_access(((CheckBox) view).isChecked());
                    if(onAccessListener!=null){
                        onAccessListener.onAccess(accessModel);
                    }
                }
            });
        }
        
        return convertView;
    }

    private class ViewHolder{
        TextView textView;
        CheckBox checkBox;
    }

}
