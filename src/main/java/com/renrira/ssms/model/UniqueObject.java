package com.renrira.ssms.model;

import java.io.Serializable;
import java.util.Objects;

public class UniqueObject implements Serializable {

    private long pk;
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    // the enquiry steps find a stored source again in the fetched list by its hash code
    @Override
    public int hashCode() {
        return Objects.hash(pk, name);
    }
}
