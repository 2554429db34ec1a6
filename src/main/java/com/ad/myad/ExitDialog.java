/*
 * Full-screen translucent dialog without a title bar that holds the exit ad layout.
 */
package com.ad.myad;

import android.app.Dialog;
import android.content.Context;

public class ExitDialog  extends Dialog {

	public ExitDialog(Context context) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}
}
