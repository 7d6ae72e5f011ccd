/*
 * Full-screen panel that shows an info or help icon, chosen by the OPTION_SELECT extra, above the
 * text passed in TEXT_SHARE; the close icon finishes it. The views are looked up once, after the
 * layout is set. On destroy it flushes the application's Mixpanel tracker.
 */
package com.zalrobex.tutarifa.classic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.AppWePlan;

public class ShowInfoHelpActivity extends Activity {

    /**
     * Extra key for the mode. Its value must be INFO or HELP; any other value leaves the icon and
     * text unset.
     */
    public static final String OPTION_SELECT = "option_image";
    public static final String TEXT_SHARE = "text_share";
    public static final int INFO = 0;
    public static final int HELP = 1;

    private TextView txtShare;
    private ImageView imgClose;
    private ImageView imgOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        initialize();

        // With no intent, or no OPTION_SELECT extra, the mode falls back to 0, which is INFO.
        Intent bundle = getIntent();
        String textShare = "";
        int imageSelect = 0;

        if(bundle != null){
            textShare = bundle.getStringExtra(TEXT_SHARE);
            imageSelect = bundle.getIntExtra(OPTION_SELECT, 0);
        }

        switch (imageSelect){
            case INFO:
                imgOption.setBackgroundResource(R.drawable.ico_info_screen);
                txtShare.setText(textShare);
                break;
            case HELP:
                imgOption.setBackgroundResource(R.drawable.ico_help_screen);
                txtShare.setText(textShare);
                break;

        }


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowInfoHelpActivity.this.finish();
            }
        });

    }

    /**
     * Must run after setContentView, because the lookups search the inflated layout.
     */
    private void initialize(){
        txtShare = (TextView) findViewById(R.id.txt_share);
        imgClose = (ImageView) findViewById(R.id.img_close);
        imgOption = (ImageView) findViewById(R.id.img_option);
    }

    // Flush pending Mixpanel events before the activity goes away.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppWePlan.getInstance().getMixpanelTracker().flush();
    }
}
