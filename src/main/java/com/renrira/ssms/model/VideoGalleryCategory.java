package com.renrira.ssms.model;

public class VideoGalleryCategory {

    private long pk;
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    // a gallery's category is looked up in the fetched category list with indexOf
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoGalleryCategory)) return false;
        return pk == ((VideoGalleryCategory) o).pk;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(pk);
    }
}
