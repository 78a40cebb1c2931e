// Stand-in for the PDF viewer library's PDFView: its renderer (pdfium) is a native library built for
// Android devices. This view opens the document from the assets, counts its pages and draws each
// page as a plain white sheet; a missing or unreadable document is logged as the library does.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final String TAG = PDFView.class.getSimpleName();
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final Paint paint = new Paint();
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        int margin = getWidth() / 20, pageHeight = (getWidth() - 2 * margin) * 297 / 210;
        for (int i = 0; i < pageCount - currentPage; i++) {
            int top = margin + i * (pageHeight + margin);
            canvas.drawRect(margin, top, getWidth() - margin, top + pageHeight, paint);
        }
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * The flag is ignored in this stub; in the library it turns swiping between pages on or
         * off.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /**
         * Reading and page counting run synchronously on the calling thread here, whereas the
         * library decodes the document in a background task.
         */
        public void load() {
            pageCount = 0;
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                String text = out.toString("ISO-8859-1");
                if (!text.startsWith("%PDF")) throw new IOException("File not in PDF format");
                Matcher m = PAGE.matcher(text);
                while (m.find()) pageCount++;
                currentPage = Math.min(defaultPage, Math.max(0, pageCount - 1));
            } catch (IOException e) {
                Log.e(TAG, "load pdf error", e);
            }
            invalidate();
        }
    }
}
