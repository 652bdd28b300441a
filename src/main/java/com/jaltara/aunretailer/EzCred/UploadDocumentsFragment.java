/*
 * Shows the documents to photograph, grouped into three fixed collections, and uploads each photo
 * as it comes back. onCreate builds the collections, with each entry starting at its sample image
 * and progress -2. onCreateView hands them to DocumentTypeListAdapter along with the host
 * listener. The host returns a photographed entry through updateData, which marks it at progress 0
 * and starts ImageUploadService with its positions. The receiver then writes each broadcast
 * progress into the entry at those positions, so mDocumentCollections is shared by updateData, the
 * receiver and the adapter.
 */
package com.jaltara.aunretailer.EzCred;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltara.aunretailer.R;

import java.util.ArrayList;

/**
 * Document step of the form: one row per document collection, one thumbnail per document. A tap
 * goes to the host (sample dialog, then camera); the photo comes back through updateData and is
 * uploaded by ImageUploadService, whose progress broadcasts update the thumbnail.
 */
public class UploadDocumentsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    /**
     * Prefix of every sample picture path, with the file name appended, as in
     * /media/ezcred/samples/pan_card.jpg.
     */
    private static final String SAMPLE_PATH = "/media/ezcred/samples/";
    private EzCredRetailerModel mEzCredRetailerModel;
    private OnUploadDocumentsFragmentInteractionListener mListener;
    /**
     * Built once per fragment instance in onCreate, so progress survives view recreation but is
     * rebuilt when the fragment itself is recreated.
     */
    private ArrayList<DocumentCollectionModel> mDocumentCollections;
    private DocumentTypeListAdapter mDocumentTypeListAdapter;

    public UploadDocumentsFragment() {
    }

    public static UploadDocumentsFragment newInstance(EzCredRetailerModel ezCredRetailerModel) {
        UploadDocumentsFragment fragment = new UploadDocumentsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, ezCredRetailerModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEzCredRetailerModel = getArguments().getParcelable(ARG_PARAM1);
        }
        // Three collections of two documents each; collection positions 0, 1 and 2 are the ones
        // updateData and the broadcasts use.
        mDocumentCollections = new ArrayList<>();
        ArrayList<EzCredImageModel> kyc = new ArrayList<>();
        // The flag is stored with each entry through setId_required; it is true only for PAN,
        // Aadhaar and GST.
        kyc.add(getImageModel("PAN Card", "pan_card.jpg", true));
        kyc.add(getImageModel("Aadhaar Card", "aadhaar_card.jpg", true));
        mDocumentCollections.add(new DocumentCollectionModel("Owner KYC", kyc));
        ArrayList<EzCredImageModel> shop = new ArrayList<>();
        shop.add(getImageModel("GST Certificate", "gst_certificate.jpg", true));
        shop.add(getImageModel("Shop Establishment Certificate", "shop_establishment.jpg", false));
        mDocumentCollections.add(new DocumentCollectionModel("Shop Proof", shop));
        ArrayList<EzCredImageModel> bank = new ArrayList<>();
        bank.add(getImageModel("Cancelled Cheque", "cancelled_cheque.jpg", false));
        bank.add(getImageModel("Bank Statement", "bank_statement.jpg", false));
        mDocumentCollections.add(new DocumentCollectionModel("Bank Proof", bank));
    }

    /** A document not yet photographed: sample picture only, no progress shown (-2). */
    private EzCredImageModel getImageModel(String documentName, String imageName, boolean idRequired) {
        EzCredImageModel ezCredImageModel = new EzCredImageModel(SAMPLE_PATH + imageName, -2);
        ezCredImageModel.setDocument_name(documentName);
        ezCredImageModel.setImg_name(imageName);
        ezCredImageModel.setId_required(idRequired);
        return ezCredImageModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; a progress broadcast sent meanwhile is not seen, and the
        // thumbnail keeps its last progress.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mImageUploadProgressReceiver, new IntentFilter(ImageUploadService.ACTION));
        if (mListener != null) {
            // Step number this fragment passes to the host's toolbar.
            mListener.setToolbar(5);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImageUploadProgressReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_documents, container, false);
        RecyclerView recyclerViewDocumentTypes = view.findViewById(R.id.recyclerViewDocumentTypes);
        // onAttach has already set mListener by this point, so the adapter gets the attached
        // host's listener.
        mDocumentTypeListAdapter = new DocumentTypeListAdapter(getActivity(), mDocumentCollections, mListener);
        recyclerViewDocumentTypes.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewDocumentTypes.setAdapter(mDocumentTypeListAdapter);
        Button buttonUploadDocumentsNext = view.findViewById(R.id.buttonUploadDocumentsNext);
        // Passes the model as received; nothing from mDocumentCollections is written into it here.
        buttonUploadDocumentsNext.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUploadDocumentsNextClick(mEzCredRetailerModel);
            }
        });
        return view;
    }

    /**
     * Called by the host with the photographed document (the same model the tap handed over, now
     * holding the local path and document id); it is uploaded for the retailer.
     */
    public void updateData(int collectionPosition, EzCredImageModel ezCredImageModel) {
        // indexOf matches by equals, so the model must equal an entry of that collection. The
        // position goes into the intent so the receiver can find the entry again.
        int itemPosition = mDocumentCollections.get(collectionPosition).getDocuments().indexOf(ezCredImageModel);
        // Set before notifyItemChanged so the thumbnail shows the upload as started.
        ezCredImageModel.setUploadProgress(0);
        // Rows are whole collections, so the full row of thumbnails is rebound.
        mDocumentTypeListAdapter.notifyItemChanged(collectionPosition);
        Intent service = new Intent(getActivity(), ImageUploadService.class);
        service.putExtra("image", ezCredImageModel);
        service.putExtra("collectionPosition", collectionPosition);
        service.putExtra("itemPosition", itemPosition);
        // Needs the retailer model that was passed to newInstance.
        service.putExtra("username", mEzCredRetailerModel.getRetailerUsername());
        getActivity().startService(service);
    }

    private BroadcastReceiver mImageUploadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EzCredImageModel ezCredImageModel = intent.getParcelableExtra("image");
            // Missing position extras default to 0, which points at the first document of the
            // first collection.
            int collectionPosition = intent.getIntExtra("collectionPosition", 0);
            int itemPosition = intent.getIntExtra("itemPosition", 0);
            // Only the progress is copied into the stored entry; the broadcast image itself is not
            // kept.
            mDocumentCollections.get(collectionPosition).getDocuments().get(itemPosition)
                    .setUploadProgress(ezCredImageModel.getUploadProgress());
            mDocumentTypeListAdapter.notifyItemChanged(collectionPosition);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement this interface fails with a RuntimeException.
        if (context instanceof OnUploadDocumentsFragmentInteractionListener) {
            mListener = (OnUploadDocumentsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so this fragment makes no further callbacks to a detached activity; the adapter
        // was given the earlier reference.
        mListener = null;
    }

    public interface OnUploadDocumentsFragmentInteractionListener {
        void onAddImageForCollection(EzCredImageModel ezCredImageModel, int collectionPosition);

        void onUploadDocumentsNextClick(EzCredRetailerModel ezCredRetailerModel);

        void setToolbar(int type);
    }
}
