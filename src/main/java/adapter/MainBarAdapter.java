/*
 * Renders the bottom tab bar in a RecyclerView, highlighting the tab whose type matches the
 * selected type and showing a dot on the tab of type 5 when enabled. A tap on an unselected tab
 * goes to onItemClick with its current position, while a tap on the selected tab goes to
 * onScrollToTop. setSelectedType and setRedDot rebind every row, which also refreshes the
 * selection flag each click handler captured.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.MainBarList;
import com.tfking_institute.R;

import java.util.List;

/**
 * 主界面底部标签：选中的类型高亮，再次点击选中标签回到顶部
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.Holder> {

    public interface OnMainBarClickListener {
        void onItemClick(View v, int position);

        void onScrollToTop(View v);
    }

    private final Context context;
    private final List<MainBarList> list;
    /**
     * Compared as text against each tab's type string, so 3 matches a tab built with type 3.
     */
    private int selectedType;
    private boolean redDot;
    private OnMainBarClickListener listener;

    /**
     * Keeps the caller's list itself, so changes to it need a notify call from the caller; the
     * starting red-dot state comes from showRedPoint.
     */
    public MainBarAdapter(int selectedType, Context context, List<MainBarList> list, int templateId, boolean isSkip, boolean showRedPoint) {
        this.selectedType = selectedType;
        this.context = context;
        this.list = list;
        this.redDot = showRedPoint;
    }

    public void setOnMainBarClickListener(OnMainBarClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    /**
     * 班级标签（类型 5）上的红点
     */
    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MainBarList bar = list.get(position);
        // MainBarList stores its type as a string, so the int is converted before comparing; a tab
        // with a null type never counts as selected.
        boolean selected = String.valueOf(selectedType).equals(bar.getType());
        // An icon id of 0 falls back to the default selector drawable.
        holder.icon.setImageResource(bar.getIcon() != 0 ? bar.getIcon() : R.drawable.main_homebar_selector1);
        holder.icon.setSelected(selected);
        holder.title.setText(bar.getTitle());
        holder.title.setSelected(selected);
        holder.dot.setVisibility(redDot && "5".equals(bar.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // selected is fixed when the row binds; it stays current because every selection
            // change rebinds all rows.
            if (selected) {
                listener.onScrollToTop(v);
            } else {
                // Reads the position at tap time, which stays correct if rows moved after binding.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View dot;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bar_icon_iv);
            title = itemView.findViewById(R.id.bar_title_tv);
            dot = itemView.findViewById(R.id.bar_dot_v);
        }
    }
}
