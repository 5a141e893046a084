/*
 * Scales a view tree in place by one factor, recursing depth first through each ViewGroup.
 * Positive fixed sizes, all four margins, padding and, for text views, the pixel text size are
 * multiplied and cast to int.
 */
package com.jaltalin.startpage;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales a layout made for the design size: fixed sizes, margins, padding and text sizes of a
 * view and all its children are multiplied by one factor.
 */
public class SCScalingUtil {

    public static void scaleViewAndChildren(View root, float scale) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params != null) {
            // Only positive sizes scale: MATCH_PARENT and WRAP_CONTENT are negative constants and
            // must stay as they are, and 0 stays 0.
            if (params.width > 0) {
                // The cast truncates; e.g. width 101 at scale 0.5 gives 50.
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = (int) (margins.leftMargin * scale);
                margins.topMargin = (int) (margins.topMargin * scale);
                margins.rightMargin = (int) (margins.rightMargin * scale);
                margins.bottomMargin = (int) (margins.bottomMargin * scale);
            }
            root.setLayoutParams(params);
        }
        root.setPadding((int) (root.getPaddingLeft() * scale), (int) (root.getPaddingTop() * scale),
                (int) (root.getPaddingRight() * scale), (int) (root.getPaddingBottom() * scale));
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            // getTextSize is in pixels, so setting the result in COMPLEX_UNIT_PX keeps the factor
            // exact; e.g. 30 px at 1.5 becomes 45 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleViewAndChildren(group.getChildAt(i), scale);
            }
        }
    }
}
