/*
 * Shows a help dialog for one app section. It reads the title and body resources named by a prefix
 * plus the section name, records the lookup as a Google Analytics event, and displays both in a
 * custom layout. The title and text are kept in instance fields that each call overwrites.
 */
package com.zalrobex.tutarifa.utils;

import com.zalrobex.tutarifa.classic.utils.Utils;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;

public class HelpUtils {


	public static enum HelpSection {
		SIGNUP(""),
		LOGIN(""),
		CONSUMPTION("");

		private final String tableName;
		
		private HelpSection(String c) {
			tableName = c;
		}

		public String getValue() {
			return tableName;
		}		
	}

	private static final String HELP_TITLE_PREFIX = "help_title_";
	private static final String HELP_TEXT_PREFIX = "help_text_";
	String helpTitle;
	String helpText;
	
	public void manageHelp(Context context, HelpSection helpSection){
	
		// Uses name() without lowercasing, so SIGNUP looks up "help_title_SIGNUP".
		helpTitle = Utils.getStringFromResource(HELP_TITLE_PREFIX + helpSection.name());
		helpText = Utils.getStringFromResource(HELP_TEXT_PREFIX + helpSection.name());

		AnalyticUtils.trackEventInGoogleAnalytics("AYUDA", "CONSULTADA",  HELP_TITLE_PREFIX + helpSection.name());

		showHelpDialog(context, helpTitle, helpText);
	}
	
	public void showHelpDialog(Context context, String helpTitle, String helpText){
		
        final Dialog dialog = new Dialog(context);
        //setting custom layout to dialog
        dialog.setContentView(R.layout.dialog_help);
        // Touching outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(helpTitle);
        // The header view holds the body text, while the title goes on the dialog's own title.
        TextView txtAyuda = (TextView) dialog.findViewById(R.id.txt_help_header);
        txtAyuda.setText(helpText);
        dialog.show();
	}
}
