/*
 * Click listener built with a QuitImageActivity whose onClick does nothing.
 */
package unnamed;

import android.view.View;

import com.galnelio.lib.QuitImageActivity;

public final class NoOpClickListener implements View.OnClickListener {
    private QuitImageActivity activity;

    public final void onClick(View view) {
    }

    public NoOpClickListener(QuitImageActivity quitImageActivity) {
        this.activity = quitImageActivity;
    }
}
