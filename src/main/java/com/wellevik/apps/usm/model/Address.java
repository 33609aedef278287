/*
 * Holds one saved address as a contact name and a single formatted address line, both read-only
 * after construction.
 */
package com.wellevik.apps.usm.model;

public class Address {
    private String name, address;

    public Address(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
