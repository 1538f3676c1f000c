/*
 * Serializable segment of a route: instruction text, direction, road name, whole-number distance
 * and duration, and two action strings, each set through its own setter without validation.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 路线导航分段。
 */
public class RouteStep implements Serializable {
    private static final long serialVersionUID = 1L;

    private String instruction;
    private String direction;
    private String road;
    /**
     * Distance and duration are ints, so a fractional value must be rounded or cut by whoever
     * calls the setter, and unset values read as 0.
     */
    private int distance;
    private int duration;
    private String action;
    private String assistantAction;

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
    }
}
