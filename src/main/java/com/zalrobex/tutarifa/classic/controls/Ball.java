/*
 * Builds a round badge view by inflating R.layout.ball into itself and keeping references to its
 * children. It is then styled through setters that each change one child and request a redraw. The
 * attribute-reading constructor reads every value first and recycles the array. Only then does it
 * inflate and pass the values through the same public setters, so XML and code take the same path.
 * The ball type decides which text views are visible, an optional overflow button can be shown,
 * and touch feedback dims the main layout while pressed.
 */
package com.zalrobex.tutarifa.classic.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;

public class Ball extends LinearLayout {

    /**
     * Last value given to setBallType, including values outside the three constants; isSingleType
     * compares against it.
     */
    private int type;
    private RelativeLayout mainLayout;
    private ImageView imgAdd;
    private ImageView imgTop;
    private TextView txtTop;
    private TextView txtCenter;
    private TextView txtBottom;
    private TextView txtRight;
    private TextView txtRightBottom;
    private TextView txtLeftBottom;
    private TextView txtLeft;
    private Button btnExceeded;
    /**
     * When true, a press keeps full alpha instead of dimming; it is read only at ACTION_DOWN in
     * onTouchEvent.
     */
    private boolean opaqueBall;

    /**
     * Values accepted by setBallType and read from the ball type attribute, with BALL_TYPE_SINGLE
     * used when that attribute is absent.
     */
    public static final int BALL_TYPE_SINGLE = 1;
    public static final int BALL_TYPE_MULTI = 2;
    public static final int BALL_TYPE_ASSISTANT = 3;

    /**
     * Index of the layer in the main layout's LayerDrawable background that holds the
     * GradientDrawable; setBallColor reads the same layer index 1.
     */
    public static final int BACKGROUND_ITEM_POSITION = 1;


    /**
     * Child views are inflated here too, but no attributes are applied, so the layout defaults
     * stay in place.
     */
    public Ball(Context context) {
        super(context);
        initializeControls(context);
    }

    public Ball(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are fetched by raw index into R.styleable.Ball, so each index must follow
        // that array's attribute order; the second argument of each getter is the value used when
        // the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ball, 0, 0);

        Drawable topImage = typedArray.getDrawable(20);

        // Dimension defaults are in pixels, not dp: an absent width gives 16 px and an absent
        // height 12 px.
        float topImageWidth = typedArray.getDimensionPixelSize(21, 16);
        float topImageHeight = typedArray.getDimensionPixelSize(19, 12);

        String centerText = typedArray.getString(7);
        int centerTextColor = typedArray.getColor(8, Color.WHITE);
        float centerTextSize = typedArray.getDimensionPixelSize(9, 14);

        String bottomText = typedArray.getString(4);
        int bottomTextColor = typedArray.getColor(5, Color.WHITE);
        float bottomTextSize = typedArray.getDimensionPixelSize(6, 12);

        String leftText = typedArray.getString(12);
        int leftTextColor = typedArray.getColor(13, Color.WHITE);
        String leftBottomText = typedArray.getString(10);
        int leftBottomTextColor = typedArray.getColor(11, Color.WHITE);
        String rightText = typedArray.getString(16);
        int rightTextColor = typedArray.getColor(17, Color.WHITE);
        String rightBottomText = typedArray.getString(14);
        int rightBottomTextColor = typedArray.getColor(15, Color.WHITE);

        int ballColor = typedArray.getColor(0, Color.BLACK);
        // Absent size attributes give a 100 x 100 px ball.
        float ballWidth = typedArray.getDimensionPixelSize(3, 100);
        float ballHeight = typedArray.getDimensionPixelSize(1, 100);
        int ballType = typedArray.getInt(2, BALL_TYPE_SINGLE);

        boolean exceededBall = typedArray.getBoolean(18, false);
        // Recycled as soon as every value is copied into locals, before any child view exists to
        // receive them.
        typedArray.recycle();

        // Inflation must come before the setters, since each one dereferences a child view found
        // here.
        initializeControls(context);
        setTopImage(topImage);
        setTopImageSize(topImageWidth, topImageHeight);

        // A null string from a missing attribute leaves the text from the layout untouched.
        setCenterText(centerText);
        setCenterTextColor(centerTextColor);
        setCenterTextSize(centerTextSize);

        setBottomText(bottomText);
        setBottomTextColor(bottomTextColor);
        setBottomTextSize(bottomTextSize);

        setLeftText(leftText);
        setLeftTextColor(leftTextColor);

        setLeftBottomText(leftBottomText);
        setLeftBottomTextColor(leftBottomTextColor);

        setRightText(rightText);
        setRightTextColor(rightTextColor);

        setRightBottomText(rightBottomText);
        setRightBottomTextColor(rightBottomTextColor);


        setBallColor(ballColor);
        setBallSize(ballWidth, ballHeight);

        // The overflow button is recolored and shown only when the flag is set; otherwise it keeps
        // the visibility the layout gives it.
        if (exceededBall) {
            setExeedingBallColor();
            showExceedingBall();
        }

        // Applied last so the visibility chosen by the type decides which of the texts set above
        // actually appear.
        setBallType(ballType);

    }

    private void initializeControls(Context context) {
        // Inflated with this view as parent and attached, so the returned view is this Ball itself
        // and findViewById searches its new children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ball, this, true);

        mainLayout = (RelativeLayout) view.findViewById(R.id.rlay_main_ball);
        imgTop = (ImageView) view.findViewById(R.id.img_top);
        imgAdd = (ImageView) view.findViewById(R.id.img_add);
        txtCenter = (TextView) view.findViewById(R.id.txt_center);
        txtTop = (TextView) view.findViewById(R.id.txt_top);
        txtBottom = (TextView) view.findViewById(R.id.txt_bottom);
        txtLeft = (TextView) view.findViewById(R.id.txt_left);
        txtLeftBottom = (TextView) view.findViewById(R.id.txt_left_bottom);
        txtRight = (TextView) view.findViewById(R.id.txt_right);
        txtRightBottom = (TextView) view.findViewById(R.id.txt_right_bottom);
        btnExceeded = (Button) view.findViewById(R.id.btn_exceeded);
    }

    /**
     * Fills the overflow button's GradientDrawable background with the red color resource; the
     * cast throws ClassCastException if that background is another drawable type.
     */
    private void setExeedingBallColor() {
        GradientDrawable background = (GradientDrawable) btnExceeded.getBackground();
        background.setColor(getResources().getColor(R.color.red));
        postInvalidate();
    }

    /**
     * Null means keep the current text, so an absent attribute or a null argument changes nothing
     * but still triggers a redraw.
     */
    private void setTextViewText(TextView textView, String text) {
        if (text != null) {
            textView.setText(text);
        }
        postInvalidate();
    }

    private void setTextViewColor(TextView textView, int color) {
        textView.setTextColor(color);
        postInvalidate();
    }

    private void setTextViewTextSize(TextView textView, float size) {
        // Size is taken as raw pixels, matching getDimensionPixelSize in the constructor; a
        // default of 14 therefore means 14 px regardless of screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        postInvalidate();
    }

    /**
     * Accepts strings Color.parseColor understands, such as "#RRGGBB"; other strings throw
     * IllegalArgumentException, and null leaves the color as it was.
     */
    public void setBallColor(String color) {
        if (color != null) {
            setBallColor(Color.parseColor(color));
        }
        postInvalidate();
    }

    public void setBallColor(int color) {
        // mutate() gives this view its own copy of the background state, so recoloring does not
        // change other views built from the same drawable resource. Layer 1 must be a
        // GradientDrawable or the cast fails.
        LayerDrawable backgroundLayer = ((LayerDrawable) mainLayout.getBackground().mutate());
        GradientDrawable background = (GradientDrawable) backgroundLayer.getDrawable(1);
        background.setColor(color);
        postInvalidate();
    }

    /**
     * Floats are truncated, so 99.7 becomes 99. A layout is requested, so the new size also applies
     * to a ball already on screen.
     */
    public void setBallSize(float x, float y) {
        mainLayout.getLayoutParams().width = (int) x;
        mainLayout.getLayoutParams().height = (int) y;
        mainLayout.requestLayout();
        postInvalidate();
    }

    /**
     * Each known type shows its own set of texts and hides the rest: single shows center and
     * bottom, multi shows the four side texts, assistant shows only the add image. The top image,
     * top text and overflow button are not touched here.
     */
    public void setBallType(int type) {
        this.type = type;
        switch (type) {
            case BALL_TYPE_SINGLE:
                txtCenter.setVisibility(VISIBLE);
                txtBottom.setVisibility(VISIBLE);
                txtLeft.setVisibility(GONE);
                txtLeftBottom.setVisibility(GONE);
                txtRight.setVisibility(GONE);
                txtRightBottom.setVisibility(GONE);
                imgAdd.setVisibility(GONE);
                break;

            case BALL_TYPE_MULTI:
                txtCenter.setVisibility(GONE);
                txtBottom.setVisibility(GONE);
                txtLeft.setVisibility(VISIBLE);
                txtLeftBottom.setVisibility(VISIBLE);
                txtRight.setVisibility(VISIBLE);
                txtRightBottom.setVisibility(VISIBLE);
                imgAdd.setVisibility(GONE);
                break;

            case BALL_TYPE_ASSISTANT:
                txtCenter.setVisibility(GONE);
                txtBottom.setVisibility(GONE);
                txtLeft.setVisibility(GONE);
                txtLeftBottom.setVisibility(GONE);
                txtRight.setVisibility(GONE);
                txtRightBottom.setVisibility(GONE);
                imgAdd.setVisibility(VISIBLE);
                break;

            // Unknown values change no visibility but are still stored, so isSingleType returns
            // false for them.
            default:
                break;
        }
        postInvalidate();
    }

    @SuppressLint("NewApi")
    public void setTopImage(Drawable image) {
        if (image != null) {
            // setBackground exists only from Jelly Bean (API 16), so older devices use the
            // deprecated setBackgroundDrawable; a null image leaves the current one in place.
            if (!OSVersionUtils.isGreaterOrEqualThanJellyBean()) {
                imgTop.setBackgroundDrawable(image);
            } else {
                imgTop.setBackground(image);
            }
        }
        postInvalidate();
    }

    public void setTopImageSize(float x, float y) {
        // Sizes are truncated to whole pixels and written straight into the existing layout
        // params, which take effect at the next layout pass.
        imgTop.getLayoutParams().width = (int) x;
        imgTop.getLayoutParams().height = (int) y;
        postInvalidate();
    }

    public void setCenterText(String text) {
        setTextViewText(txtCenter, text);
    }

    /**
     * Like the other string color setters, null is ignored and parsing goes through
     * Color.parseColor, which throws on an unrecognized format.
     */
    public void setCenterTextColor(String color) {
        if (color != null) {
            setCenterTextColor(Color.parseColor(color));
        }
    }

    public void setCenterTextColor(int color) {
        setTextViewColor(txtCenter, color);
    }

    public void setCenterTextSize(float size) {
        setTextViewTextSize(txtCenter, size);
    }

    public void setBottomText(String text) {
        setTextViewText(txtBottom, text);
    }

    public void setBottomTextColor(String color) {
        if (color != null) {
            setBottomTextColor(Color.parseColor(color));
        }
    }

    public void setBottomTextColor(int color) {
        setTextViewColor(txtBottom, color);
    }

    public void setBottomTextSize(float size) {
        setTextViewTextSize(txtBottom, size);
    }

    public void setTopText(String text) {
        setTextViewText(txtTop, text);
    }

    public void setTopTextColor(String color) {
        if (color != null) {
            setTopTextColor(Color.parseColor(color));
        }
    }

    public void setTopTextColor(int color) {
        setTextViewColor(txtTop, color);
    }

    public void setTopTextSize(float size) {
        setTextViewTextSize(txtTop, size);
    }

    public void setRightText(String text) {
        setTextViewText(txtRight, text);
    }

    public void setRightTextColor(String color) {
        if (color != null) {
            setRightTextColor(Color.parseColor(color));
        }
    }

    public void setRightTextColor(int color) {
        setTextViewColor(txtRight, color);
    }

    public void setRightBottomText(String text) {
        setTextViewText(txtRightBottom, text);
    }

    public void setRightBottomTextColor(String color) {
        if (color != null) {
            setRightBottomTextColor(Color.parseColor(color));
        }
    }

    public void setRightBottomTextColor(int color) {
        setTextViewColor(txtRightBottom, color);
    }

    public void setLeftText(String text) {
        setTextViewText(txtLeft, text);
    }

    public void setLeftTextColor(String color) {
        if (color != null) {
            setLeftTextColor(Color.parseColor(color));
        }
    }

    public void setLeftTextColor(int color) {
        setTextViewColor(txtLeft, color);
    }

    public void setLeftBottomText(String text) {
        setTextViewText(txtLeftBottom, text);
    }

    public void setLeftBottomTextColor(String color) {
        if (color != null) {
            setLeftBottomTextColor(Color.parseColor(color));
        }
    }

    public void setLeftBottomTextColor(int color) {
        setTextViewColor(txtLeftBottom, color);
    }

    /**
     * Unlike the other text setters, this one passes null straight to the button instead of
     * keeping the old text.
     */
    public void setExeedingBallText(String text) {
        btnExceeded.setText(text);
        postInvalidate();
    }

    /**
     * Returns the text even when the view is hidden by the current ball type.
     */
    public String getCenterText() {
        return txtCenter.getText().toString();
    }

    public String getBottomText() {
        return txtBottom.getText().toString();
    }

    /**
     * Returns the live ImageView, so any change a caller makes to it shows in the ball directly.
     */
    public ImageView getTopImageContainer() {
        return imgTop;
    }

    public String getLeftText() {
        return txtLeft.getText().toString();
    }

    public String getLeftBottomText() {
        return txtLeftBottom.getText().toString();
    }

    /**
     * Shows the button without recoloring it; only the attribute path in the constructor applies
     * the red background.
     */
    public void showExceedingBall() {
        btnExceeded.setVisibility(VISIBLE);
        postInvalidate();
    }

    public void hideExceedingBall() {
        btnExceeded.setVisibility(GONE);
        postInvalidate();
    }

    public void showTopImage() {
        imgTop.setVisibility(VISIBLE);
        postInvalidate();
    }

    public void hideTopImage() {
        imgTop.setVisibility(GONE);
        postInvalidate();
    }

    public void showTopText() {
        txtTop.setVisibility(VISIBLE);
        postInvalidate();
    }

    public void hideTopText() {
        txtTop.setVisibility(GONE);
        postInvalidate();
    }

    public boolean isOpaqueBall() {
        return opaqueBall;
    }

    public void setOpaqueBall(boolean opaqueBall) {
        // Takes effect at the next press; a press already in progress keeps its current alpha.
        this.opaqueBall = opaqueBall;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LayerDrawable backgroundLayer = (LayerDrawable) mainLayout.getBackground();
        GradientDrawable background = (GradientDrawable) backgroundLayer.getDrawable(BACKGROUND_ITEM_POSITION);
        // Pressing dims the main layout to 60% unless opaqueBall is set; release and cancel both
        // restore full alpha, so an interrupted gesture does not leave it dimmed. Other actions,
        // such as moves, leave the alpha as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (opaqueBall) {
                    mainLayout.setAlpha(1.0f);
                } else {
                    mainLayout.setAlpha(0.6f);
                }
                break;


            case MotionEvent.ACTION_UP:
                mainLayout.setAlpha(1.0f);
                break;


            case MotionEvent.ACTION_CANCEL:
                mainLayout.setAlpha(1.0f);
                break;
        }
        this.postInvalidate();
        // Returns the superclass result so click and long-click handling still work alongside the
        // visual feedback.
        return super.onTouchEvent(event);
    }

    public boolean isSingleType() {
        return type == BALL_TYPE_SINGLE;
    }

}
