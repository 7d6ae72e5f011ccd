package androidx.cardview;

public final class R {
	private R() {
	}

	public static final class color {
		private color() {
		}

		public static final int cardview_dark_background = 0x7f06003a;

		public static final int cardview_light_background = 0x7f06003b;

		public static final int cardview_shadow_end_color = 0x7f06003c;

		public static final int cardview_shadow_start_color = 0x7f06003d;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int cardview_compat_inset_shadow = 0x7f07006e;

		public static final int cardview_default_elevation = 0x7f07006f;

		public static final int cardview_default_radius = 0x7f070070;
	}

	public static final class style {
		private style() {
		}

		public static final int Base_CardView = 0x7f11001e;

		public static final int CardView = 0x7f1100f0;

		public static final int CardView_Dark = 0x7f1100f1;

		public static final int CardView_Light = 0x7f1100f2;
	}

	public static final class styleable {
		private styleable() {
		}

		/**
		 * @attr ref R.styleable#CardView_android_minWidth
		 */
		public static final int CardView_android_minWidth = 0;

		/**
		 * @attr ref R.styleable#CardView_android_minHeight
		 */
		public static final int CardView_android_minHeight = 1;

		/**
		 * @attr ref R.styleable#CardView_cardBackgroundColor
		 */
		public static final int CardView_cardBackgroundColor = 2;

		/**
		 * @attr ref R.styleable#CardView_cardCornerRadius
		 */
		public static final int CardView_cardCornerRadius = 3;

		/**
		 * @attr ref R.styleable#CardView_cardElevation
		 */
		public static final int CardView_cardElevation = 4;

		/**
		 * @attr ref R.styleable#CardView_cardMaxElevation
		 */
		public static final int CardView_cardMaxElevation = 5;

		/**
		 * @attr ref R.styleable#CardView_cardPreventCornerOverlap
		 */
		public static final int CardView_cardPreventCornerOverlap = 6;

		/**
		 * @attr ref R.styleable#CardView_cardUseCompatPadding
		 */
		public static final int CardView_cardUseCompatPadding = 7;

		/**
		 * @attr ref R.styleable#CardView_contentPadding
		 */
		public static final int CardView_contentPadding = 8;

		/**
		 * @attr ref R.styleable#CardView_contentPaddingBottom
		 */
		public static final int CardView_contentPaddingBottom = 9;

		/**
		 * @attr ref R.styleable#CardView_contentPaddingLeft
		 */
		public static final int CardView_contentPaddingLeft = 10;

		/**
		 * @attr ref R.styleable#CardView_contentPaddingRight
		 */
		public static final int CardView_contentPaddingRight = 11;

		/**
		 * @attr ref R.styleable#CardView_contentPaddingTop
		 */
		public static final int CardView_contentPaddingTop = 12;

		public static final int[] CardView = {0x0101013f, 0x01010140, 0x7f040090, 0x7f040091, 0x7f040092, 0x7f040094, 0x7f040095, 0x7f040096, 0x7f040103, 0x7f040104, 0x7f040105, 0x7f040106, 0x7f040107};


	}

	public static final class attr {
		private attr() {
		}

		/**
		 * CardView背景颜色
		 */
		public static final int cardBackgroundColor = 0x7f040090;

		/**
		 * CardView圆角半径
		 */
		public static final int cardCornerRadius = 0x7f040091;

		/**
		 * CardView标高或z索引
		 */
		public static final int cardElevation = 0x7f040092;

		/**
		 * CardView最大标高
		 */
		public static final int cardMaxElevation = 0x7f040094;

		public static final int cardPreventCornerOverlap = 0x7f040095;

		public static final int cardUseCompatPadding = 0x7f040096;

		/**
		 * cardview内容的填充在所有侧面使用
		 */
		public static final int contentPadding = 0x7f040103;

		/**
		 * cardview内容的填充在底部使用
		 */
		public static final int contentPaddingBottom = 0x7f040104;

		/**
		 * cardview内容的填充在左边使用
		 */
		public static final int contentPaddingLeft = 0x7f040105;

		/**
		 * 卡视图内容的填充在右侧使用
		 */
		public static final int contentPaddingRight = 0x7f040106;

		/**
		 * cardview内容填充在顶部使用
		 */
		public static final int contentPaddingTop = 0x7f040107;

		public static final int cardViewStyle = 0x7f040097;

	}
}
