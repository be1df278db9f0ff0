package com.zenvero.chinese.model_server;

/**
 * A word saved to one of the user's vocabulary lists (list name and slug).
 */
public class SavedVocModel {
    /**
     * vocabulary_id and user_id have no setters; a new object reads 0 for both.
     */
    private String name;
    private String slug;
    private int vocabulary_id;
    private int user_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getVocabularyId() {
        return vocabulary_id;
    }

    public int getUserId() {
        return user_id;
    }
}
