/*
 * Shows a PDF stored on the device. The path arrives as the "pdf_file" intent extra and is handed
 * to the PDFView library, which reads and renders the file itself.
 */
package com.bravevel.caretel.activities.waitingroom;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.bravevel.caretel.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PdfStorageViewsActivity extends AppCompatActivity {

    //  declaring views

    private PDFView pdfviewers;
    private String pdf;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_views);
        //initializing views
        pdfviewers = findViewById(R.id.pdfviewers);
        if (getIntent().hasExtra("pdf_file")) {
            pdf = getIntent().getStringExtra("pdf_file");
            Log.d("pdf_file", "pdf_file" + pdf);
        }
        // The extra is a filesystem path, not a content URI, since it goes straight into a File.
        file = new File(pdf);

        pdfviewers.fromFile(file)
                .load();

    }
}
