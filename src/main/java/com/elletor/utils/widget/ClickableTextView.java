/*
 * Turns web links, #words and @words in shown text into tappable spans and passes each tapped word
 * to its own listener. Setting a listener turns its kind on, so the setters must run before
 * setTextClickable. That method marks each match with an InternalURLSpan, whose click goes through
 * handleLinkClicked to pick a listener by the text's prefix.
 */
package com.elletor.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickableTextView extends TextView {
    public ClickableTextView(Context context) {
        super(context);
        initialisationsTextView();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialisationsTextView();
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialisationsTextView();
    }

    /**
     * Each flag is set only by its listener setter and is never cleared; setTextClickable builds
     * its pattern list from these flags.
     */
    private boolean isSharpEnabled, isHttpEnabled, isAtSignEnabled;

    private OnHttpClickedListener mHttpListener, mSharpListener, mAtSignListener;

    public void setTextClickable(String text) {
        setText(text);
        ArrayList<String> regexes = new ArrayList<String>();
        if (isHttpEnabled)
            regexes.add("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])");
        if (isSharpEnabled)
            regexes.add("#[\\w]+");
        if (isAtSignEnabled)
            regexes.add("@[\\w]+");

        Pattern pattern;
        for (String regex : regexes) {
            pattern = Pattern.compile(regex);
            // The matcher reads the text as it is now, which already has the spans from earlier
            // patterns; the characters, and so the offsets, are unchanged.
            Matcher matcher = pattern.matcher(getText());
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Copying getText() keeps the spans added so far, so each match adds to them
                // instead of replacing them.
                SpannableString spannable = new SpannableString(getText());
                InternalURLSpan span = new InternalURLSpan();
                // Taken from the String argument, which has the same characters as the shown text
                // because setText was given that string.
                span.text = text.substring(start, end);
                spannable.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannable);
            }
        }
    }

    private void initialisationsTextView() {
        setLinkTextColor(Color.BLUE);
        setLinksClickable(true);
        // LinkMovementMethod delivers taps to ClickableSpan.onClick; setFocusable(false) comes
        // after it because setting a movement method can make the view focusable.
        setMovementMethod(LinkMovementMethod.getInstance());
        setFocusable(false);
    }

    class InternalURLSpan extends ClickableSpan {
        public String text;

        @Override
        public void onClick(View widget) {
            handleLinkClicked(text);
        }
    }

    public void setHttpListener(OnHttpClickedListener listener) {
        mHttpListener = listener;
        isHttpEnabled = true;
    }

    public void setSharpListener(OnHttpClickedListener listener) {
        mSharpListener = listener;
        isSharpEnabled = true;
    }

    public void setAtSignListener(OnHttpClickedListener listener) {
        mAtSignListener = listener;
        isAtSignEnabled = true;
    }

    public void handleLinkClicked(String textClicked) {
        if (textClicked.regionMatches(true, 0, "http", 0, 4)) {
            if (mHttpListener != null && isHttpEnabled)
                mHttpListener.onHttpClicked(textClicked);
        } else if (textClicked.startsWith("@")) {
            if (mAtSignListener != null && isAtSignEnabled)
                mAtSignListener.onHttpClicked(textClicked);
        } else if (textClicked.startsWith("#")) {
            if (mSharpListener != null && isSharpEnabled)
                mSharpListener.onHttpClicked(textClicked);
        }
    }

    public interface OnHttpClickedListener {
        public void onHttpClicked(String text);
    }

    public interface OnSharpClickedListener {
        public void onSharpClicked(String text);
    }

    public interface OnAtSignClickedListener {
        public void onAtSignClicked(String text);
    }
}
