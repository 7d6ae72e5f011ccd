/*
 * Feeds a RecyclerView with a list of promotions followed by one footer. getItemViewType marks the
 * last position as the footer, and onCreateViewHolder and onBindViewHolder use that to inflate and
 * fill either a promotion row or the footer. Row taps pass the bound promotion to the caller's
 * OnMyPromotionsHolderActions, and footer info taps call its onClickFooterInfo. The adapter keeps
 * the caller's list by reference, and setPromotions swaps it and redraws everything.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

import timber.log.Timber;

public class MyPromotionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_ROW = 1;
	private static final int TYPE_FOOTER = 2;
	private OnMyPromotionsHolderActions onMyPromotionsHolderActions;
	private boolean isVisibleToUser = false;

	/**
	 * Callbacks for the two tappable parts: a promotion row and the footer's info image.
	 */
	public interface OnMyPromotionsHolderActions {
        void onClickFooterInfo();
        void onClickPromotion(Promotion pPromotion);
    }

    private LinkedList<Promotion> promotions;

    public MyPromotionsAdapter(LinkedList<Promotion> promotions, @NonNull OnMyPromotionsHolderActions onMyPromotionsHolderActions) {
        this.promotions = promotions;
	    this.onMyPromotionsHolderActions = onMyPromotionsHolderActions;
        // Stable ids come from getItemId, so rows are matched by their promotion's hashCode across
        // updates.
        this.setHasStableIds(true);
    }

	@Override
	public int getItemCount() {
		// One extra slot for the footer, so an empty list still shows it: 3 promotions give 4
		// items, positions 0 to 2 being rows and 3 the footer.
		return this.promotions.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		if(position < this.promotions.size()) {
			return promotions.get(position).hashCode();
		}

		// The footer gets a fixed id
		return -1;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_ROW;
		// Only the last position is the footer; every earlier one is a row.
		if(position == getItemCount() - 1) {
			type = TYPE_FOOTER;
		}

		Timber.d("position: %s, type: %s", position, type);
		return type;
	}

	public Promotion getPromotion(int position) {
		// Returns null for the footer position instead of reading past the list's end.
		if(getItemViewType(position) != TYPE_ROW)
			return null;

		return promotions.get(position);
	}

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
	    switch (getItemViewType(position)){
		    case TYPE_ROW:
			    final Promotion promotion = promotions.get(position);
			    final MyPromotionsHolder promotionsHolder = (MyPromotionsHolder) holder;
			    promotionsHolder.bindPromotion(promotion);
			    // A fresh listener on each bind captures the promotion for this position, so a
			    // recycled holder reports the one it now shows, not an earlier one.
			    promotionsHolder.setOnItemClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    onMyPromotionsHolderActions.onClickPromotion(promotion);
				    }
			    });
			    break;
		    case TYPE_FOOTER:
			    final MyPromotionsFooterHolder promotionsFooterHolder = (MyPromotionsFooterHolder) holder;
			    promotionsFooterHolder.bindPromotion();
			    promotionsFooterHolder.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onMyPromotionsHolderActions.onClickFooterInfo();
					}
				});
			    break;
	    }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    Context context = parent.getContext();
	    RecyclerView.ViewHolder vh = null;
        View row;

	    switch (viewType){
		    case TYPE_ROW:
                row = LayoutInflater.from(context).inflate(R.layout.slide_page_my_promotions_row, parent, false);
		    	vh = new MyPromotionsHolder(row);
			    break;
		    case TYPE_FOOTER:
			    row = LayoutInflater.from(context).inflate(R.layout.listview_footer, parent, false);
			    vh = new MyPromotionsFooterHolder(row);
			    break;
	    }
        return vh;
    }

    public void setPromotions(@NonNull LinkedList<Promotion> pPromotions) {
        promotions = pPromotions;
        // The whole list is redrawn because the old and new lists are not compared.
        this.notifyDataSetChanged();
    }

	public void setVisibleToUser(boolean visibleToUser) {
		isVisibleToUser = visibleToUser;
	}

	/**
	 * Holder for the footer row; its info image is the only click target.
	 */
	public class MyPromotionsFooterHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.imgInfo)
		ImageView image;
		private final View parent;

		public MyPromotionsFooterHolder(View pParent) {
			super(pParent);
			ButterKnife.bind(this, pParent);
			parent = pParent;
		}


		public void bindPromotion() {
			// Tags the root view with the string "info", unlike rows, which are tagged with their
			// promotion.
			parent.setTag("info");
		}

		public void setOnItemClickListener(View.OnClickListener pListener) {
			this.image.setOnClickListener(pListener);
		}
	}


    /**
     * Holder for one promotion row. Each bind first resets the views a previous promotion may have
     * changed, then fills them by the promotion's offer type.
     */
    public class MyPromotionsHolder extends RecyclerView.ViewHolder {

	    @BindView(R.id.my_promotions_row_text)
	    TextView title;

	    @BindView(R.id.my_promotions_row_image)
	    ImageView image;

	    @BindView(R.id.my_promotion_devices_count_linear_layout)
	    LinearLayout devicesCountLinearLayout;

	    @BindView(R.id.my_promotion_devices_count_number)
	    TextView devicesCountNumber;

	    @BindView(R.id.my_promotion_row_img_info)
	    ImageView imageInfo;

	    @BindView(R.id.my_promotions_row_image_holder)
	    FrameLayout imageHolder;

	    @BindView(R.id.my_promotions_row_holder)
	    CardView cardViewHolder;

        private final View parent;

        /**
         * Text shown by the info image; read when tapped, not when bound.
         */
        private String moreInfo;

        /**
         * The image holder's starting background, kept as shared state so each bind can rebuild it
         * with newDrawable.
         */
        private final Drawable.ConstantState defaultHolderBackground;

        public MyPromotionsHolder(View pParent) {
            super(pParent);
            ButterKnife.bind(this, pParent);
            Drawable holderBackground = imageHolder.getBackground();
            defaultHolderBackground = holderBackground != null ? holderBackground.getConstantState() : null;
            parent = pParent;
            // Set once per holder: opens ShowInfoHelpActivity with the current moreInfo as its
            // text_share extra, so the text comes from the latest bind that set it.
            imageInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent infoIntent = new Intent(v.getContext(), ShowInfoHelpActivity.class);
                    infoIntent.putExtra("option_image", 0);
                    infoIntent.putExtra("text_share", moreInfo);
                    v.getContext().startActivity(infoIntent);
                }
            });
        }

        public void bindPromotion(Promotion pPromotion) {
	        // Resets first because holders are reused: without it a row could keep the info icon,
	        // device count or carrier background color of the promotion shown before.
	        imageInfo.setVisibility(View.GONE);
	        devicesCountLinearLayout.setVisibility(View.GONE);
	        imageHolder.setBackground(defaultHolderBackground != null ? defaultHolderBackground.newDrawable() : null);

            // Offer type 7 falls back to a bundled header image when there is no image URL and
            // shows the device count; type 8 shows the info icon only when more info exists; other
            // types use the plan carrier's back color and a fixed title.
            if (pPromotion.getOffer().getOfferType() == 7) {
                if (TextUtils.isEmpty(pPromotion.getUrlImage())) {
                    Picasso.with(image.getContext()).load(R.drawable.image_header_promo_devices).fit().centerCrop().into(image);
                } else {
                    Picasso.with(image.getContext()).load(pPromotion.getUrlImage()).into(image);
                }
                title.setText(pPromotion.getTitle());
	            devicesCountLinearLayout.setVisibility(View.VISIBLE);
	            devicesCountNumber.setText(pPromotion.getNumberDevices());
            } else if (pPromotion.getOffer().getOfferType() == 8) {
                Picasso.with(image.getContext()).load(pPromotion.getUrlImage()).into(image);
                title.setText(pPromotion.getTitle());
                if (pPromotion.getMoreInfo() != null) {
                    moreInfo = pPromotion.getMoreInfo();
                    imageInfo.setVisibility(View.VISIBLE);
                }
            } else {
                imageHolder.setBackgroundColor(pPromotion.getPlan().getCarrier().getBackColor());
                Picasso.with(image.getContext()).load(pPromotion.getUrlImage()).into(image);
                title.setText(R.string.my_promotions_plan_with_special_promotion);
            }
            parent.setTag(pPromotion);
        }

        public void setOnItemClickListener(View.OnClickListener pListener) {
	        this.cardViewHolder.setOnClickListener(pListener);
        }
    }
}
