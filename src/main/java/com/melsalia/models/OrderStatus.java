package com.melsalia.models;

/**
 * The states of an order as the server names them, in the order an order passes through them.
 */
public enum OrderStatus {
    PENDING_QUOTE("PENDING_QUOTE"),
    CONFIRMED("CONFIRMED"),
    ON_THE_WAY("ON_THE_WAY"),
    STARTED("STARTED"),
    PAYMENT_PENDING("PAYMENT_PENDING"),
    COMPLETED("COMPLETED"),
    CANCELLED("CANCELLED"),
    OTHER("OTHER");

    private final String value;

    OrderStatus(String status) {
        this.value = status;
    }

    public String getValue() {
        return value;
    }

    // Unknown or null text gives OTHER, so callers can switch on the result.
    public static OrderStatus fromString(String text) {
        if (text != null) {
            for (OrderStatus b : OrderStatus.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
        }
        return OTHER;
    }
}
