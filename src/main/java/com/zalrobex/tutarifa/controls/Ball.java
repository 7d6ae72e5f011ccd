/*
 * Builds a round, ball-shaped compound control by inflating a layout into this LinearLayout and
 * keeping references to its background container, top image, text views and an extra button. The
 * attribute constructor first copies every styled attribute into locals and recycles the array. It
 * then inflates the layout and pushes each value through the public setters, so any setter works
 * only after inflation has filled the fields. The ball type decides whether the center and bottom
 * texts or the four side texts are visible. Touch handling dims the container's gradient
 * background while pressed unless the flag is set, and each setter posts an invalidate.
 */
package com.zalrobex.tutarifa.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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

/**
 * Way to use the Customized View Defined in XML or coded Dinamically
 * First, define the new namespace in the parent xml layout
 * 
 * xmlns:BallNameSpace="http://schemas.android.com/apk/res/com.zalrobex.tutarifa"
 * Then, attributes can be defined and re-defined in Custom View scope.
 */
public class Ball extends LinearLayout {

	/**
	 * setBallType compares against these two values; any other number changes no visibility, so
	 * the views keep what the layout or an earlier call gave them.
	 */
	public static int BALL_TYPE_SINGLE = 1;
	public static int BALL_TYPE_MULTI = 2;

	// Main Container
	private RelativeLayout mainLayout;

	// Main Ball Controls Objects
	private ImageView imgTop;
	private TextView txtCenter;

	// Top Text
	private TextView txtTop;

	// Bottom Text
	private TextView txtBottom;

	// Side texts shown by the multi ball type
	private TextView txtLeft;
	private TextView txtLeftBottom;
	private TextView txtRight;
	private TextView txtRightBottom;

	// Exceded
	private Button btnExceeded;


	/**
	 * Inflates the ball layout, as the attribute constructor does, so the setters below have
	 * their views.
	 */
	public Ball(Context context) {
		super(context);
		initializeControls(context);
	}

	public Ball(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The values below are read by their position in the Ball styleable array, so each index
		// must match the order in which its attribute is declared there.
		TypedArray attributtes = context.obtainStyledAttributes(attrs, R.styleable.Ball, 0, 0);

		Drawable topImageDrawable = attributtes.getDrawable(1);
		// getDimensionPixelSize returns whole pixels already converted from the XML unit. The
		// fallback of 16 is used as raw pixels, not dp.
		float topImageWidth = attributtes.getDimensionPixelSize(2, 16);
		float topImageHeight = attributtes.getDimensionPixelSize(3, 12);

		String centerTopText = attributtes.getString(4);
		int centerTextColor = attributtes.getColor(5, Color.WHITE);
		float centerTextSize = attributtes.getDimensionPixelSize(6, 14);

		String bottomText = attributtes.getString(7);
		int bottomTextColor = attributtes.getColor(8, Color.WHITE);
		float bottomTextSize = attributtes.getDimensionPixelSize(9, 12);

		String topLeftText = attributtes.getString(10);
		int topLeftTextColor = attributtes.getColor(11, Color.WHITE);

		String bottomLeftText = attributtes.getString(12);
		int bottomLeftTextColor = attributtes.getColor(13, Color.WHITE);
		
		String topRightText = attributtes.getString(14);
		int topRightTextColor = attributtes.getColor(15, Color.WHITE);

		String bottomRightText = attributtes.getString(16);
		int bottomRightTextColor = attributtes.getColor(17, Color.WHITE);

		int ballColor = attributtes.getColor(18, Color.BLACK);

		float ballWidth = attributtes.getDimensionPixelSize(19, 100);
		float ballHeight = attributtes.getDimensionPixelSize(20, 100);
		
		// The type is read here but applied last, after all texts are set, so only its visibility
		// choice decides which texts show.
		int ballType = attributtes.getInt(0, BALL_TYPE_SINGLE); 
		
		boolean showExceedingBall = attributtes.getBoolean(21, false); 
		
		// Every attribute was copied into a local before this point, because the array must not be
		// read after it is recycled.
		attributtes.recycle();
		
		// Inflation must come before the setters below, since each of them dereferences a field
		// that initializeControls assigns.
		initializeControls(context);
		
		setTopImage(topImageDrawable);
		setTopImageSize(topImageWidth, topImageHeight);
		setCenterText(centerTopText);
		setCenterTextColor(centerTextColor);
		setCenterTextSize(centerTextSize);
		setBottomText(bottomText);
		setBottomTextColor(bottomTextColor);
		setBottomTextSize(bottomTextSize);
		setLeftText(topLeftText);
		setLeftTextColor(topLeftTextColor);
		setLeftBottomText(bottomLeftText);
		setLeftBottomTextColor(bottomLeftTextColor);
		setRightText(topRightText);
		setRightTextColor(topRightTextColor);
		setRightBottomText(bottomRightText);
		setRightBottomTextColor(bottomRightTextColor);
		setBallColor(ballColor);
		setBallSize(ballWidth, ballHeight);
		
		// When the attribute is false, the button keeps the visibility and background it has in
		// the layout.
		if (showExceedingBall) {
			setExeedingBallColor();
			showExceedingBall();
		}
		
		setBallType(ballType);
	
	}

	/**
	 * With attachToRoot set to true, inflate returns this view as the root, so each findViewById
	 * searches the children just added.
	 */
	private void initializeControls(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ball = inflater.inflate(R.layout.ball, this, true);

		mainLayout = (RelativeLayout)ball.findViewById(R.id.rlay_main_ball);
		imgTop = (ImageView)ball.findViewById(R.id.img_top);
		txtCenter = (TextView)ball.findViewById(R.id.txt_center);
		txtTop = (TextView)ball.findViewById(R.id.txt_top);
		txtBottom = (TextView)ball.findViewById(R.id.txt_bottom);
		txtLeft = (TextView)ball.findViewById(R.id.txt_left);
		txtLeftBottom = (TextView)ball.findViewById(R.id.txt_left_bottom);
		txtRight = (TextView)ball.findViewById(R.id.txt_right);
		txtRightBottom = (TextView)ball.findViewById(R.id.txt_right_bottom);
		btnExceeded = (Button)ball.findViewById(R.id.btn_exceeded);
	}

	/**
	 * For example, a ballType of 2 hides the center and bottom texts and shows the four side
	 * texts. The top text and top image are left untouched in both branches.
	 */
	public void setBallType(int ballType) {
		if (ballType == BALL_TYPE_SINGLE) {
			txtCenter.setVisibility(View.VISIBLE);
			txtBottom.setVisibility(View.VISIBLE); 
			
			txtLeft.setVisibility(View.GONE);
			txtLeftBottom.setVisibility(View.GONE);
			txtRight.setVisibility(View.GONE);
			txtRightBottom.setVisibility(View.GONE); 
			
		} else if (ballType == BALL_TYPE_MULTI) {
			txtCenter.setVisibility(View.GONE);
			txtBottom.setVisibility(View.GONE); 
			
			txtLeft.setVisibility(View.VISIBLE);
			txtLeftBottom.setVisibility(View.VISIBLE);
			txtRight.setVisibility(View.VISIBLE);
			txtRightBottom.setVisibility(View.VISIBLE); 
			
		}
		
		postInvalidate();
	}

	public void setTopText(String anyText) {
		setTextViewText(txtTop, anyText);
	}

	/**
	 * Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for an
	 * unknown format. A null value is skipped and leaves the colour as it was.
	 */
	public void setTopTextColor(String hexTextColor) {
		if (hexTextColor != null) {
			setTopTextColor(Color.parseColor(hexTextColor));
		}
	}

	public void setTopTextColor(int colorResource) {
		setTextViewColor(txtTop, colorResource);
	}

	/**
	 * The size is applied as raw pixels (see setTextViewTextSize). For example, 14sp at a density
	 * of 2 must be passed as 28.
	 */
	public void setTopTextSize(float spSize) {
		setTextViewTextSize(txtTop, spSize);
	}

	public void setCenterText(String anyText) {
		setTextViewText(txtCenter, anyText);
	}

	public void setCenterTextColor(String hexTextColor) {
		if (hexTextColor != null) {
			setCenterTextColor(Color.parseColor(hexTextColor));
		}
	}

	public void setCenterTextColor(int colorResource) {
		setTextViewColor(txtCenter, colorResource);
	}

	public void setCenterTextSize(float spSize) {
		setTextViewTextSize(txtCenter, spSize);
	}

	public void setBottomText(String anyText) {
		setTextViewText(txtBottom, anyText);
	}

	public void setBottomTextColor(String hexTextColor) {
		if (hexTextColor != null) {
			setBottomTextColor(Color.parseColor(hexTextColor));
		}
	}

	public void setBottomTextColor(int colorResource) {
		setTextViewColor(txtBottom, colorResource);
	}

	public void setBottomTextSize(float spSize) {
		setTextViewTextSize(txtBottom, spSize);
	}

	public void setLeftText(String anyText) {
		setTextViewText(txtLeft, anyText);
	}

	public void setLeftTextColor(String hexTextColor) {
		if (hexTextColor != null) {
			setLeftTextColor(Color.parseColor(hexTextColor));
		}
	}

	public void setLeftTextColor(int colorResource) {
		setTextViewColor(txtLeft, colorResource);
	}
	
	public void setLeftBottomText(String anyText) {
		setTextViewText(txtLeftBottom, anyText);
	}

	public void setLeftBottomTextColor(String hexTextColor) {
		if (hexTextColor != null) {
			setLeftBottomTextColor(Color.parseColor(hexTextColor));
		}
	}

	public void setLeftBottomTextColor(int colorResource) {
		setTextViewColor(txtLeftBottom, colorResource);
	}
	
	public void setRightText(String anyText) {
		setTextViewText(txtRight, anyText);
	}

	public void setRightTextColor(String hexTextColor) {
		if (hexTextColor != null) {
			setRightTextColor(Color.parseColor(hexTextColor));
		}
	}

	public void setRightTextColor(int colorResource) {
		setTextViewColor(txtRight, colorResource);
	}

	public void setRightBottomText(String anyText) {
		setTextViewText(txtRightBottom, anyText);
	}

	public void setRightBottomTextColor(String hexTextColor) {
		if (hexTextColor != null) {
			setRightBottomTextColor(Color.parseColor(hexTextColor));
		}
	}

	public void setRightBottomTextColor(int colorResource) {
		setTextViewColor(txtRightBottom, colorResource);
	}

	private void setTextViewColor(TextView anyTxt, int colorResource) {
		anyTxt.setTextColor(colorResource);
		postInvalidate();
	}

	/**
	 * A null text leaves the previous text in place, so an attribute that is missing in XML keeps
	 * the layout's own text rather than clearing it.
	 */
	private void setTextViewText(TextView anyTxt, String anyText) {
		if (anyText != null) {
			anyTxt.setText(anyText);
		}
		postInvalidate();
	}

	/**
	 * COMPLEX_UNIT_PX means the number is taken as pixels. This matches the constructor, which
	 * passes the results of getDimensionPixelSize.
	 */
	private void setTextViewTextSize(TextView anyTxt, float spSize) {
		anyTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, spSize);
		postInvalidate();
	}

	@SuppressLint("NewApi")
	public void setTopImage(Drawable topImage) {
		if (topImage != null) {
			// Below API 16 only setBackgroundDrawable exists. The SuppressLint annotation silences
			// the lint check for the newer setBackground call. A null drawable keeps the current
			// background.
			if (Build.VERSION.SDK_INT < 16) {
				imgTop.setBackgroundDrawable(topImage);
			} else {
				imgTop.setBackground(topImage);
			}
		}

		postInvalidate();
	}

	public void setTopImageSize(float dpiWidth, float dpiHeight) {
		// The float sizes are cut to whole pixels. This relies on imgTop already having layout
		// params, which it gets during inflation.
		imgTop.getLayoutParams().width = (int)dpiWidth;
		imgTop.getLayoutParams().height = (int)dpiHeight;
		
		postInvalidate();
	}

	public void setBallColor(int ballColorResource) {
		// Recolour the gradient shape background of the control
		GradientDrawable backGroundShape = (GradientDrawable)mainLayout.getBackground().mutate();
		backGroundShape.setColor(ballColorResource);

		postInvalidate();
	}
	
	/**
	 * A null colour changes nothing, although an invalidate is still posted.
	 */
	public void setBallColor(String hexTextColor) {
		if (hexTextColor != null) {
			setBallColor(Color.parseColor(hexTextColor));
		}
		
		postInvalidate();
	}
	
	public void setBallSize(float dpiWidth, float dpiHeight) {
		mainLayout.getLayoutParams().width = (int)dpiWidth;
		mainLayout.getLayoutParams().height = (int)dpiHeight;
		// requestLayout is needed so the parent measures the container again with the new pixel
		// size.
		mainLayout.requestLayout();
		
		postInvalidate();
	}

	private void setExeedingBallColor() {
		// Recolour the gradient shape background of the control
		GradientDrawable buttonShape = (GradientDrawable)btnExceeded.getBackground();
		buttonShape.setColor(getResources().getColor(R.color.red));

		postInvalidate();
	}
	
	public void setExeedingBallText(String text) {
		btnExceeded.setText(text);
		postInvalidate();
	}
	
	public void showExceedingBall() {
		btnExceeded.setVisibility(View.VISIBLE);
		postInvalidate();
	}
	
	public void hideExceedingBall() {
		btnExceeded.setVisibility(View.GONE);
		postInvalidate();
	}
	
	public void showTopImage() {
		imgTop.setVisibility(View.VISIBLE);
		postInvalidate();
	}
	
	public void hideTopImage() {
		imgTop.setVisibility(View.GONE);
		postInvalidate();
	}
	
	public void showTopText() {
		txtTop.setVisibility(View.VISIBLE);
		postInvalidate();
	}
	
	public void hideTopText() {
		txtTop.setVisibility(View.GONE);
		postInvalidate();
	}
	
	public ImageView getTopImageContainer() {
		return imgTop;
	}

	/**
	 * Dims the ball background while it is pressed, unless used in the my plan activity.
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The background is fetched again on each event. Alpha 150 of 255 shows it at about 59%
		// opacity while pressed, and UP or CANCEL restores full opacity.
		GradientDrawable originalBackground = (GradientDrawable)mainLayout.getBackground();
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (myPlanactivity) {
					originalBackground.setAlpha(255);
				} else {
					originalBackground.setAlpha(150);
				}
				
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				originalBackground.setAlpha(255);
				break;

			default:
				break;
		}
		
		postInvalidate();
		
		// The result of the base View handling is returned. It decides whether the rest of the
		// gesture, including the UP that restores the alpha, is delivered here.
		return super.onTouchEvent(event);
	}

	/**
	 * Defaults to false. onTouchEvent reads it on each press, and when it is true the background
	 * stays fully opaque while pressed.
	 */
	private boolean myPlanactivity;

	public boolean isMyPlanactivity() {
		return myPlanactivity;
	}

	public void setMyPlanactivity(boolean myPlanactivity) {
		this.myPlanactivity = myPlanactivity;
	}

}
