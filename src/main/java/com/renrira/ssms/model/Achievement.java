/*
 * Adds nothing to Album, so every field and accessor comes from Album under a separate type name.
 */
package com.renrira.ssms.model;

public class Achievement extends Album {

}
