package com.zalrobex.tutarifa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;

/**
 * Manage UI features and actions from the customized ListViews included in the
 * app
 * 
 */
public class BaseListFragment extends ListFragment implements View.OnClickListener {
  private View footerView;
  private ImageView imgInfo;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    super.onCreateView(inflater, container, savedInstanceState);

    // Inflate footer
    footerView = inflater.inflate(R.layout.listview_footer, null);

    return inflater.inflate(R.layout.listview_content, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    if (footerView != null) {
      // Find info views
      imgInfo = (ImageView) footerView.findViewById(R.id.imgInfo);

      footerView.setClickable(false);

      imgInfo.setClickable(true);
      imgInfo.setOnClickListener(onClickHelp);

      addListViewFooter();
    }
  }

  @Override
  public void onClick(View v) {

  }

  /**
   * Actions to do on a click in the imgInfo
   */
  public View.OnClickListener onClickHelp = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones", "Click",
          "Boton_MisPromociones_Info");

      // Start activity
      Intent i = new Intent(v.getContext(), ShowInfoHelpActivity.class);
      i.putExtra("option_image", 0);
      i.putExtra("text_share", getString(R.string.my_promotions_info));
      startActivity(i);
    }
  };
  
  /**
   * Method to update the shown text in the imgList
   * 
   */
  public void showInfoText() {
    imgInfo.setImageResource(R.drawable.ico_footer_info_on);
  }

  /**
   * Mothod to hide text in imgList
   * 
   */
  public void hideInfoText() {
    imgInfo.setImageResource(R.drawable.ico_footer_info_off);
  }
  
  /**
   * Add the footerView in the list
   */
  public void addListViewFooter(){
    getListView().addFooterView(footerView);
  }
  
  /**
   * Hide the footerView in the listView
   */
  public void removeListViewFooter(){
    
    if (footerView != null) {
      footerView.setVisibility(View.GONE);
    }

  }

  
  /**
   * Open an activity
   * @param _class with the target activity
   * @param extras to pass to new activity
   */
  public void openActivity(Class<?> _class, Bundle extras) {
    Intent intent = new Intent(getActivity(), _class);
    if (extras != null) {
      intent.putExtras(extras);
    }
    startActivity(intent);
  }
  
  /**
   * Open an activity
   * 
   * @param _class with the target activity
   */
  public void openActivity(Class<?> _class) {
    openActivity(_class, null);
  }
  
  protected TextView noItems(String text) {
    TextView emptyView = new TextView(getActivity());
    emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    emptyView.setTextColor(getResources().getColor(R.color.dark_grey));
    emptyView.setText(text);
    emptyView.setTextSize(18);
    emptyView.setVisibility(View.GONE);
    emptyView.setPadding(12,12,12,12);
    emptyView.setGravity(Gravity.CENTER);
    return emptyView;
  }
}
