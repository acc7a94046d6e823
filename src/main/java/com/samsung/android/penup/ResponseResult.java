package com.samsung.android.penup;

/**
 * This represents a response from Samsung pen up server.
 * Developer can check if the response was success or not by checking the response code.
 * These are also parameters for internal connection callback function.
 */
public final class ResponseResult {
    /**
     * Success status code
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * Internal server error code
     */
    public static final int CODE_INTERNAL_SERVER_ERROR = 1000;
    /**
     * Authentication required error code
     */
    public static final int CODE_AUTHENTICATION_REQUIRED = 3000;
    /**
     * Authentication error code
     */
    public static final int CODE_AUTHENTICATION_ERROR = 3001;
    /**
     * Authentication canceled error code
     */
    public static final int CODE_AUTHENTICATION_CANCELED = 3002;
    /**
     * Invalid client id error code
     */
    public static final int CODE_INVALID_CLIENT_ID = 3003;
    /**
     * Permission denied error code
     */
    public static final int CODE_PERMISSION_DENIED = 3100;
    /**
     * Access token expired error code
     */
    public static final int CODE_ACCESS_TOKEN_EXPIRED = 3101;
    /**
     * Codes are grouped by range: 0 is success, 1000 is server error, 3000s are authentication and
     * access token, 8000 is the post dialog, and 9000s are connection problems.
     */
    public static final int CODE_INVALID_ACCESS_TOKEN = 3102;
    public static final int CODE_KEY_HASH_MISMATCHED = 3200;
    public static final int CODE_POST_DIALOG_CANCELED = 8000;
    public static final int CODE_NETWORK_ERROR = 9000;
    public static final int CODE_TIMEOUT = 9001;

    /**
     * Only some codes have a message constant. Invalid client ID, expired or invalid token and key
     * hash mismatch have none here.
     */
    public static final String MESSAGE_INTERNAL_SERVER_ERROR = "The internal server error occurred.";
    public static final String MESSAGE_AUTHENTICATION_REQUIRED = "The authentication is required.";
    public static final String MESSAGE_AUTHENTICATION_ERROR = "The authentication error occurred.";
    public static final String MESSAGE_AUTHENTICATION_CANCELED = "The authentication is canceled.";
    public static final String MESSAGE_PERMISSION_DENIED = "This action is not allowed for this application.";
    public static final String MESSAGE_POST_DIALOG_CANCELED = "The post dialog is canceled.";
    public static final String MESSAGE_NETWORK_ERROR = "The network connection error occurred.";
    public static final String MESSAGE_TIMEOUT = "The timeout is exceeded.";

    private int mCode;
    private String mMessage;

    /**
     * Constructor for internal use
     * @param code Response status code
     * @param message Message string
     */
    public ResponseResult(int code, String message) {
        // Neither value is checked; any code and a null message are stored as given.
        mCode = code;
        mMessage = message;
    }

    /**
     * Get the response status code
     * @return Response status code
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Get the response message
     * @return Message string
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Check if this response result is success
     * @return True if it is success
     */
    public boolean isSuccess() {
        // Only code 0 counts as success. Every other value, including codes not listed above, is a
        // failure.
        return mCode == CODE_SUCCESS;
    }
}
