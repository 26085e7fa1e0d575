/*
 * Shows a centered card with a person's photo, name, grade, number, years and remark, plus a QR
 * code for a link, and lets the user share the card as an image. A Builder collects the strings
 * and creates the dialog. onCreate binds the views, initView fills them, and a Glide bitmap load
 * of the photo decides which QR code is drawn. Once a QR code is set, the card becomes clickable.
 * A click snapshots the card into a bitmap, saves it as a JPEG on external storage and opens a
 * share chooser. recycleBitmap releases that snapshot afterwards.
 */
package com.example.cx.psofficialvisitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.cx.psofficialvisitor.GlideApp;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.core.AppContextUtil;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.ToastUtil;
import com.google.zxing.WriterException;
import com.google.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class BusinessCardDialog extends Dialog {
    private String headPhotoUrl;
    private String name;
    private String grade;
    private String number;
    private String years;
    private String remark;
    private String qrlink;

    private CardView cvBusinessCard;
    private ImageView ivHeadPhoto;
    private TextView tvName;
    private TextView tvGrade;
    private TextView tvNumber;
    private TextView tvYears;
    private TextView tvRemark;
    private ImageView ivQrCode;
    /**
     * Kept for Glide, the media-scan broadcast and starting the share chooser. recycleBitmap sets
     * it to null.
     */
    private Context mContext;
    /**
     * Snapshot taken from the card's drawing cache in shareBusinessCard; it stays null until the
     * card is first shared.
     */
    private Bitmap businessCardBitmap;

    /**
     * Private, so the only way to create the dialog is Builder.builder. The builder's strings are
     * copied at this point, so later builder changes do not affect an existing dialog.
     */
    private BusinessCardDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.headPhotoUrl = builder.headPhotoUrl;
        this.name = builder.name;
        this.grade = builder.grade;
        this.number = builder.number;
        this.years = builder.years;
        this.remark = builder.remark;
        this.qrlink = builder.qrlink;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_business_card);
        // Throws a NullPointerException if the dialog has no window, instead of failing later on
        // the gravity call.
        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);
        cvBusinessCard = findViewById(R.id.cv_business_card);
        ivHeadPhoto = findViewById(R.id.iv_head_photo);
        tvName = findViewById(R.id.tv_name);
        tvGrade = findViewById(R.id.tv_grade);
        tvNumber = findViewById(R.id.tv_number);
        tvYears = findViewById(R.id.tv_years);
        tvRemark = findViewById(R.id.tv_remark);
        ivQrCode = findViewById(R.id.iv_qr_code);
        initView();
    }

    private void initView() {
        // The visible head photo is loaded separately by GlideUtils; the load below only fetches
        // the same URL as a bitmap for the QR code.
        GlideUtils.INSTANCE.headPhoto(mContext, headPhotoUrl, ivHeadPhoto);
        tvName.setText(name);
        tvGrade.setText(grade);
        tvNumber.setText(number);
        tvYears.setText(years);
        tvRemark.setText(remark);

        // Each outcome of this load sets a QR code and then enables sharing. A failed load or a
        // null bitmap gives a plain 500 px code; a loaded bitmap is passed into the 500x500 code
        // as well.
        GlideApp.with(mContext)
                .asBitmap()
                .load(headPhotoUrl)
                .listener(new RequestListener<Bitmap>() {
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the target below.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        try {
                            // A WriterException here leaves the QR image empty, and the card stays
                            // unclickable because setListener is skipped.
                            ivQrCode.setImageBitmap(EncodingHandler.createQRCode(qrlink, 500));
                            setListener();
                        } catch (WriterException e1) {
                            Log.e("BusinessCardDialog", "生成二维码->WriterException");
                        }
                        return true;
                    }

                    // Returning true here stops Glide from delivering the bitmap to the target,
                    // since the listener has already used it.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource == null) {
                            try {
                                ivQrCode.setImageBitmap(EncodingHandler.createQRCode(qrlink, 500));
                                setListener();
                            } catch (WriterException e) {
                                Log.e("BusinessCardDialog", "生成二维码->WriterException");
                            }
                        } else {
                            ivQrCode.setImageBitmap(EncodingHandler.createQRCode(qrlink, 500, 500, resource));
                            setListener();
                        }
                        return true;
                    }
                })
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    // Empty on purpose: the target only starts a 100x100 bitmap request, and all
                    // of the work happens in the listener.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    }
                });
    }

    /**
     * Runs once for each QR code that is set, showing a hint toast and making a click on the card
     * start the share.
     */
    private void setListener() {
        ToastUtil.showToast("点击名片可分享");
        cvBusinessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBusinessCard();
            }
        });
    }

    /**
     * 保存名片并分享
     */
    private void shareBusinessCard() {
        // The drawing cache must be enabled before buildDrawingCache, or no cache bitmap is
        // produced.
        cvBusinessCard.setDrawingCacheEnabled(true);

        //下面三个步骤:测量,布局,构图
        cvBusinessCard.measure(View.MeasureSpec.makeMeasureSpec(cvBusinessCard.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cvBusinessCard.getHeight(), View.MeasureSpec.EXACTLY));

        // Measuring with EXACTLY at the current size and laying out at the current position makes
        // the cache match what is on screen.
        cvBusinessCard.layout(cvBusinessCard.getLeft(), cvBusinessCard.getTop(),
                cvBusinessCard.getLeft() + cvBusinessCard.getMeasuredWidth(), cvBusinessCard.getTop() + cvBusinessCard.getMeasuredHeight());

        cvBusinessCard.buildDrawingCache();

        //获取bitmap
        businessCardBitmap = cvBusinessCard.getDrawingCache();
        // getDrawingCache returns null when no cache could be built, for example for a view of
        // zero size; the share then stops after a toast.
        if (businessCardBitmap == null) {
            ToastUtil.showToast("null");
            return;
        }

        //保存图片至系统文件，并更新相册
        if (saveImageToGallery(mContext, businessCardBitmap)) {
            // Must be the same path that saveImageToGallery writes to, since the share sends this
            // file.
            File file = new File(Environment.getExternalStorageDirectory(), "mybusinesscard.jpg");
            Uri uri = null;
            //兼容7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(AppContextUtil.getInstance(), "com.example.cx.psofficialvisitor.provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            //设置分享格式
            intent.setType("image/png");
            // The image is attached by URI in EXTRA_STREAM, so the receiving app reads the file
            // rather than getting bytes.
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app chosen in the chooser read the content URI without holding storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(intent, "分享名片"));
        } else {
            ToastUtil.showToast("名片保存失败");
        }
    }

    /**
     * 保存名片
     */
    private boolean saveImageToGallery(Context context,Bitmap bitmap ) {
        // A fixed file name, so each share overwrites the previous card image.
        File file = new File(Environment.getExternalStorageDirectory(), "mybusinesscard.jpg");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 60. isSuccess is false if the bitmap could not be encoded, even
            // though the file was created.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = null;
            //兼容7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(AppContextUtil.getInstance(), "com.example.cx.psofficialvisitor.provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // Asks the media scanner to index the new file so it shows up in the gallery.
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scannerIntent);
            return isSuccess;
        } catch (IOException e) {
            // A failure to open or write the file is logged and reported as false, which makes the
            // caller show the save-failed toast.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing unless a snapshot was taken. After it runs, the card view and context are null,
     * so it should only be called once the dialog is no longer used.
     */
    public void recycleBitmap() {
        if (businessCardBitmap != null) {
            cvBusinessCard.destroyDrawingCache();
            cvBusinessCard = null;
            businessCardBitmap.recycle();
            businessCardBitmap = null;
            mContext = null;
        }
    }

    /**
     * Defaults apply to any field that is not set. One builder can create several dialogs, and
     * each copies the values current at that time.
     */
    public static class Builder {
        private String headPhotoUrl = "";
        private String name = "";
        private String grade = "10";
        private String number = "0";
        private String years = "1";
        private String remark = "";
        private String qrlink = "link";

        public String getQrlink() {
            return qrlink;
        }

        public Builder setQrlink(String qrlink) {
            this.qrlink = qrlink;
            return this;
        }

        public String getHeadPhotoUrl() {
            return headPhotoUrl;
        }

        public Builder setHeadPhotoUrl(String headPhotoUrl) {
            this.headPhotoUrl = headPhotoUrl;
            return this;
        }

        public String getName() {
            return name;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public String getGrade() {
            return grade;
        }

        public Builder setGrade(String grade) {
            this.grade = grade;
            return this;
        }

        public String getNumber() {
            return number;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public String getYears() {
            return years;
        }

        public Builder setYears(String years) {
            this.years = years;
            return this;
        }

        public String getRemark() {
            return remark;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public BusinessCardDialog builder(Context context) {
            return new BusinessCardDialog(context, this);
        }
    }
}
