/*
 * Stand-in for the Zendesk Support SDK (zendesk.core, zendesk.support, com.zendesk.service), which no
 * registry serves; a ticket service can't be had here. Why a call failed.
 */
package com.zendesk.service;

public class ErrorResponse {
    private final String reason;

    public ErrorResponse(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
