// Stand-in for the OSS licenses plugin (com.google.android.gms.oss.licenses): no registry here serves it; only what this project calls.
package com.google.android.gms.oss.licenses;

import android.app.Activity;

/** The screen listing the open source licences: a plain Activity here. */
public class OssLicensesMenuActivity extends Activity {
}
