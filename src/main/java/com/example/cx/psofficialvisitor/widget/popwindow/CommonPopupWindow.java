/*
 * Builds popups through a Builder and dims the host window while one shows. create() turns the
 * Builder's content, size, touch, animation and dim settings into a popup and hands the content
 * view to ViewInterface. Both show overrides lower the window's alpha to the dim level when it is
 * below 1, and dismiss sets it back to 1. Dimming needs an Activity context; any other context
 * leaves the window untouched.
 */
package com.example.cx.psofficialvisitor.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow built from a layout (or a ready view). The screens dim their window before showing
 * one; dismissing it (by code, back or an outside touch) brings the window back to full
 * brightness. {@link Builder#setBackGroundLevel} dims it on show.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context context;
    private final float backgroundLevel;

    /**
     * Private, so popups come only from Builder.create().
     */
    private CommonPopupWindow(Context context, View contentView, int width, int height, float backgroundLevel) {
        super(contentView, width, height);
        this.context = context;
        this.backgroundLevel = backgroundLevel;
    }

    private void setWindowAlpha(float alpha) {
        // Only an Activity has a window to change.
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Levels of 1 or more skip dimming; a level of 0.5 halves the window's alpha.
        if (backgroundLevel < 1f) {
            setWindowAlpha(backgroundLevel);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (backgroundLevel < 1f) {
            setWindowAlpha(backgroundLevel);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, so alpha goes back to 1 even if showing did not dim.
        setWindowAlpha(1f);
    }

    /** Called once with the inflated layout, to find its views and set their listeners. */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int layoutResId;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private boolean outsideTouchable = true;
        /**
         * -1 means unset, and create() then keeps PopupWindow's default animation.
         */
        private int animationStyle = -1;
        /**
         * The default of 1 leaves the window undimmed.
         */
        private float backgroundLevel = 1f;
        private ViewInterface viewInterface;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            // The two setView overloads clear each other, so the last call wins; a ready view
            // reaches ViewInterface with layoutResId 0.
            this.layoutResId = 0;
            return this;
        }

        public Builder setView(int layoutResId) {
            this.view = null;
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /** Window alpha while shown, 0 (black) to 1 (not dimmed). */
        public Builder setBackGroundLevel(float level) {
            this.backgroundLevel = level;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            this.viewInterface = viewInterface;
            return this;
        }

        public CommonPopupWindow create() {
            // Without a ready view, the layout is inflated with no parent, so one setView call is
            // needed before create().
            View content = view != null ? view : LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow popup = new CommonPopupWindow(context, content, width, height, backgroundLevel);
            // Focusable, so the popup takes key input such as back while shown.
            popup.setFocusable(true);
            popup.setOutsideTouchable(outsideTouchable);
            // a background is what lets an outside touch reach the window and dismiss it
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            if (viewInterface != null) {
                // Called once per create(), after the popup is configured and before it is
                // returned.
                viewInterface.getChildView(content, layoutResId);
            }
            return popup;
        }
    }
}
