// Stand-in for miuix.navigator.adapter.ListCategoryAdapter (MIUI's miuix navigator library): a category
// of plain rows (CategoryAdapter over its own Item type).
package miuix.navigator.adapter;

import java.util.List;

public class ListCategoryAdapter extends CategoryAdapter<ListCategoryAdapter.Item> {

    public static class Item extends CategoryAdapter.Item {
        public Item(CharSequence title, int icon) {
            super(title, icon);
        }
    }

    public interface EditListener extends CategoryAdapter.EditListener {
    }

    public ListCategoryAdapter(List<Item> items, int layoutRes, LayoutWidgetProvider<Item> widgetProvider,
            EditConfig config) {
        super(items, layoutRes, widgetProvider, config);
    }
}
