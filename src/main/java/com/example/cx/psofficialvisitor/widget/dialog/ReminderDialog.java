/*
 * Configurable alert dialog with a title, a body that is either text or an image, and a footer of
 * either one centered button or a left and right pair. Values come from a Builder and can be
 * changed later with the chained setters. onCreate binds the views and click handlers once, while
 * onStart applies all values again each time the dialog is shown. Each button closes the dialog
 * and then calls the matching listener method. onBackPressed is empty, so the back key does
 * nothing.
 */
package com.example.cx.psofficialvisitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.StringUtils;

public class ReminderDialog extends Dialog {

    /**
     * Values for bottomNum. Only ONE is tested, so any other value, including TWO, gives the
     * two-button footer.
     */
    public final static int ONE = 1;
    public final static int TWO = 2;


    private CharSequence title;
    private CharSequence reminder;
    /**
     * Any source that GlideUtils.normalWH accepts. When it is non-null, the image replaces the
     * text body.
     */
    private Object contentImage;
    private int bottomNum;
    private String left;
    private String right;
    private String center;
    /**
     * Unboxed in initView, so a null here throws when the dialog is shown.
     */
    private Boolean isContentClick;
    /**
     * When true, the body goes through StringUtils.retract as a plain String, so any spans in a
     * CharSequence body are dropped.
     */
    private Boolean isFirstEmpty2;


    private TextView tvTitle;

    //内文盒
    private TextView tvReminder;
    private ImageView ivContent;

    //底部盒
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvCenter;
    /**
     * Divider between the left and right buttons, shown only with the two-button footer.
     */
    private View line;

    //监听公共类
    private OnReminderClickListener onReminderClickListener;

    /**
     * Private; instances come from Builder.build, which copies every value at that moment.
     */
    private ReminderDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.MyDialog);
        this.title = builder.title;
        this.reminder = builder.reminder;
        this.contentImage = builder.contentImage;
        this.bottomNum = builder.bottomNum;
        this.left = builder.left;
        this.right = builder.right;
        this.center = builder.center;
        this.isContentClick = builder.isContentClick;
        this.isFirstEmpty2 = builder.isFirstEmpty2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Values are applied here rather than in onCreate, so setter calls made between shows take
        // effect when the dialog is shown again.
        initView();
    }

    private void init() {
        tvTitle = findViewById(R.id.tv_title);
        //内文盒
        tvReminder = findViewById(R.id.tv_reminder);
        ivContent = findViewById(R.id.contentView);
        //底部盒
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvCenter = findViewById(R.id.tv_center);
        line = findViewById(R.id.line_two);

        setListener();
    }

    private void setListener() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the dialog before its callback runs, so the callback can show
                // another dialog without this one on top.
                cancel();
                if (onReminderClickListener != null) {
                    onReminderClickListener.onLeftClick();
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (onReminderClickListener != null) {
                    onReminderClickListener.onRightClick();
                }
            }
        });
        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (onReminderClickListener != null) {
                    onReminderClickListener.onCenterClick();
                }
            }
        });
    }

    private void initView() {
        tvTitle.setText(title);
        // The image branch ignores reminder, isContentClick and isFirstEmpty2.
        if (contentImage != null) {
            tvReminder.setVisibility(View.GONE);
            ivContent.setVisibility(View.VISIBLE);
            GlideUtils.INSTANCE.normalWH(getContext(), contentImage, ivContent);
        } else {
            // LinkMovementMethod makes clickable spans respond to taps; ScrollingMovementMethod
            // lets long text scroll inside the view.
            if (isContentClick) {
                tvReminder.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvReminder.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            // reminder.toString() is called here, so a null reminder throws when this flag is
            // true.
            if (isFirstEmpty2) {
                tvReminder.setText(StringUtils.retract(reminder.toString()));
            } else {
                tvReminder.setText(reminder);
            }
        }

        if (ONE == bottomNum) {
            // INVISIBLE keeps the side buttons' layout space, while the center button is GONE in
            // the two-button case.
            tvLeft.setVisibility(View.INVISIBLE);
            tvRight.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
            tvCenter.setVisibility(View.VISIBLE);
            tvCenter.setText(center);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvLeft.setText(left);
            tvRight.setText(right);
        }
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so only this
     * dialog's title view changes.
     */
    public ReminderDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ReminderDialog setReminder(CharSequence reminder) {
        this.reminder = reminder;
        return this;
    }

    /**
     * Only calls whose static argument type is not int, View or a View subclass reach this method.
     * An int such as a resource id selects Dialog.setContentView(int) and a View selects
     * Dialog.setContentView(View), and both replace the layout instead.
     */
    public ReminderDialog setContentView(Object contentImage) {
        this.contentImage = contentImage;
        return this;
    }


    /**
     * ONE gives a single center button; any other value gives the left and right pair.
     */
    public ReminderDialog setBottomNum(int bottomNum) {
        this.bottomNum = bottomNum;
        return this;
    }

    public ReminderDialog setLeft(String left) {
        this.left = left;
        return this;
    }


    public ReminderDialog setRight(String right) {
        this.right = right;
        return this;
    }

    public ReminderDialog setCenter(String center) {
        this.center = center;
        return this;
    }

    public void setOnReminderClickListener(OnReminderClickListener onReminderClickListener) {
        this.onReminderClickListener = onReminderClickListener;
    }

    public interface OnReminderClickListener {
        void onLeftClick();

        void onRightClick();

        void onCenterClick();
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Defaults give a one-button dialog with placeholder title and text, links inactive and the
     * retract step applied.
     */
    public static class Builder {
        private CharSequence title ="设置标题";
        private CharSequence reminder = "设置内容";
        private Object contentImage = null;
        private int bottomNum = 1;
        private String left = "取消";
        private String right = "确定";
        private String center = "确定";
        private Boolean isContentClick = false;
        private Boolean isFirstEmpty2 = true;


        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder reminder(CharSequence reminder) {
            this.reminder = reminder;
            return this;
        }

        public Builder contentImage(Object contentImage) {
            this.contentImage = contentImage;
            return this;
        }

        public Builder bottomNum(int bottomNum) {
            this.bottomNum = bottomNum;
            return this;
        }

        public Builder left(String left) {
            this.left = left;
            return this;
        }

        public Builder right(String right) {
            this.right = right;
            return this;
        }

        public Builder center(String center) {
            this.center = center;
            return this;
        }

        public Builder isContentClick(Boolean contentClick) {
            isContentClick = contentClick;
            return this;
        }

        public Builder isFirstEmpty2(Boolean firstEmpty2) {
            isFirstEmpty2 = firstEmpty2;
            return this;
        }


        /**
         * Can be called again to make further dialogs with the same values.
         */
        public ReminderDialog build(Context context) {
            return new ReminderDialog(context, this);
        }

    }
}
