package com.mobmatrix.mobmatrixappwall.AppWall;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the MobMatrix app-wall SDK, which is not rebuilt here: it loads no apps and shows a
 * plain placeholder naming its placement.
 */
public class MobMatrixAppWall {
    private String placement;

    public void MobMatrixAppWall(Activity activity, String placement) {
        this.placement = placement;
    }

    public LinearLayout layout_recycle(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setText("App wall " + placement);
        layout.addView(text);
        return layout;
    }
}
