/*
 * A User subtype that adds no fields or behaviour of its own.
 */
package com.renrira.ssms.common.model;

public class Guest extends User{
}
