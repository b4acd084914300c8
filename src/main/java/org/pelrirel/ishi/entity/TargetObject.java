/*
 * Immutable pair of a type label and an integer target, both fixed at construction.
 */
package org.pelrirel.ishi.entity;

public class TargetObject {
    private final String type;
    private final int target;

    public TargetObject(String type, int target) {
        super();
        this.type = type;
        this.target = target;
    }

    public String getType() {
        return type;
    }


    public int getTarget() {
        return target;
    }
}
