/*
 * Holds a bank name for display. Nothing in this class sets it.
 */
package com.evriza.paydelight.model;

public class Bank {

    String name;

    public String getName() {
        return name;
    }
}
