package com.melteto.starlike.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.melteto.starlike.R;

import java.util.ArrayList;

/**
 * Order history list. Rows are recycled, and each row's child views are kept in a ViewHolder
 * stored as the view tag.
 */
public class SiparisAdapter extends ArrayAdapter<SiparisModelleri> {

    private final Context mContext;
    private final int Resource;
    private final LayoutInflater inflater;
    private final ArrayList<SiparisModelleri> mainModels;

    public SiparisAdapter(Context context, int resource, ArrayList<SiparisModelleri> objects) {
        super(context, resource, objects);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        mainModels = objects;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // Only a freshly inflated row looks up its children. A recycled row keeps whatever an
        // earlier position set on its views until that is overwritten below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(Resource, null);
            holder.orderTypeView = convertView.findViewById(R.id.orderType);
            holder.orderCountView = convertView.findViewById(R.id.orderCount);
            holder.orderLinkView = convertView.findViewById(R.id.orderLink);
            holder.statusImageView = convertView.findViewById(R.id.statusImg);
            holder.orderLayout = convertView.findViewById(R.id.ordersLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.orderCountView.setText(mainModels.get(position).getSiparisSayisi());
        holder.orderLinkView.setText(mainModels.get(position).getSiparisLink());

        // Only "likes", "video" and "followers" set a label; any other type value leaves the text
        // view as it was.
        switch (mainModels.get(position).getSiparisTipi()) {
            case "likes":
                holder.orderTypeView.setText(mContext.getResources().getString(R.string.order_like));
                break;
            case "video":
                holder.orderTypeView.setText(mContext.getResources().getString(R.string.order_video));
                break;
            case "followers":
                holder.orderTypeView.setText(mContext.getResources().getString(R.string.order_followers));
                break;
        }

        // Status codes: "1" completed, "2" canceled, "3" waiting. Only a canceled row gets a click
        // handler, which shows the reason; a recycled row first loses the one it had.
        holder.orderLayout.setOnClickListener(null);
        switch (mainModels.get(position).getSiparisDurumu()) {
            case "1":
                holder.statusImageView.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_status_completed, null));
                break;
            case "2":
                holder.statusImageView.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_status_canceled, null));
                // Adding "" turns a null reason into the text "null" instead of passing null to
                // the toast.
                holder.orderLayout.setOnClickListener(view -> Toast.makeText(mContext, mainModels.get(position).getSiparisSebebi() + "", Toast.LENGTH_LONG).show());
                break;
            case "3":
                holder.statusImageView.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_status_waiting, null));
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout orderLayout;
        TextView orderTypeView, orderCountView, orderLinkView;
        ImageView statusImageView;
    }
}
