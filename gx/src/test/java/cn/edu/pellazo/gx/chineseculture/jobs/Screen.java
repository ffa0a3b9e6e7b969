package cn.edu.pellazo.gx.chineseculture.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows, and taps on list rows, as a user would see and make them. */
final class Screen {

    private Screen() {
    }

    /** The texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    static String text(View root) {
        return String.join("\n", texts(root));
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The row of a list view showing position, after laying the list out tall. */
    static View row(ListView list, int position) {
        layOutTall(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Lays the list out on a tall screen and taps the row at position. */
    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    static View row(RecyclerView list, int position) {
        layOutTall(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of the list (laid out on a screen tall enough to hold them all). */
    static String rows(ViewGroup list) {
        layOutTall(list);
        return text(list);
    }

    private static void layOutTall(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
