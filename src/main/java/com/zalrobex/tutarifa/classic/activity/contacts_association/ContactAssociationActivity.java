/*
 * Lists the contacts tied to a plan: either contacts associated with carriers or favorite (free)
 * numbers, as chosen by the "view_type" extra. A Mosby presenter holds the list and calls back
 * through ContactAssociationView to set the title, show the list or the empty view, and pick the
 * floating controls. New contacts are added in ContactListActivity, started for result. Rows are
 * removed by swiping, and showUndo offers an undo action. Whenever contacts change, a result is
 * set so the activity's caller can reload.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.GridRecyclerView;
import com.zalrobex.tutarifa.classic.controls.LastItemMarginDecoration;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.malinskiy.superrecyclerview.swipe.SwipeDismissRecyclerViewTouchListener;

public class ContactAssociationActivity extends MvpActivity<ContactAssociationView, ContactAssociationPresenter> implements ContactAssociationView {

    /**
     * Tags both launches of ContactListActivity, so onActivityResult reacts only to their results.
     */
    private static final int REQUEST_CODE = 7000;

    @BindView(R.id.txt_title) TextView toolbarTitle;
    @BindView(R.id.contacts_associated_empty_view) View emptyView;
    @BindView(R.id.txt_info_screen) TextView txtInfoScreen;
    @BindView(R.id.contact_association_recycler_view) GridRecyclerView recyclerViewContacts;
    @BindView(R.id.floating_contact_association) FloatingActionMenu floatingActionMenu;
    @BindView(R.id.floating_contact_association_favorite) FloatingActionButton floatingActionButtonFavorite;

    private ContactAssociationListAdapter contactListAdapter;

    @NonNull
    @Override
    public ContactAssociationPresenter createPresenter() {
        // Mosby calls this during super.onCreate, so the intent extras are already available. The
        // view type and the plan are read only once, for the presenter's whole life.
        final int viewType = getViewType();
        BasePlan basePlan = getPlanFromExtras();
        return new ContactAssociationPresenter(new TrackerManager(this), viewType, basePlan);
    }

    @Override
    public void setFavoriteNumberToolbarTitle() {
        toolbarTitle.setText(getString(R.string.general_free_numbers));
    }

    @Override
    public void setContactAssociationToolbarTitle() {
        toolbarTitle.setText(getString(R.string.general_carriers_to_associated));
    }

    /**
     * Returns -1 when there are no extras or no "view_type" key. The value 1 selects the favorite
     * texts, and any other value gets the carrier texts.
     */
    public int getViewType() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return extras.getInt("view_type", -1);
        }

        return -1;
    }

    /**
     * "plan_id" defaults to 0 when absent. A true "plan_type" looks the id up as a CustomPlan;
     * false or absent looks it up as a Plan. With no extras at all, the presenter receives null.
     */
    public BasePlan getPlanFromExtras() {
        Bundle extras = getIntent().getExtras();
        BasePlan basePlan = null;
        if (extras != null) {
            final int planId = extras.getInt("plan_id");
            final boolean fromCustomPlan = extras.getBoolean("plan_type");
            if (fromCustomPlan) {
                basePlan = CustomPlan.doUtils().getById(planId);
            } else {
                basePlan = Plan.doUtils().getById(planId);
            }
        }

        return basePlan;
    }

    @Override
    public void showEmptyView() {
        // Only the empty view is shown; the recycler and its adapter are left as they are.
        // getTextEmptyView picks the message from the view type.
        emptyView.setVisibility(View.VISIBLE);
        txtInfoScreen.setVisibility(View.VISIBLE);
        txtInfoScreen.setText(getTextEmptyView());
    }

    @Override
    public void showContacts() {
        emptyView.setVisibility(View.GONE);
        txtInfoScreen.setVisibility(View.GONE);
        // The first call builds the adapter over the presenter's current list. Later calls keep
        // that adapter and re-attach it through swapAdapter without recycling the existing item
        // views.
        if (contactListAdapter == null) {
            contactListAdapter = new ContactAssociationListAdapter(presenter.getContactAssociationList());
            recyclerViewContacts.setAdapter(contactListAdapter);
        } else {
            swapContactListAdapter();
        }
    }

    @Override
    public void showContactAssociationFloatingMenu() {
        // The menu and the favorite button are used as alternatives: each of these two methods
        // hides one and shows the other.
        floatingActionMenu.setVisibility(View.VISIBLE);
        floatingActionButtonFavorite.setVisibility(View.GONE);
        floatingActionMenu.showMenuButton(true);
    }

    @Override
    public void showFavoriteFloatingButton() {
        floatingActionMenu.setVisibility(View.GONE);
        floatingActionButtonFavorite.setVisibility(View.VISIBLE);
        floatingActionButtonFavorite.show(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_association);
        // The presenter already exists here because super.onCreate created it, so tracking can run
        // before the views are bound.
        presenter.sendTrackPage();
        // Binding has to come before the initialize calls, because they lead to presenter
        // callbacks that use the bound fields.
        ButterKnife.bind(this);
        initializeToolbar();
        initializeRecycler();
        initializeFloatingAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, and Android delivers onActivityResult before
        // onResume, so after a RESULT_OK the list is loaded again here as well.
        presenter.loadContacts();
        presenter.bindData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result except a cancel is passed on to this activity's caller, so a cancel keeps an
        // earlier result. Only RESULT_OK rebuilds the list.
        if(requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                refreshContactAssociationList();
            }
            if (resultCode != Activity.RESULT_CANCELED) {
                setResult(resultCode);
            }
        }
    }

    private void initializeFloatingAction() {
        // The presenter decides which floating control is visible, then calls
        // addButtonToFloatingActionMenu for each carrier it chooses.
        presenter.manageFloatingButtonsVisibility();
        presenter.setFloatingActionMenuButtons();
    }

    @Override
    public void addButtonToFloatingActionMenu(Carrier carrier) {
        FloatingActionButton floatingActionButton = new FloatingActionButton(this);
        floatingActionButton.setLabelText(carrier.getName());
        // The carrier's back colour is used for both the normal and the pressed state, so the
        // button does not change colour when pressed.
        floatingActionButton.setColorNormal(carrier.getBackColor());
        floatingActionButton.setColorPressed(carrier.getBackColor());
        floatingActionButton.setImageResource(R.drawable.ico_person_white);
        floatingActionButton.setOnClickListener(floatingActionMenuOnClickListener(carrier));
        floatingActionMenu.addMenuButton(floatingActionButton);
    }

    private View.OnClickListener floatingActionMenuOnClickListener(final Carrier carrier) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is collapsed before the launch so that it is closed when the user comes
                // back.
                floatingActionMenu.close(true);
                presenter.sendEventTrack();
                Intent intent = createFloatingActionMenuIntent(carrier);
                startActivityForResult(intent, REQUEST_CODE);
            }
        };
    }

    private Intent createFloatingActionMenuIntent(Carrier carrier) {
        final Intent intent = new Intent(this, ContactListActivity.class);
        intent.putExtra("CARRIER_ID", carrier.getId());
        // 0: contacts associated to a carrier
        intent.putExtra("view_type", 0);
        return intent;
    }

    @OnClick(R.id.img_left)
    public void onClickCloseToolbar() {
        finish();
    }

    @OnClick(R.id.floating_contact_association_favorite)
    public void onClickFloatingContactAssociationFavorite() {
        presenter.sendEventTrack();
        final Intent intent = new Intent(this, ContactListActivity.class);
        // 1: favorite (free) numbers
        intent.putExtra("view_type", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void showUndo(String contactName) {
        // setText replaces the associate_contacts_remove message, so the snackbar shows only the
        // contact name and the undo action.
        Snackbar snackbar = Snackbar
                .make(floatingActionButtonFavorite, R.string.associate_contacts_remove, Snackbar.LENGTH_LONG)
                .setText(contactName)
                .setAction(R.string.associate_contacts_undo, onUndoContactAssociatedClickListener());
        snackbar.show();
    }

    private View.OnClickListener onUndoContactAssociatedClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.undoContactAssociated();
            }
        };
    }

    private void initializeRecycler() {
        // A one-column grid. The decoration adds bottom_spacing pixels through
        // LastItemMarginDecoration.
        recyclerViewContacts.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerViewContacts.setOnTouchListener(getSwipeDismissRecyclerViewTouchListener());
        final int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.bottom_spacing);
        recyclerViewContacts.addItemDecoration(new LastItemMarginDecoration(bottomSpacing));
        animateRecycler();
    }

    private void animateRecycler() {
        // The layout animation is scheduled only on Lollipop or later; older versions show the
        // list without it.
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) recyclerViewContacts.scheduleLayoutAnimation();
    }

    private void initializeToolbar() {
        presenter.setToolbarTitle();
    }

    private SwipeDismissRecyclerViewTouchListener getSwipeDismissRecyclerViewTouchListener() {
        return new SwipeDismissRecyclerViewTouchListener(recyclerViewContacts, new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(int position) {
                // Every row can be swiped away, whatever the view type.
                return true;
            }

            @Override
            public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {
                // Positions arrive highest first, so removing one does not shift the others. For
                // example, with [5, 2], removing row 5 leaves row 2 where it was. The presenter
                // reloads after each removal.
                for (int position: reverseSortedPositions) {
                    presenter.removeContactAssociated(position);
                    presenter.loadContacts();
                }
                // Marks the result as changed so the caller reloads, even if the user later undoes
                // the removal.
                setResult(Activity.RESULT_OK);
            }
        });
    }

    private void refreshContactAssociationList() {
        // The presenter rebuilds its list first. A new adapter over that list is then swapped in
        // and notified, the data is bound again, and the menu is closed.
        presenter.setList();
        contactListAdapter = new ContactAssociationListAdapter(presenter.getContactAssociationList());
        swapContactListAdapter();
        refreshAdapter();
        presenter.bindData();
        floatingActionMenu.close(true);
    }

    public void refreshAdapter() {
        contactListAdapter.notifyDataSetChanged();
    }

    @Override
    public void close() {
        finish();
    }

    public void swapContactListAdapter() {
        recyclerViewContacts.swapAdapter(contactListAdapter, false);
    }

    public int getTextEmptyView() {
        // Only view type 1 gets the favorite empty text; 0 and the default -1 get the generic one.
        return (getViewType() == 1)
                ? R.string.associate_contacts_empty_favorite
                : R.string.associate_contacts_empty;
    }
}
