/*
 * Holds a category id, its name and a topic ARN as plain mutable strings; the fields are public,
 * so the getters and setters are not the only way to read or change them.
 */
package com.ralvotor.whitelabel.cache;

public final class CategoryTopic {
    public String categoryId;

    public String categoryName;
    public String topicArn;

    public final String getCategoryId() {
        String str = this.categoryId;
        return str;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final String getCategoryName() {
        String str = this.categoryName;
        return str;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final String getTopicArn() {
        String str = this.topicArn;
        return str;
    }

    public final void setTopicArn(String topicArn) {
        this.topicArn = topicArn;
    }
}
