/*
 * An outer list with one row per DocumentCollectionModel, showing the collection's name above a
 * horizontal RecyclerView of its images. Each bind builds a new DocumentItemsAdapter for that
 * row's collection and passes the row position, so image taps can be traced back to their
 * collection. The same upload listener goes to every nested adapter, so taps from every collection
 * reach one handler.
 */
package com.jaltara.aunretailer.EzCred;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltara.aunretailer.R;

import java.util.ArrayList;

class DocumentTypeListAdapter extends RecyclerView.Adapter<DocumentTypeListAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<DocumentCollectionModel> mDocumentCollections;
    private final UploadDocumentsFragment.OnUploadDocumentsFragmentInteractionListener mListener;

    DocumentTypeListAdapter(Context context, ArrayList<DocumentCollectionModel> documentCollections,
                            UploadDocumentsFragment.OnUploadDocumentsFragmentInteractionListener listener) {
        mContext = context;
        mListener = listener;
        mDocumentCollections = documentCollections;
    }

    @Override
    public int getItemCount() {
        return mDocumentCollections.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.textViewDocumentType.setText(mDocumentCollections.get(position).getName());
        // The nested adapter is replaced on every bind, so a recycled row never shows images from
        // the collection it held before.
        setImagesAdapter(holder.recyclerViewDocuments, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.document_type_adapter_item, parent, false);
        return new MyViewHolder(view);
    }

    private void setImagesAdapter(RecyclerView recyclerViewDocuments, int position) {
        // A new layout manager and adapter are created on each bind, not reused from the holder.
        // The collection object is shared, so changes to its document list show on the next bind.
        DocumentItemsAdapter mDocumentItemsAdapter = new DocumentItemsAdapter(mContext, mDocumentCollections.get(position), position, mListener);
        recyclerViewDocuments.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewDocuments.setAdapter(mDocumentItemsAdapter);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDocumentType;
        /**
         * The nested horizontal list that setImagesAdapter fills on each bind.
         */
        private final RecyclerView recyclerViewDocuments;

        MyViewHolder(View view) {
            super(view);
            textViewDocumentType = (TextView) view.findViewById(R.id.textViewDocumentType);
            recyclerViewDocuments = (RecyclerView) view.findViewById(R.id.recyclerViewDocuments);
        }
    }
}
