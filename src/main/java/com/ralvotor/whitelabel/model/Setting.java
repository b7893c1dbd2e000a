/*
 * Plain holder for one setting entry: a key, label, value and description, an order and a limit,
 * and a Category used as its style. The fields are public, so code can set them directly as well
 * as through the setters. Nothing here checks or sorts by order or limit.
 */
package com.ralvotor.whitelabel.model;

public class Setting {
    public String key;
    public String label;
    public String value;
    public String description;
    /**
     * order and limit stay 0 until they are set.
     */
    public int order;
    public int limit;
    public Category style;
    public String getKey() {
        return key;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStyle(Category style) {
        this.style = style;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }

    public int getLimit() {
        return limit;
    }

    public Category getStyle() {
        return style;
    }
}
