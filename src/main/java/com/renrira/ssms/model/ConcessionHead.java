package com.renrira.ssms.model;

/**
 * A fee concession head; a head without pk stands for all heads.
 */
public class ConcessionHead {

    private Long pk;
    private String name;

    public ConcessionHead(Long pk, String name) {
        this.pk = pk;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public Long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }
}
