package com.zenvero.chinese.model_server;

/**
 * A lesson saved to one of the user's sentence lists (list name and slug).
 */
public class SavedSentModel {
    /**
     * lesson_id and user_id have no setters; a new object reads 0 for both.
     */
    private String name;
    private String slug;
    private int lesson_id;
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

    public int getLessonId() {
        return lesson_id;
    }

    public int getUserId() {
        return user_id;
    }
}
