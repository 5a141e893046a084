package com.jaltalin.notchlib;

import android.graphics.Rect;

import java.util.List;

/**
 * Types of the notch (display cutout) query: the callback and the answer it gets.
 */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        /** The cutout areas in screen pixels; empty without a notch. */
        public List<Rect> notchRects;
    }
}
