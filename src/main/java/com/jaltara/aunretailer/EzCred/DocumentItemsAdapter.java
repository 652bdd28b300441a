/*
 * A horizontal list of the images in one document collection, each showing a name, a thumbnail and
 * an upload overlay. The thumbnail comes from the user's image path when one is set, otherwise
 * from the sample path. The image's upload progress value picks the overlay state: -2 hides the
 * overlay and bar, any other negative value shows a full bar in the fail colour, and 0 to 100
 * shows green progress. Tapping a thumbnail passes the image model and the collection's index in
 * the outer list to the upload listener.
 */
package com.jaltara.aunretailer.EzCred;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utils;

class DocumentItemsAdapter extends RecyclerView.Adapter<DocumentItemsAdapter.MyViewHolder> {
    private Context mContext;
    private DocumentCollectionModel mDocumentCollectionModel;
    private final UploadDocumentsFragment.OnUploadDocumentsFragmentInteractionListener mListener;
    /**
     * Index of this collection in the outer DocumentTypeListAdapter; it is passed back on taps so
     * the listener knows which collection the image belongs to.
     */
    private final int mPosition;

    DocumentItemsAdapter(Context context, DocumentCollectionModel documentCollectionModel, int position,
                         UploadDocumentsFragment.OnUploadDocumentsFragmentInteractionListener listener) {
        mContext = context;
        mDocumentCollectionModel = documentCollectionModel;
        mPosition = position;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDocumentCollectionModel.getDocuments().size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        EzCredImageModel ezCredImageModel = mDocumentCollectionModel.getDocuments().get(position);
        // Every load is fitted to a 144 by 250 pixel size.
        final RequestOptions myOptions = new RequestOptions().fitCenter().override(144, 250);
        if (ezCredImageModel.getUserImagePath() != null) {
            // Paths that start with "/media" get Utils.EZCRED_IMAGE_URI put in front of them; any
            // other user path goes to Glide unchanged.
            if (ezCredImageModel.getUserImagePath().startsWith("/media")) {
                Glide.with(mContext)
                        .asBitmap()
                        .apply(myOptions)
                        .load(Utils.EZCRED_IMAGE_URI + ezCredImageModel.getUserImagePath())
                        .into(holder.imageViewDocument);
            } else {
                Glide.with(mContext).asBitmap().apply(myOptions).load(ezCredImageModel.getUserImagePath()).into(holder.imageViewDocument);
            }

        } else if (ezCredImageModel.getSample_path() != null) {
            // Used only when the user path is null. If both paths are null, nothing is loaded into
            // the view.
            Glide.with(mContext).asBitmap().apply(myOptions).load(Utils.EZCRED_IMAGE_URI + ezCredImageModel.getSample_path()).into(holder.imageViewDocument);
        }


        // The overlay is made visible first, so every branch below starts from the same state on a
        // recycled row.
        holder.imageViewLayover.setVisibility(View.VISIBLE);
        if (ezCredImageModel.getUploadProgress() < 0) {
            // -2 is the only negative value that hides both the overlay and the bar.
            if (ezCredImageModel.getUploadProgress() == -2) {
                holder.imageViewLayover.setVisibility(View.GONE);
                holder.uploadProgress.setVisibility(View.GONE);
            } else {
                // Any other negative value, such as -1, shows a full bar in the fail colour with
                // the overlay still visible.
                holder.uploadProgress.setProgress(100);
                holder.uploadProgress.setVisibility(View.VISIBLE);
                holder.uploadProgress.getProgressDrawable().setColorFilter(
                        ContextCompat.getColor(mContext, R.color.progress_fail), PorterDuff.Mode.SRC_IN);

            }

        } else if (ezCredImageModel.getUploadProgress() >= 0) {
            // A value of 0 or more shows a green bar at that value and clears the overlay image.
            // At 40 the bar is 40% full and the cleared overlay stays in place; only exactly 100
            // hides the overlay.
            holder.uploadProgress.setVisibility(View.VISIBLE);
            holder.imageViewLayover.setImageResource(android.R.color.transparent);
            holder.uploadProgress.setProgress(ezCredImageModel.getUploadProgress());
            holder.uploadProgress.getProgressDrawable().setColorFilter(
                    ContextCompat.getColor(mContext, R.color.progress_green), PorterDuff.Mode.SRC_IN);
            if (ezCredImageModel.getUploadProgress() == 100)
                holder.imageViewLayover.setVisibility(View.GONE);
        }
        holder.textViewImageName.setText(ezCredImageModel.getDocument_name());


        // The lambda captures this row's image model and the collection index, so a tap always
        // reports the image that was bound here.
        holder.imageViewDocument.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onAddImageForCollection(ezCredImageModel, mPosition);
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.document_adapter_item, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageViewDocument;
        private final ProgressBar uploadProgress;
        private final ImageView imageViewLayover;
        private final TextView textViewImageName;

        MyViewHolder(View view) {
            super(view);
            imageViewDocument = (ImageView) view.findViewById(R.id.imageViewDocument);
            uploadProgress = (ProgressBar) view.findViewById(R.id.uploadProgress);
            imageViewLayover = (ImageView) view.findViewById(R.id.imageViewLayover);
            textViewImageName = (TextView) view.findViewById(R.id.textViewImageName);
        }
    }
}
