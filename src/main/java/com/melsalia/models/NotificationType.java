/*
 * Lists the notification kinds, each holding the string it matches. fromString compares that
 * string case-insensitively, so "order_on_way" gives ORDER_ON_WAY. Null or unmatched text gives
 * OTHER.
 */
package com.melsalia.models;

public enum NotificationType {
    ORDER_CANCELLED("ORDER_CANCELLED"),
    PENDING_PAYMENT("PENDING_PAYMENT"),
    ORDER_STARTED("ORDER_STARTED"),
    ORDER_ON_WAY("ORDER_ON_WAY"),
    ORDER_ACCEPTED("ORDER_ACCEPTED"),
    ORDER_REJECTED("ORDER_REJECTED"),
    OTHER("OTHER");

    private final String value;

    NotificationType(String type) {
        this.value = type;
    }

    /**
     * For every constant the stored string equals the constant's own name.
     */
    public String getOrderStatus() {
        return value;
    }

    // Utility method to convert a string to a NotificationType enum
    public static NotificationType fromString(String text) {
        if (text != null) {
            for (NotificationType b : NotificationType.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
        }
        return OTHER; // Default or unknown type
    }
}
