package daniel.rocha.carnaval2015.ui.filter.model;

import java.io.Serializable;

/**
 * Serializable so a filter item can be passed in a Bundle or Intent, which means any new field
 * must also be serializable.
 */
public class FilterItem implements Serializable{
    private String testName;
    private FilterItemType filterItemType;

    public FilterItem() {

    }

    public FilterItem(String testName, FilterItemType filterItemType) {
        this.testName = testName;
        this.filterItemType = filterItemType;
    }


    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public FilterItemType getFilterItemType() {
        return filterItemType;
    }

    public void setFilterItemType(FilterItemType filterItemType) {
        this.filterItemType = filterItemType;
    }
}
