/*
 * Click listener that finishes the QuitImageActivity given at construction, whichever view it is
 * attached to is clicked.
 */
package unnamed;

import android.view.View;

import com.galnelio.lib.QuitImageActivity;

public final class FinishClickListener implements View.OnClickListener {
    private QuitImageActivity activity;

    public final void onClick(View view) {
        this.activity.finish();
    }

    public FinishClickListener(QuitImageActivity quitImageActivity) {
        this.activity = quitImageActivity;
    }
}
