package com.elletor.utils.widget;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickableTextViewTest {

    @Test
    public void tappedLinkTagAndNameReachTheirListeners() {
        final List<String> clicks = new ArrayList<String>();
        ClickableTextView view = new ClickableTextView(RuntimeEnvironment.getApplication());
        // One listener interface serves links, # tags and @ names alike.
        view.setHttpListener(new ClickableTextView.OnHttpClickedListener() {
            public void onHttpClicked(String text) {
                clicks.add("http " + text);
            }
        });
        view.setSharpListener(new ClickableTextView.OnHttpClickedListener() {
            public void onHttpClicked(String text) {
                clicks.add("sharp " + text);
            }
        });
        view.setAtSignListener(new ClickableTextView.OnHttpClickedListener() {
            public void onHttpClicked(String text) {
                clicks.add("at " + text);
            }
        });
        // The text holds one of each kind; the final period follows the link but must not become
        // part of it.
        view.setTextClickable("Neige fraiche #poudreuse avec @SnowPortal : http://www.snowportal.example/meteo.");

        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one span per link, tag or name; plain words get none.
        assertEquals(3, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(view);
        }
        // Each span reaches exactly one listener.
        assertEquals(3, clicks.size());
        // Listeners get the matched text with its # or @ prefix, and the link without the closing
        // period.
        assertEquals(true, clicks.contains("http http://www.snowportal.example/meteo"));
        assertEquals(true, clicks.contains("sharp #poudreuse"));
        assertEquals(true, clicks.contains("at @SnowPortal"));
    }
}
