/*
 * Full-width popup listing course titles as a single-choice list with the current one pre-checked.
 * Tapping a row reports its position to the listener set with setOnItemSelectedListener. The popup
 * takes focus and can be dismissed by touching outside it.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tfking_institute.R;

import java.util.List;

/**
 * 课程选择弹窗：列出课程标题，标出当前项
 */
public class CourseCategoryPopup extends PopupWindow {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private OnItemSelectedListener listener;

    public CourseCategoryPopup(List<String> titles, Context context, int selected) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, titles));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The selected index is checked before the popup is shown, so the current course appears
        // marked.
        listView.setItemChecked(selected, true);
        // Clicking does not dismiss the popup; the listener decides what happens next.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // White background behind the list.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setFocusable(true);
        // Together with focus, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
