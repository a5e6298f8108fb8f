// Stand-in for com.vilyever:DrawingView, which no served registry provides: a view that draws with
// the current brush from touch events on a bitmap layer over a base image, with undo. Pen strokes,
// rectangles and ellipses follow the finger; the text brush opens a text field at the touched
// point, and its text is drawn on the layer when the view loses drawing focus.
package com.vilyever.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vilyever.drawingview.brush.Brush;
import com.vilyever.drawingview.brush.drawing.DrawingBrush;
import com.vilyever.drawingview.brush.text.TextBrush;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦控件：底图 + 绘制层
 */
public class DrawingView extends RelativeLayout {

    private ImageView mBaseLayerImageView; // 底图
    private View mDrawingLayerView; // 绘制层
    private Brush mBrush; // 当前画笔

    private final List<Step> mSteps = new ArrayList<>(); // 已完成的每一笔，用于撤销后重绘
    private Bitmap mDrawingBitmap; // 已完成的内容
    private Canvas mDrawingCanvas;
    private Bitmap mPreviewBitmap; // 已完成的内容加上正在画的一笔
    private Canvas mPreviewCanvas;

    private List<PointF> mPoints; // 正在画的一笔的触摸点
    private Paint mStrokePaint; // 正在画的一笔的画笔
    private Step mCurrentStep; // 正在画的一笔

    private EditText mEditText; // 正在输入的文字
    private Paint mTextPaint;
    private float mTextX;
    private float mTextY;
    private boolean mIsEndTextOnDown; // 本次按下结束了文字输入

    public DrawingView(Context context) {
        super(context);
        init(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mBaseLayerImageView = new ImageView(context);
        mBaseLayerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mBaseLayerImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDrawingLayerView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawLayer(canvas);
            }
        };
        addView(mDrawingLayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 底图
     */
    public ImageView getBaseLayerImageView() {
        return mBaseLayerImageView;
    }

    public void setBrush(Brush brush) {
        loseDrawingFocus();
        mBrush = brush;
    }

    /**
     * 撤销：正在输入的文字直接丢弃，否则去掉最后一笔
     */
    public void undo() {
        if (mEditText != null) {
            removeEditText();
            return;
        }
        if (mSteps.isEmpty()) {
            return;
        }
        mSteps.remove(mSteps.size() - 1);
        redraw();
    }

    /**
     * 结束正在编辑的内容：输入的文字画到绘制层上
     */
    public void loseDrawingFocus() {
        if (mEditText == null) {
            return;
        }
        String text = mEditText.getText().toString();
        removeEditText();
        if (text.trim().length() > 0) {
            commit(new Step(text, mTextX, mTextY, mTextPaint));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        mDrawingBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mDrawingCanvas = new Canvas(mDrawingBitmap);
        mPreviewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mPreviewCanvas = new Canvas(mPreviewBitmap);
        redraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBrush == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsEndTextOnDown = mEditText != null;
                loseDrawingFocus();
                if (mBrush instanceof DrawingBrush) {
                    mStrokePaint = ((DrawingBrush) mBrush).getPaint();
                    mPoints = new ArrayList<>();
                    mPoints.add(new PointF(x, y));
                    updateCurrentStep();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPoints != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        mPoints.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    mPoints.add(new PointF(x, y));
                    updateCurrentStep();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPoints != null) {
                    mPoints.add(new PointF(x, y));
                    updateCurrentStep();
                    Step step = mCurrentStep;
                    clearCurrentStep();
                    commit(step);
                } else if (mBrush instanceof TextBrush && !mIsEndTextOnDown) {
                    beginText((TextBrush) mBrush, x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearCurrentStep();
                mDrawingLayerView.invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateCurrentStep() {
        Path path = ((DrawingBrush) mBrush).getPath(mPoints);
        mCurrentStep = new Step(path, mStrokePaint);
        mDrawingLayerView.invalidate();
    }

    private void clearCurrentStep() {
        mPoints = null;
        mStrokePaint = null;
        mCurrentStep = null;
    }

    /**
     * 在点击处打开输入框
     */
    private void beginText(TextBrush brush, float x, float y) {
        mTextPaint = brush.getPaint();
        mTextX = x;
        mTextY = y;
        mEditText = new EditText(getContext());
        mEditText.setBackground(null);
        mEditText.setPadding(0, 0, 0, 0);
        mEditText.setMinWidth((int) brush.getSize());
        mEditText.setTextColor(brush.getColor());
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, brush.getSize());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        addView(mEditText, params);
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void removeEditText() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        removeView(mEditText);
        mEditText = null;
    }

    private void commit(Step step) {
        mSteps.add(step);
        if (mDrawingCanvas != null) {
            step.draw(mDrawingCanvas);
        }
        mDrawingLayerView.invalidate();
    }

    /**
     * 按顺序重画所有已完成的笔画
     */
    private void redraw() {
        if (mDrawingBitmap != null) {
            mDrawingBitmap.eraseColor(Color.TRANSPARENT);
            for (Step step : mSteps) {
                step.draw(mDrawingCanvas);
            }
        }
        mDrawingLayerView.invalidate();
    }

    private void drawLayer(Canvas canvas) {
        if (mDrawingBitmap == null) {
            return;
        }
        if (mCurrentStep == null) {
            canvas.drawBitmap(mDrawingBitmap, 0, 0, null);
            return;
        }
        // 橡皮擦要擦的是已画的内容，所以正在画的一笔先画在副本上
        mPreviewBitmap.eraseColor(Color.TRANSPARENT);
        mPreviewCanvas.drawBitmap(mDrawingBitmap, 0, 0, null);
        mCurrentStep.draw(mPreviewCanvas);
        canvas.drawBitmap(mPreviewBitmap, 0, 0, null);
    }

    /**
     * 一笔：图形或文字
     */
    private static class Step {

        private final Path mPath;
        private final String mText;
        private final float mX;
        private final float mY;
        private final Paint mPaint;

        Step(Path path, Paint paint) {
            mPath = path;
            mText = null;
            mX = 0;
            mY = 0;
            mPaint = paint;
        }

        Step(String text, float x, float y, Paint paint) {
            mPath = null;
            mText = text;
            mX = x;
            mY = y;
            mPaint = paint;
        }

        void draw(Canvas canvas) {
            if (mPath != null) {
                canvas.drawPath(mPath, mPaint);
                return;
            }
            // (mX, mY) 是文字左上角，与输入框的位置一致
            float baseline = mY - mPaint.ascent();
            for (String line : mText.split("\n")) {
                canvas.drawText(line, mX, baseline, mPaint);
                baseline += mPaint.getFontSpacing();
            }
        }
    }
}
