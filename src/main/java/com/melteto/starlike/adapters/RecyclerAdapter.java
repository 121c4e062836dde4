package com.melteto.starlike.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.melteto.starlike.MainActivity;
import com.melteto.starlike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the packages; tapping a row opens a dialog that checks the target and posts an order.
 * mContext must be a MainActivity: orders go through its request queue, and both response paths
 * cast it to refresh the user info.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.AdapterHolder> {
    private final AppCompatActivity mContext;
    private final ArrayList<ModelProducts> modelProductsArrayList;
    private final String deviceId;

    public RecyclerAdapter(AppCompatActivity context, ArrayList<ModelProducts> modelProductsArrayList, String deviceId) {
        this.modelProductsArrayList = modelProductsArrayList;
        mContext=context;
        this.deviceId = deviceId;
    }

    /**
     * Posts one order to api_url + "SaveOrder" as form fields. Success and failure both dismiss
     * the progress dialog and refresh the user info, so the shown balance follows whatever the
     * server recorded.
     */
    private void PostSend(String postLink, String sendCount, String postType, String productId) {
        final ProgressDialog progressDialog = new ProgressDialog(mContext, R.style.VegaDialog);
        progressDialog.setTitle("");
        progressDialog.setMessage(mContext.getString(R.string.please_wait));
        progressDialog.show();
        RequestQueue requestQueue = ((MainActivity) mContext).requestQueue;
        StringRequest sr = new StringRequest(Request.Method.POST, mContext.getString(R.string.api_url) + "SaveOrder", response -> {
            progressDialog.dismiss();
            // The server's raw response text is shown to the user as is.
            Toast.makeText(mContext, response + "", Toast.LENGTH_LONG).show();
            ((MainActivity) mContext).getUserInfo();
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(mContext, mContext.getString(R.string.status_failed), Toast.LENGTH_SHORT).show();
            ((MainActivity) mContext).getUserInfo();
        }) {
            // getParams builds the POST body. send_count is the leading number of the package
            // title, not a value the user types.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("device_id", deviceId);
                map.put("product_id", productId);
                map.put("send_link", postLink);
                map.put("send_count", sendCount);
                map.put("type", postType);
                return map;
            }
        };
        // The first argument is the timeout in milliseconds: 999999999 ms is about 11.6 days.
        // Retry count and backoff keep Volley's defaults.
        sr.setRetryPolicy(new DefaultRetryPolicy(999999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sr);
    }

    /**
     * Builds the send dialog for one package type. For a type not listed below, the title stays
     * unset and the send button gets no listener, so only the close icon does anything.
     */
    public void SendDialog(String type, final String number, final String productId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.VegaDialog);
        final View view = mContext.getLayoutInflater().inflate(R.layout.dialog_senit, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView sTitle = view.findViewById(R.id.sendTitle);
        final EditText editLink = view.findViewById(R.id.editTextLink);
        // "likes", "postsave" and "video" need a valid URL that contains the checked domain.
        // "followers" needs the opposite: a bare username.
        switch (type) {
            case "likes":
                sTitle.setText(String.format("%s %s", number, mContext.getString(R.string.send_likes)));
                Button likesButton = view.findViewById(R.id.btnSend);
                likesButton.setOnClickListener(v -> {
                    if (editLink.getText().toString().isEmpty()) {
                        editLink.setError(mContext.getString(R.string.edittext_required));
                    } else if (!URLUtil.isValidUrl(editLink.getText().toString()) || !editLink.getText().toString().contains("instagram.com")) {
                        editLink.setError(mContext.getString(R.string.edittext_url_required));
                    } else {
                        // The input dialog closes first; PostSend then shows its own progress
                        // dialog.
                        dialog.dismiss();
                        PostSend(editLink.getText().toString(), number, type, productId);
                    }
                });
                break;
            case "postsave":
                sTitle.setText(String.format("%s %s", number, mContext.getString(R.string.send_saved_post)));
                Button postSaveButton = view.findViewById(R.id.btnSend);
                postSaveButton.setOnClickListener(v -> {
                    if (editLink.getText().toString().isEmpty()) {
                        editLink.setError(mContext.getString(R.string.edittext_required));
                    } else if (!URLUtil.isValidUrl(editLink.getText().toString()) || !editLink.getText().toString().contains("instagram.com")) {
                        editLink.setError(mContext.getString(R.string.edittext_url_required));
                    } else {
                        dialog.dismiss();
                        PostSend(editLink.getText().toString(), number, type, productId);
                    }
                });
                break;
            case "followers":
                sTitle.setText(String.format("%s %s", number, mContext.getString(R.string.send_followers)));
                editLink.setHint(mContext.getString(R.string.username));
                Button followersButton = view.findViewById(R.id.btnSend);
                followersButton.setOnClickListener(v -> {
                    if (editLink.getText().toString().isEmpty()) {
                        editLink.setError(mContext.getString(R.string.edittext_required));
                    } else if (URLUtil.isValidUrl(editLink.getText().toString()) || editLink.getText().toString().contains("instagram.com")) {
                        editLink.setError(mContext.getString(R.string.edittext_username_required));
                    } else {
                        dialog.dismiss();
                        PostSend(editLink.getText().toString(), number, type, productId);
                    }
                });
                break;
            case "video":
                sTitle.setText(String.format("%s %s", number, mContext.getString(R.string.send_video_view)));
                Button videoButton = view.findViewById(R.id.btnSend);
                videoButton.setOnClickListener(v -> {
                    if (editLink.getText().toString().isEmpty()) {
                        editLink.setError(mContext.getString(R.string.edittext_required));
                    } else if (!URLUtil.isValidUrl(editLink.getText().toString()) || !editLink.getText().toString().contains("instagram.com")) {
                        editLink.setError(mContext.getString(R.string.edittext_url_required));
                    } else {
                        dialog.dismiss();
                        PostSend(editLink.getText().toString(), number, type, productId);
                    }
                });
                break;

        }
        // The close icon dismisses the dialog without sending, whatever the type.
        ImageView close = view.findViewById(R.id.sendClose);
        close.setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    public int getItemCount() {
        return modelProductsArrayList.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull AdapterHolder holder, final int position) {

        // The title must contain at least one space. "1000 Likes" gives number "1000" and text
        // "Likes"; any third word is dropped.
        final String[] words = modelProductsArrayList.get(position).getProTitle().split(" ");
        String number = words[0];
        String text = words[1];

        Spannable textSize = new SpannableString(text);
        Spannable numberSize = new SpannableString(number);
        // AbsoluteSizeSpan(int) is in pixels. The number is drawn at 70 px, twice the 35 px used
        // for the label.
        numberSize.setSpan(new AbsoluteSizeSpan(70),0,number.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textSize.setSpan(new AbsoluteSizeSpan(35),0,text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Number and label go on separate lines.
        holder.titleText.setText(TextUtils.concat(numberSize,"\n",textSize));

        // Credit value and credit label are joined with no separator, so "50" plus the label
        // resource reads as one string.
        holder.creditText.setText(String.format("%s%s", modelProductsArrayList.get(position).getProCredit(), mContext.getResources().getString(R.string.credit)));
        // The count sent with the order is the title's first word, so editing a package title
        // changes the ordered amount.
        holder.packageLayout.setOnClickListener(v -> SendDialog(modelProductsArrayList.get(position).getProType(), number, modelProductsArrayList.get(position).getProId()));
    }

    @NonNull
    @Override
    public AdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_packages, parent, false);
        return new AdapterHolder(itemView);
    }

    /**
     * Caches the three child views, looked up once per inflated item.
     */
    static class AdapterHolder extends RecyclerView.ViewHolder {

        RelativeLayout packageLayout;
        TextView titleText,creditText;

        AdapterHolder(View itemView) {
            super(itemView);

            packageLayout = itemView.findViewById(R.id.prLayout);
            titleText = itemView.findViewById(R.id.prTitle);
            creditText = itemView.findViewById(R.id.prCredit);
        }
    }
}
