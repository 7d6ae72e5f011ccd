/*
 * Connects ContactAssociationActivity's annotated fields to the views found under a source view.
 * Clicks on the favorite button and on img_left are routed to the activity's handlers through
 * debouncing listeners, and unbind undoes all of it. The one-argument form searches the window's
 * decor view, so setContentView must have run before binding.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.GridRecyclerView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class ContactAssociationActivity_ViewBinding implements Unbinder {

	private ContactAssociationActivity target;

	@UiThread
	public ContactAssociationActivity_ViewBinding(ContactAssociationActivity target) {
		// Delegates to the two-argument constructor, using the window's decor view as the root
		// that the ids are searched under.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ContactAssociationActivity_ViewBinding(final ContactAssociationActivity target, View source) {
		this.target = target;
		// Each required lookup throws with the quoted description when the id is missing from the
		// layout or the view has the wrong type. The string is used only for that message.
		target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'toolbarTitle'",
				TextView.class);
		target.emptyView = Utils.findRequiredView(source, R.id.contacts_associated_empty_view, "field 'emptyView'");
		target.txtInfoScreen = Utils.findRequiredViewAsType(source, R.id.txt_info_screen, "field 'txtInfoScreen'",
				TextView.class);
		target.recyclerViewContacts = Utils.findRequiredViewAsType(source, R.id.contact_association_recycler_view,
				"field 'recyclerViewContacts'", GridRecyclerView.class);
		target.floatingActionMenu = Utils.findRequiredViewAsType(source, R.id.floating_contact_association,
				"field 'floatingActionMenu'", FloatingActionMenu.class);
		// One lookup serves both the favorite field and its click handler. The view is kept so
		// that unbind can remove the listener.
		View view = Utils.findRequiredView(source, R.id.floating_contact_association_favorite,
				"field 'floatingActionButtonFavorite' and method 'onClickFloatingContactAssociationFavorite'");
		target.floatingActionButtonFavorite = Utils.castView(view,
				R.id.floating_contact_association_favorite, "field 'floatingActionButtonFavorite'",
				FloatingActionButton.class);
		favoriteButtonView = view;
		// The debouncing listener drops repeated taps in quick succession, so a double tap does
		// not start ContactListActivity twice.
		favoriteButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickFloatingContactAssociationFavorite();
			}
		});
		closeButtonView = Utils.findRequiredView(source, R.id.img_left, "method 'onClickCloseToolbar'");
		closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickCloseToolbar();
			}
		});
	}

	private View closeButtonView;

	private View favoriteButtonView;

	@CallSuper
	@Override
	public void unbind() {
		ContactAssociationActivity target = this.target;
		// Binding is single use: a second unbind throws instead of doing nothing.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.toolbarTitle = null;
		target.emptyView = null;
		target.txtInfoScreen = null;
		target.recyclerViewContacts = null;
		target.floatingActionMenu = null;
		target.floatingActionButtonFavorite = null;
		// Removing the listeners drops the views' references back to the activity through the
		// anonymous classes.
		favoriteButtonView.setOnClickListener(null);
		favoriteButtonView = null;
		closeButtonView.setOnClickListener(null);
		closeButtonView = null;
	}
}
