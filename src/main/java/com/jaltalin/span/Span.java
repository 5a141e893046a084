/*
 * Joins text parts into one spannable string for a TextView, each part keeping its own colour,
 * underline and click listener. impl starts an empty list, builder makes a part, append adds parts
 * in order, and into lays them end to end, setting each part's spans over its own range.
 */
package com.jaltalin.span;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one styled text from parts: Span.impl().append(Span.builder("a").textColor(c)...)
 * .into(textView). A part with a click listener becomes a link.
 */
public class Span {
    private final List<Builder> parts = new ArrayList<>();

    public interface OnClickSpanListener {
        void onClick(String text, View view);
    }

    public static Span impl() {
        return new Span();
    }

    public static Builder builder(String text) {
        return new Builder(text);
    }

    public Span append(Builder part) {
        parts.add(part);
        return this;
    }

    /** Sets the joined text on the view and makes its links clickable. */
    public void into(TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        boolean hasLink = false;
        for (final Builder part : parts) {
            // start and end bound this part in the joined text; e.g. parts "ab" then "cde" get the
            // ranges 0 to 2 and 2 to 5.
            int start = text.length();
            text.append(part.text);
            int end = text.length();
            if (part.color != null) {
                // EXCLUSIVE_EXCLUSIVE keeps the span from spreading onto text inserted at its
                // edges.
                text.setSpan(new ForegroundColorSpan(part.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (part.underline) {
                text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (part.listener != null) {
                hasLink = true;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The listener gets this part's own text, not the whole joined string.
                        part.listener.onClick(part.text, widget);
                    }

                    // Left empty so the default link colour and underline are not applied;
                    // otherwise every clickable part would look like a link whatever its builder
                    // set.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // the part's own colour and underline spans style it
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        // LinkMovementMethod routes touches to the ClickableSpans, and the transparent highlight
        // hides the tap background; both are skipped when no part is clickable.
        if (hasLink) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    public static class Builder {
        private final String text;
        /**
         * An Integer, so null means no colour span at all, apart from any colour value.
         */
        private Integer color;
        private boolean underline;
        private OnClickSpanListener listener;

        Builder(String text) {
            this.text = text;
        }

        public Builder textColor(int color) {
            this.color = color;
            return this;
        }

        public Builder underLine() {
            this.underline = true;
            return this;
        }

        public Builder click(OnClickSpanListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
