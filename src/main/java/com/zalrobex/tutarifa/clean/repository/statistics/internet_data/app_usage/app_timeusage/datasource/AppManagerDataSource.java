/*
 * Resolves an installed package's icon, label and uid through the PackageManager. When the icon or
 * name lookup fails it falls back to bundled defaults, and when the uid lookup fails it returns 0.
 * The interface methods at the end delegate to the public getApp methods, so both names give the
 * same result.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalrobex.tutarifa.R;

import timber.log.Timber;

public class AppManagerDataSource implements AppDataSource{

	private final Context context;
	private final PackageManager packageManager;
	
	public AppManagerDataSource(Context context, PackageManager packageManager) {
		this.context = context;
		this.packageManager = packageManager;
	}
	
	private Drawable getDefaultAppIcon() {
		return ContextCompat.getDrawable(context, R.drawable.ico_app);
	}
	
	private String getDefaultAppName() {
		return context.getString(R.string.general_unknown_app);
	}

	/**
	 * A failed lookup never comes back as null: any exception, or a null icon, yields the bundled
	 * default icon.
	 */
	public Drawable getAppIconByPackageName(String packageName) {
		Drawable drawable = null;
		try {
			// Only the text before the first colon is looked up, so a name such as
			// "com.example.app:remote" resolves to "com.example.app".
			String packageArray = TextUtils.split(packageName, ":")[0];

			drawable = packageManager.getApplicationIcon(packageArray);
		} catch (Exception e) {
			Timber.e("Error to obtain icon for package %s", packageName);
			//use default icon
		}

		if (drawable == null){
			drawable = getDefaultAppIcon();
		}

		return drawable;
	}

	/**
	 * Unlike the icon lookup, this queries the package name exactly as given, with no colon split.
	 */
	public String getAppNameByPackageName(String packageName) {
		Timber.d("getAppNameByPackageName: packageName: %s", packageName);
		String applicationLabel = "";
		
		PackageManager packageManager = this.packageManager;
			
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			applicationLabel = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Timber.e(e, "Error to obtain application info");
		}
		
		// Covers both a package that isn't installed and an app whose label is empty.
		if (TextUtils.isEmpty(applicationLabel)) {
			applicationLabel = getDefaultAppName();
		}
		
		return applicationLabel;
	}
	
	public long getAppUidByPackageName(String packageName) {
		Timber.d("getUidByPackageName: packageName: %s", packageName);
		// 0 is returned for a package that isn't installed, so callers cannot tell that apart from
		// a real uid of 0.
		long uid = 0L;
		
		PackageManager packageManager = this.packageManager;
			
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			uid = applicationInfo.uid;
		} catch (PackageManager.NameNotFoundException e) {
			Timber.e(e, "Error to obtain application info");
		}
		
		return uid;
	}

	@Override
	public Drawable getIconByPackageName(String packageName) {
		return getAppIconByPackageName(packageName);
	}

	@Override
	public String getNameByPackageName(String packageName) {
		return getAppNameByPackageName(packageName);
	}

	@Override
	public long getUidByPackageName(String packageName) {
		return getAppUidByPackageName(packageName);
	}
}
