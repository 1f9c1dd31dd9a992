/*
 * Pairs a load status with a display message, and provides four shared instances for the usual
 * cases.
 */
package com.quadeno.labankey.themestore.adapter.paging;

public class NetworkState {
    private final Status status;
    private final String message;

    /**
     * The adapter compares states by reference, so code must use these constants; a new
     * NetworkState with SUCCESS status would still count as a status row.
     */
    public static final NetworkState SUCCESS = new NetworkState(Status.SUCCESS, "Success");
    public static final NetworkState RUNNING = new NetworkState(Status.RUNNING, "Running");
    public static final NetworkState FAILED = new NetworkState(Status.FAILED, "Failed");
    public static final NetworkState EMPTY = new NetworkState(Status.EMPTY, "Empty");

    public NetworkState(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        RUNNING, SUCCESS, FAILED, EMPTY
    }
}
