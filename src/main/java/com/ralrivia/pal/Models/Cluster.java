/*
 * Holds seven boxed Boolean flags, one per category named by the fields, set together through the
 * full constructor or one at a time through the setters. Because they are Boolean rather than
 * boolean, each flag has three states. The empty constructor leaves all of them null, so a caller
 * that unboxes a flag it never set gets a NullPointerException.
 */
package com.ralrivia.pal.Models;

public class Cluster {

    private Boolean Washingmachines;
    private Boolean Tumbledryers;
    private Boolean Dishwashers;
    private Boolean Electriccookers;
    private Boolean Fridgefreezers;
    private Boolean Gas;
    private Boolean Whirlpool;

    /**
     * Arguments follow the field order, with whirlpool last even though its getter and setter come
     * first.
     */
    public Cluster(Boolean washingmachines, Boolean tumbledryers, Boolean dishwashers, Boolean electriccookers, Boolean fridgefreezers, Boolean gas, Boolean whirlpool) {
        Washingmachines = washingmachines;
        Tumbledryers = tumbledryers;
        Dishwashers = dishwashers;
        Electriccookers = electriccookers;
        Fridgefreezers = fridgefreezers;
        Gas = gas;
        Whirlpool = whirlpool;
    }

    /**
     * Leaves every flag null rather than false.
     */
    public Cluster() {

    }

    public Boolean getWhirlpool() {
        return Whirlpool;
    }

    public void setWhirlpool(Boolean whirlpool) {
        Whirlpool = whirlpool;
    }

    public Boolean getWashingmachines() {
        return Washingmachines;
    }

    public void setWashingmachines(Boolean washingmachines) {
        Washingmachines = washingmachines;
    }

    public Boolean getTumbledryers() {
        return Tumbledryers;
    }

    public void setTumbledryers(Boolean tumbledryers) {
        Tumbledryers = tumbledryers;
    }

    public Boolean getDishwashers() {
        return Dishwashers;
    }

    public void setDishwashers(Boolean dishwashers) {
        Dishwashers = dishwashers;
    }

    public Boolean getElectriccookers() {
        return Electriccookers;
    }

    public void setElectriccookers(Boolean electriccookers) {
        Electriccookers = electriccookers;
    }

    public Boolean getGas() {
        return Gas;
    }

    public void setGas(Boolean gas) {
        Gas = gas;
    }

    public Boolean getFridgefreezers() {
        return Fridgefreezers;
    }

    public void setFridgefreezers(Boolean fridgefreezers) {
        Fridgefreezers = fridgefreezers;
    }
}
