/*
 * Shows micro-class titles in a RecyclerView and forwards taps to an optional listener with the
 * tapped row's current position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.HomepageMicroClass;
import com.tfking_institute.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课堂宫格，与调用方共用同一个列表
 */
public class MicroClassAdapter extends RecyclerView.Adapter<MicroClassAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Holds the caller's list itself; setData does not notify, so the caller calls
     * notifyDataSetChanged after setting or changing the list.
     */
    private List<HomepageMicroClass> data = new ArrayList<>();
    private OnItemClickListener listener;

    public MicroClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must be non-null, since getItemCount calls size() on it directly.
     */
    public void setData(List<HomepageMicroClass> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_micro_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(data.get(position).getTitle());
        // The listener is read at tap time, so one set after binding still receives taps; with
        // none set, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the title view so binding does not search the row each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.micro_class_title_tv);
        }
    }
}
