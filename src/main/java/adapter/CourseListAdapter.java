/*
 * Binds recommended goods to a list adapter, showing each one's title and price in a recycled row
 * view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.CourseGood;
import com.tfking_institute.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品列表：标题与价格
 */
public class CourseListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned copy of the items; setData replaces its contents in place and the field itself is not
     * reassigned.
     */
    private final List<CourseGood> data = new ArrayList<>();

    public CourseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills the owned list, so the caller may change its own list afterwards; the
     * argument must not be null.
     */
    public void setData(List<CourseGood> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CourseGood getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids shift whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; a recycled row has its title and price
        // overwritten for this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_good, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.course_title_tv)).setText(data.get(position).getTitle());
        ((TextView) convertView.findViewById(R.id.course_price_tv)).setText(data.get(position).getPrice());
        return convertView;
    }
}
