/*
 * Opens PdfActivity with a title extra and checks that the title view shows it, that the PDF view
 * holds one page and that the exit button finishes the activity.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.rensaza.map.R;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
    @Test
    public void opensTheTitledDocumentAndExits() {
        Intent intent = new Intent().putExtra("title", "隐私权政策");
        // setup takes the activity through its lifecycle to resumed, and the page count is read
        // straight afterwards without idling the looper.
        ActivityController<PdfActivity> controller = Robolectric.buildActivity(PdfActivity.class, intent).setup();
        PdfActivity activity = controller.get();
        assertEquals("隐私权政策", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(1, ((PDFView) activity.findViewById(R.id.pdfview)).getPageCount());
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
