/*
 * Holds the parts list's filter and sort choices and turns them into header text. getDefault sets
 * only the sort, by popularity and descending. The has checks treat null and zero-length strings
 * alike. getSearchDescription and getOrderDescription build the displayed summary from those same
 * fields.
 */
package com.ralrivia.pal;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.firestore.Query;
import com.ralrivia.pal.Models.Part;

/**
 * The parts list filter: an optional part number and description, and a sort order.
 */
public class Filters {

    /**
     * All four fields start null, meaning no filter and no sort until they are set.
     */
    private String partnumber = null;
    private String description = null;
    private String sortBy = null;
    private Query.Direction sortDirection = null;

    public Filters() {
    }

    /**
     * No filter, most popular parts first.
     */
    public static Filters getDefault() {
        Filters filters = new Filters();
        filters.setSortBy(Part.FIELD_POPULARITY);
        filters.setSortDirection(Query.Direction.DESCENDING);
        return filters;
    }

    public boolean hasPartnumber() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both count as no
        // part-number filter.
        return !TextUtils.isEmpty(partnumber);
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    public boolean hasSortBy() {
        return !TextUtils.isEmpty(sortBy);
    }

    public String getPartnumber() {
        return partnumber;
    }

    public void setPartnumber(String partnumber) {
        this.partnumber = partnumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public Query.Direction getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(Query.Direction sortDirection) {
        this.sortDirection = sortDirection;
    }

    /**
     * The header's search text, as HTML: the description (or all parts) in bold, then the part
     * number when one is set.
     */
    public String getSearchDescription(Context context) {
        // Example: with description Pump and part number A1 the result is <b>Pump</b> <b>A1</b>;
        // with neither set, it is only the any-category string in bold.
        StringBuilder desc = new StringBuilder("<b>");
        if (hasDescription()) {
            desc.append(description);
        } else {
            desc.append(context.getString(R.string.value_any_category));
        }
        desc.append("</b>");
        if (hasPartnumber()) {
            desc.append(" <b>").append(partnumber).append("</b>");
        }
        return desc.toString();
    }

    public String getOrderDescription(Context context) {
        // The constant is on the left of equals, so a null sortBy falls through without throwing;
        // any other field gives an empty string.
        if (Part.FIELD_PARTNUMBER.equals(sortBy)) {
            return context.getString(R.string.sorted_by_partnumber);
        } else if (Part.FIELD_POPULARITY.equals(sortBy)) {
            return context.getString(R.string.sort_by_popularity);
        }
        return "";
    }
}
