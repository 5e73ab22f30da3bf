/*
 * Callback that receives the clicked view and its adapter position.
 */
package com.evsania.s4h.views.adapter;

import android.view.View;

public interface RecyclerViewClickListener {
    public void recyclerViewListClicked(View v, int position);
}
