/*
 * Serializable pair of a display name and a FilterItemType for one filter choice; the adapter
 * passes a list of these to its header row.
 */
package daniel.rocha.carnaval2015.ui.filter.model;

import java.io.Serializable;

public class FilterItem implements Serializable{
    private String name;
    private FilterItemType filterItemType;

    /**
     * Leaves both fields null until the setters are called.
     */
    public FilterItem() {

    }

    public FilterItem(String name, FilterItemType filterItemType) {
        this.name = name;
        this.filterItemType = filterItemType;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FilterItemType getFilterItemType() {
        return filterItemType;
    }

    public void setFilterItemType(FilterItemType filterItemType) {
        this.filterItemType = filterItemType;
    }
}
