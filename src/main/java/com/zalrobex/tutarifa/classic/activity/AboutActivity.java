/*
 * Contact screen that shows the app version and a user and device line, and opens email, Facebook,
 * Telegram, web and terms targets when tapped. onCreate sets the layout, records the screen for
 * tracking, binds views and then fills the toolbar and text fields. The txt_* taps arrive through
 * the binding class, and the toolbar images through onClick. The email subject carries three
 * record ids, each passed through encryptValue, plus the device model; the on-screen line shows
 * the SDK user id instead.
 */
package com.zalrobex.tutarifa.classic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.dialogs.DialogFactory;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.classic.utils.DeviceUtils;
import com.zalrobex.tutarifa.classic.utils.NetworkUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.weplansdk.WeplanSdk;

import java.util.Random;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.txt_version) TextView txtVersion;
	@BindView(R.id.txt_user_info) TextView txtUserInfo;

	/**
	 * Puts a two-digit random prefix in front of the decimal id, parses the joined digits as a
	 * long and returns it in hex, so the same id gives a different string on each call. Example:
	 * prefix 42 and id 7 give "427", which is 427, returned as "1ab".
	 */
	private String encryptValue(int id) {
		int randomNumber = getRandomNumber();
		return Long.toHexString(Long.parseLong(randomNumber+String.valueOf(id)));
	}

	private String getDeviceInfo() {
		return DeviceUtils.getModel()+" ("+ DeviceUtils.getManufacturer()+")";
	}

	private String getEmailSubject() {
		String txtUser = getString(R.string.contact_txt_user_info);
		return txtUser + " wa: " + getWeplanAccountInfo() + ", rwd: " + getRwdInfo()
				+ ", rlp: " + getRlpInfo() + ", model: " + getDeviceInfo();
	}

	private int getRandomNumber() {
		Random random = new Random();
		// nextInt(81) returns 0 to 80, so the result is 10 to 90 and always two digits wide.
		return random.nextInt(91 - 10) + 10;
	}

	/**
	 * Returns the current plan's id in encryptValue form, or "-1" when there is no current record;
	 * the account and device getters follow the same pattern.
	 */
	private String getRlpInfo() {
		String DEFAULT_ERROR = String.valueOf(-1);
		RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
		if (relationLinePlan != null) {
			return encryptValue(relationLinePlan.getId());
		}
		return DEFAULT_ERROR;
	}

	private String getRwdInfo() {
		String DEFAULT_ERROR = String.valueOf(-1);
		RelationWeplanDeviceIdentity rwd = RelationWeplanDeviceIdentity.getCurrent();
		if (rwd != null) {
			return encryptValue(rwd.getId());
		}
		return DEFAULT_ERROR;
	}

	private String getSdkUserId() {
		return WeplanSdk.INSTANCE.getUserId(this);
	}

	private String getWeplanAccountInfo() {
		String DEFAULT_ERROR = String.valueOf(-1);
		WeplanAccount weplanAccount = WeplanAccount.getCurrent();
		if (weplanAccount != null) {
			return encryptValue(weplanAccount.getId());
		}
		return DEFAULT_ERROR;
	}

	private void initializeToolBar() {
        // The bar is inflated without a parent and then added to the bound toolbar, so ButterKnife
        // must have bound toolbar before this runs.
        View viewToolbar = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        ImageView imgHeaderLeft = viewToolbar.findViewById(R.id.img_left);
        imgHeaderLeft.setImageResource(R.drawable.ico_header_close);
        imgHeaderLeft.setOnClickListener(this);
        ImageView imgHeaderCenters = viewToolbar.findViewById(R.id.img_center);
        imgHeaderCenters.setVisibility(View.INVISIBLE);
        ImageView imgHeaderRight = viewToolbar.findViewById(R.id.img_right);
        imgHeaderRight.setVisibility(View.VISIBLE);
        // Both side images route to onClick, which tells them apart by view id.
        imgHeaderRight.setOnClickListener(this);
        TextView txtTitleToolbar = viewToolbar.findViewById(R.id.txt_title);
        toolbar.addView(viewToolbar);
        txtTitleToolbar.setVisibility(View.VISIBLE);
        txtTitleToolbar.setText(getString(R.string.general_contact));
	}

	private void printAppVersion() {
		txtVersion.setText(AppVersionUtils.getAppVersionFormatted(this));
	}

	private void printUserInfo() {
		txtUserInfo.setText(R.string.contact_txt_user_info);
		txtUserInfo.append(" ");
		txtUserInfo.append(getSdkUserId());
		txtUserInfo.append(", model: "+getDeviceInfo());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_left:
				finish();
				break;
			case R.id.img_right:
				// Inherited from BaseActivity: logs a share event and opens the share screen with
				// TYPE_SHARE 1.
				shareButtonEvent();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		// Stores the screen name that every later trackEvent call from this activity sends with.
		trackScreen("contact", "s_contact");
		// Must follow setContentView, since the bound views come from that layout, and precede the
		// helpers below, which use toolbar, txtVersion and txtUserInfo.
		ButterKnife.bind(this);
		initializeToolBar();
		printAppVersion();
		printUserInfo();
	}

	@OnClick(R.id.txt_email)
	public void onEmailClick() {
		String emailAddress = getString(R.string.email_address);
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.rate_weplan_email_subject));
		startActivity(Intent.createChooser(intent, getString(R.string.contact_txt_dialog_email)));
		trackEvent("link_email");
	}

	@OnClick(R.id.txt_facebook)
	public void onFacebookClick() {
		try {
			// Tries the Facebook app's fb scheme first; if no app handles it, startActivity throws
			// and the catch opens the web page from the facebook string instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
			startActivity(intent);
			trackEvent("link_facebook");
		} catch (Exception e) {
			String facebookPage = getString(R.string.facebook);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://"+facebookPage));
			startActivity(Intent.createChooser(intent, getString(R.string.contact_txt_dialog_facebook)));
			trackEvent("link_facebook");
		}
	}

	@OnClick(R.id.txt_telegram)
	public void onTelegramClick() {
		String telegramChannel = getString(R.string.telegram_channel);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://"+telegramChannel));
		startActivity(Intent.createChooser(intent, getString(R.string.contact_txt_dialog_telegram)));
		trackEvent("link_telegram");
	}

	@OnClick(R.id.txt_terms)
	public void onTermsClicked() {
		// Without network access an error dialog is shown and no event is tracked.
		if (!NetworkUtils.isInternetAvailable()) {
			Utils.showErrorDialog(this, getString(R.string.general_error), getString(R.string.dialog_disclaimer_internet_not_available));
		} else {
			trackEvent("about_terms");
			DialogFactory.showDialogDisclaimer(this);
		}
	}

	@OnClick(R.id.txt_web)
	public void onWebClick() {
		String web = getString(R.string.web);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://"+web));
		startActivity(Intent.createChooser(intent, getString(R.string.contact_txt_dialog_web)));
		trackEvent("link_web");
	}
}
