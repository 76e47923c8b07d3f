// Stand-in for the host API (not the real game): authlib profile property (name, value, optional signature).
package com.mojang.authlib.properties;

public class Property {
    private final String name;
    private final String value;
    private final String signature;

    public Property(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getValue() { return value; }

    public String getSignature() { return signature; }

    public boolean hasSignature() { return signature != null; }

    @Override
    public String toString() { return "Property{name=" + name + ", signed=" + hasSignature() + "}"; }
}
