package com.jalvetro.models;

/**
 * A saved item as it is kept under users/<uid>/bookmarks, with when it was saved.
 */
public class FirebaseBookmark {

    private Item item;
    private Long createdAt;

    public FirebaseBookmark() {
    }

    public FirebaseBookmark(Item item) {
        this.item = item;
        createdAt = System.currentTimeMillis();
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
}
