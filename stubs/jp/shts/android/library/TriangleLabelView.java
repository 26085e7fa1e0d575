// Stand-in for TriangleLabelView (jp.shts.android.library.TriangleLabelView): a triangle filling one
// corner of the view, with its text along the diagonal. Layout attributes: tlv_* in
// res/values/attrs_stubs.xml.
package jp.shts.android.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.cx.psofficialvisitor.R;

public class TriangleLabelView extends View {

    private static final int LEFT_TOP = 0;
    private static final int RIGHT_TOP = 1;
    private static final int LEFT_BOTTOM = 2;

    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private String primaryText;
    private int corner;

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleLabelView, defStyleAttr, 0);
        try {
            primaryText = a.getString(R.styleable.TriangleLabelView_tlv_primaryText);
            textPaint.setColor(a.getColor(R.styleable.TriangleLabelView_tlv_primaryTextColor, 0xFFFFFFFF));
            textPaint.setTextSize(a.getDimension(R.styleable.TriangleLabelView_tlv_primaryTextSize, defaultTextSize));
            trianglePaint.setColor(a.getColor(R.styleable.TriangleLabelView_tlv_backgroundColor, 0xFF3F7FBF));
            corner = a.getInt(R.styleable.TriangleLabelView_tlv_corner, LEFT_TOP);
        } finally {
            a.recycle();
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 48dp unless the parent fixes the size; the library measures the label from its
        // texts and paddings.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        boolean left = corner == LEFT_TOP || corner == LEFT_BOTTOM;
        boolean top = corner == LEFT_TOP || corner == RIGHT_TOP;
        float cornerX = left ? 0 : w;
        float cornerY = top ? 0 : h;
        triangle.reset();
        triangle.moveTo(cornerX, cornerY);
        triangle.lineTo(left ? w : 0, cornerY);
        triangle.lineTo(cornerX, top ? h : 0);
        triangle.close();
        canvas.drawPath(triangle, trianglePaint);
        // Only one text is drawn; the library also draws a secondary text (tlv_secondaryText).
        if (primaryText == null || primaryText.isEmpty()) {
            return;
        }
        // the text runs along the diagonal, at a third of the way from the corner
        canvas.save();
        float x = left ? w / 3f : w * 2f / 3f;
        float y = top ? h / 3f : h * 2f / 3f;
        canvas.rotate(left == top ? -45 : 45, x, y);
        canvas.drawText(primaryText, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        canvas.restore();
    }
}
