/*
 * Lists registered users and lets the screen request a declaration for users who lack one. getView
 * recycles rows through a tagged ViewHolder and writes name, date, role, email and mobile. It then
 * shows either an "Added successfully" label or a declaration button, depending on is_declaration.
 * Pressing the button packs the user's username and email into a JSON string and hands it, with
 * the row position, to the ItemClick callback supplied by the caller, which does the follow-up
 * work.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ItemClick;
import com.jaltara.aunretailer.Models.RegisteredModel;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisteredAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RegisteredModel> registeredModelArrayList;
    private LayoutInflater layoutInflater;
    private ItemClick itemClick;

    public RegisteredAdapter(Context context, ArrayList<RegisteredModel> registeredModelArrayList, ItemClick itemClick) {
        this.context = context;
        this.registeredModelArrayList = registeredModelArrayList;
        this.itemClick = itemClick;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return registeredModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return registeredModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_register_inflate, parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_reg_name);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_reg_date);
            viewHolder.tv_role = (TextView) convertView.findViewById(R.id.tv_reg_role);
            viewHolder.tv_decla = (TextView) convertView.findViewById(R.id.tv_reg_decla);
            viewHolder.tv_email = (TextView) convertView.findViewById(R.id.tv_reg_email);
            viewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_reg_mobile);
            viewHolder.btn_declaration = (Button) convertView.findViewById(R.id.btn_declaration);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RegisteredModel registeredModel = registeredModelArrayList.get(position);
        // Both declaration views are hidden before binding because rows are recycled. Each branch
        // below then shows exactly one of them.
        viewHolder.tv_decla.setVisibility(View.GONE);
        viewHolder.btn_declaration.setVisibility(View.GONE);
        if (registeredModel != null) {
            viewHolder.tv_name.setText(registeredModel.getName());
            viewHolder.tv_date.setText(registeredModel.getDate());
            viewHolder.tv_role.setText("Role: " + registeredModel.getRole());
            viewHolder.tv_email.setText("Email: " + registeredModel.getEmail());
            viewHolder.tv_mobile.setText("Mobile: " + registeredModel.getMobile());

            if (registeredModel.is_declaration()) {
                viewHolder.tv_decla.setVisibility(View.VISIBLE);
                viewHolder.tv_decla.setText("Added successfully");
            } else {
                viewHolder.btn_declaration.setVisibility(View.VISIBLE);
                // A new listener replaces the old one on every bind. This way the click acts on
                // this row's model and position, not on those of the item the view showed last.
                viewHolder.btn_declaration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is checked again at click time because the model's flag may
                        // have changed since the row was bound.
                        if (!registeredModel.is_declaration()) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("retailer_id", registeredModel.getUsername());
                                jsonObject.put("email", registeredModel.getEmail());
                                itemClick.onItemClick(jsonObject.toString(), position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_name, tv_date, tv_decla, tv_role, tv_email, tv_mobile;
        Button btn_declaration;
    }
}
