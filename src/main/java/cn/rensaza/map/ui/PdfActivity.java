/*
 * Full-screen viewer for a bundled PDF. The intent's "title" extra is both the heading text and
 * the asset name: "服务条款" opens the asset "服务条款.pdf". The exit button returns through the normal
 * back handling.
 */
package cn.rensaza.map.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.rensaza.map.R;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        String title = getIntent().getStringExtra("title");
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        PDFView pdfView = findViewById(R.id.pdfview);
        // The PDF opens at its first page, and the user can swipe between pages.
        pdfView.fromAsset(title+".pdf")
                .defaultPage(0)
                .enableSwipe(true)
                .load();
        findViewById(R.id.exit).setOnClickListener(v -> {
            onBackPressed();
        });
    }
}
