/*
 * Full-screen image viewer popup: show(url) loads the url into a zoomable SketchImageView and
 * shows the window at the top-left of parent's window, and a tap on the image closes it.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.common;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow;

import me.panpf.sketch.SketchImageView;

public class PopPicture {

    private View view;
    private CommonPopupWindow mCommonPopupWindow;
    private View parent;
    private SketchImageView sketchImageView;

    public PopPicture(Context mContext,  View parentView) {
        initPop(mContext);
        // Set after initPop because only show() needs it.
        parent=parentView;
    }

    private void initPop(Context mContext) {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_picture, null);
        mCommonPopupWindow = new CommonPopupWindow.Builder(mContext)
                .setView(view)
                .setWidthAndHeight(MATCH_PARENT, MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();
        sketchImageView=view.findViewById(R.id.sketchImageView);
        // Zoom is turned on so the user can pinch-scale the image.
        sketchImageView.setZoomEnabled(true);
        sketchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonPopupWindow.dismiss();
            }
        });
    }

    public void show(String url){
        // Loading starts before the window is shown, so the image can appear as soon as it loads.
        sketchImageView.displayImage(url);
        mCommonPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

}
