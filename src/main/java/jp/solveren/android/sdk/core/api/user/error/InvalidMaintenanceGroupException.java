package jp.solveren.android.sdk.core.api.user.error;

/**
 * The user API refused the request (code INVALID_MAINTENANCE_GROUP).
 */
public class InvalidMaintenanceGroupException extends Exception {

    public InvalidMaintenanceGroupException(String message) {
        super(message);
    }
}
