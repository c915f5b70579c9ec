/*
 * Keeps its own copy of the items and a shown list, and every count, item and position lookup
 * reads the shown list rather than ArrayAdapter's internal one. The contains filter is created
 * lazily, once, and builds a new match list on the filter's worker thread. publishResults then
 * swaps that list in and tells the view to redraw, or to invalidate when nothing matched.
 */
package com.valvato.shakeys.custom;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * An ArrayAdapter whose filter keeps the items that contain the typed text anywhere, spaces
 * included, ignoring case: "abc def" matches "12 Abc Def Street". ArrayAdapter's own filter only
 * matches the start of a word.
 */
public class FilterWithSpaceAdapter<T> extends ArrayAdapter<T> {
    private final List<T> allItems;
    private List<T> shownItems;
    private Filter filter;

    public FilterWithSpaceAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        // A copy, so every filter pass starts from the items given here.
        allItems = new ArrayList<T>(Arrays.asList(objects));
        // Shares the full list until the first filter result replaces it.
        shownItems = allItems;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public T getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public int getPosition(T item) {
        return shownItems.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position in the filtered list, so an item's id changes whenever the
        // filter does.
        return position;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContainsFilter();
        }
        return filter;
    }

    private class ContainsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<T> matches = new ArrayList<T>();
            // Null or empty text shows every item again.
            if (constraint == null || constraint.length() == 0) {
                matches.addAll(allItems);
            } else {
                // Both sides are lowercased with the same locale, so the match ignores case.
                String typed = constraint.toString().toLowerCase(Locale.getDefault());
                for (T item : allItems) {
                    // Null items never match.
                    if (item != null && item.toString().toLowerCase(Locale.getDefault()).contains(typed)) {
                        matches.add(item);
                    }
                }
            }
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shownItems = (List<T>) results.values;
            // Zero matches invalidates the data instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
