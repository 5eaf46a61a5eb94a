package com.bravevel.caretel.fragments.PatientRecords;

import android.os.Bundle;

import com.bravevel.caretel.R;
import com.bravevel.caretel.fragments.BaseFragment;

/**
 * Implementation of PDF viewer fragment
 */
public class PDFViewerFragment extends BaseFragment {
    /**
     * Bundle key for the file path passed through newInstance.
     */
    private static String FILE_PATH = "FilePath";
    private String filePath;

    /**
     * This method is used to create new instance of pdf viewer
     * @param file_path is the name of the file path to be passed.
     * @return instance of {@link PDFViewerFragment}
     */
    public static PDFViewerFragment newInstance(String file_path) {
        // Creating through newInstance keeps the path in the arguments, so it survives the
        // fragment being recreated.
        PDFViewerFragment fragment = new PDFViewerFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, file_path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_pdf_viewer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // filePath stays null when the fragment was created without arguments.
            filePath = getArguments().getString(FILE_PATH);
        }
    }
}
