/*
 * Two callbacks, tap and long press; only the tap also receives the view.
 */
package com.velvavan.live.Interface;

import android.view.View;

/** Row clicks that the list adapters report to their screen. */
public interface ItemClickListener1 {
    void onPositionClicked(View v, int position);

    void onLongClicked(int position);
}
