package jp.solveren.android.sdk.core.api.error.common;

/**
 * The server is under maintenance (code MAINTENANCE).
 */
public class MaintenanceException extends Exception {

    public MaintenanceException(String message) {
        super(message);
    }
}
