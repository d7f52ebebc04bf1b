// Stand-in for com.pagesuite.flowtext.FlowTextView (not served): a text view whose links are
// reported to a listener instead of being opened.
package com.pagesuite.flowtext;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Unlike the library's FlowTextView, which lays its text out around its child views, this stub is
 * a plain TextView, so nothing flows around images.
 */
public class FlowTextView extends TextView {
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private OnLinkClickListener onLinkClickListener;

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof Spanned) {
            SpannableString linked = new SpannableString(text);
            for (final URLSpan span : linked.getSpans(0, linked.length(), URLSpan.class)) {
                linked.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (onLinkClickListener != null) {
                            onLinkClickListener.onLinkClick(span.getURL());
                        }
                    }
                }, linked.getSpanStart(span), linked.getSpanEnd(span), linked.getSpanFlags(span));
                linked.removeSpan(span);
            }
            text = linked;
        }
        super.setText(text, type);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    /** The size is in pixels. */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        onLinkClickListener = listener;
    }
}
