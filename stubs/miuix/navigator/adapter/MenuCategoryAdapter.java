// Stand-in for miuix.navigator.adapter.MenuCategoryAdapter (MIUI's miuix navigator library): a category
// of menu-like rows (CategoryAdapter over its own Item type), with an optional footer row.
package miuix.navigator.adapter;

import java.util.List;

public class MenuCategoryAdapter extends CategoryAdapter<MenuCategoryAdapter.Item> {

    public static class Item extends CategoryAdapter.Item {
        public Item(CharSequence title, int icon) {
            super(title, icon);
        }
    }

    public MenuCategoryAdapter(List<Item> items, int layoutRes, LayoutWidgetProvider<Item> widgetProvider,
            EditConfig config) {
        super(items, layoutRes, widgetProvider, config);
    }
}
