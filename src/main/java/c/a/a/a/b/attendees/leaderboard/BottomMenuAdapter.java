/*
 * Builds each bottom-sheet menu row by inflating the shared item layout and wrapping it in the
 * first holder type; the other adapter behaviour comes from the abstract base.
 */
package c.a.a.a.b.attendees.leaderboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivel.android.app.fragments.AbstractBottomSheetMenuAdapter;
import com.brivivel.conf22cwye.R;

public final class BottomMenuAdapter extends AbstractBottomSheetMenuAdapter {
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every row gets this same layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_bottom_menu, viewGroup, false);
        return new BottomMenuItemHolder(view);
    }
}
