// Stand-in for the DuoNavigationDrawer library's menu, which no registry serves here:
// a ListView of the adapter's rows that reports a tapped row to its OnMenuClickListener.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DuoMenuView extends ListView {

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onOptionClicked(position, getAdapter().getItem(position)));
    }

    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }
}
