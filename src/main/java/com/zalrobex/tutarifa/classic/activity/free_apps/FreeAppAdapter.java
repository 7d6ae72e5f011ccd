/*
 * A RecyclerView adapter that shows one row per CustomFreeApp, with the app's installed icon and
 * its name. It keeps the list it is given rather than a copy. Changes the caller makes to that
 * list appear after a notify call. The inner holder uses the adapter's PackageManager to look up
 * each icon by package name.
 */
package com.zalrobex.tutarifa.classic.activity.free_apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FreeAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<CustomFreeApp> customFreeApps = new ArrayList<>();
	private PackageManager packageManager;

	public FreeAppAdapter(Context context, List<CustomFreeApp> customFreeApps) {
		// This keeps the caller's list by reference, so getItemCount and binding follow that
		// list's current contents.
		this.customFreeApps = customFreeApps;
		this.packageManager = context.getPackageManager();
	}

	@Override
	public int getItemCount() {
		return customFreeApps.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates FreeAppHolder.
		FreeAppHolder freeAppHolder = (FreeAppHolder) holder;
		freeAppHolder.bindFreeApp(customFreeApps.get(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself. The parent is still
		// passed so the row's layout params are applied.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_free_app, parent, false);
		return new FreeAppHolder(view);
	}

	/**
	 * This is an inner class rather than a static one so that it can reach the adapter's
	 * packageManager.
	 */
	public class FreeAppHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.img_free_app)
		ImageView imgFreeApp;
		@BindView(R.id.txt_free_app_name)
		TextView textContactName;

		public FreeAppHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		private void bindIconFreeApp(String packageName) {
			// If the package is not installed, the icon stays null. setImageDrawable(null) then
			// clears the image, so a recycled row does not keep the previous app's icon.
			Drawable iconDrawable = null;
			try {
				iconDrawable = packageManager.getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				Timber.e(e, "bindIconFreeApp error");
			}
			imgFreeApp.setImageDrawable(iconDrawable);
		}

		private void bindName(String name) {
			textContactName.setText(name);
		}

		public void bindFreeApp(CustomFreeApp customFreeApp) {
			bindIconFreeApp(customFreeApp.getPackageName());
			bindName(customFreeApp.getName());
		}

	}
}
