// Stand-in for FillableLoader (com.github.jorgecastillo): no registry here serves it; only what this project calls.
package com.github.jorgecastillo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.PathParser;

import com.github.jorgecastillo.listener.OnStateChangeListener;

/**
 * Draws an SVG outline (given in its original dimensions, scaled to fit the view), first tracing it,
 * then filling it from the bottom up to the percentage; later percentages move the fill level. Each
 * state change is reported to the listener.
 */
public class FillableLoader extends View {

    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_TRACE_STARTED = 1;
    private static final int STATE_FILL_STARTED = 2;
    private static final int STATE_FINISHED = 3;

    private static final long TRACE_DURATION_MILLIS = 1000;
    private static final long FILL_DURATION_MILLIS = 1000;

    private int originalWidth = 1;
    private int originalHeight = 1;
    private Path svgPath = new Path();
    private float percentage = 100f;
    private int state = STATE_NOT_STARTED;
    private OnStateChangeListener onStateChangeListener;

    private float traceProgress = 0f;
    private float fillLevel = 0f;
    private ValueAnimator animator;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path scaledPath = new Path();
    private final Path tracedPath = new Path();

    public FillableLoader(Context context) {
        this(context, null);
    }

    public FillableLoader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillableLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(0, 150, 220));
    }

    /** The size of the space the SVG path is written in. */
    public void setOriginalDimensions(int originalWidth, int originalHeight) {
        this.originalWidth = Math.max(1, originalWidth);
        this.originalHeight = Math.max(1, originalHeight);
        invalidate();
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = PathParser.createPathFromPathData(svgPath.replace('\n', ' '));
        invalidate();
    }

    /** How full (0..100) the shape ends up; once filling has begun the level moves to it. */
    public void setPercentage(float percentage) {
        this.percentage = Math.max(0f, Math.min(100f, percentage));
        if (state == STATE_FILL_STARTED || state == STATE_FINISHED) {
            animateFill(false);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /** Traces the outline, then fills it to the percentage. Does nothing while already running. */
    public void start() {
        if (state == STATE_TRACE_STARTED || state == STATE_FILL_STARTED) {
            return;
        }
        cancelAnimator();
        fillLevel = 0f;
        setState(STATE_TRACE_STARTED);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TRACE_DURATION_MILLIS);
        animator.addUpdateListener(a -> {
            traceProgress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    traceProgress = 1f;
                    setState(STATE_FILL_STARTED);
                    animateFill(true);
                }
            }
        });
        animator.start();
    }

    /** Back to the empty, untraced shape. */
    public void reset() {
        cancelAnimator();
        traceProgress = 0f;
        fillLevel = 0f;
        setState(STATE_NOT_STARTED);
        invalidate();
    }

    private void animateFill(final boolean reportFinished) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(fillLevel, percentage);
        animator.setDuration(FILL_DURATION_MILLIS);
        animator.addUpdateListener(a -> {
            fillLevel = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && state != STATE_FINISHED) {
                    setState(STATE_FINISHED);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setState(int state) {
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0 || state == STATE_NOT_STARTED) {
            return;
        }
        float scale = Math.min(width / originalWidth, height / originalHeight);
        float dx = getPaddingLeft() + (width - originalWidth * scale) / 2f;
        float dy = getPaddingTop() + (height - originalHeight * scale) / 2f;
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        svgPath.transform(matrix, scaledPath);

        if (fillLevel > 0f) {
            float bottom = dy + originalHeight * scale;
            float top = bottom - originalHeight * scale * fillLevel / 100f;
            canvas.save();
            canvas.clipPath(scaledPath);
            canvas.drawRect(dx, top, dx + originalWidth * scale, bottom, fillPaint);
            canvas.restore();
        }

        if (traceProgress >= 1f) {
            canvas.drawPath(scaledPath, strokePaint);
        } else if (traceProgress > 0f) {
            tracedPath.reset();
            PathMeasure measure = new PathMeasure(scaledPath, false);
            do {
                measure.getSegment(0f, measure.getLength() * traceProgress, tracedPath, true);
            } while (measure.nextContour());
            canvas.drawPath(tracedPath, strokePaint);
        }
    }
}
