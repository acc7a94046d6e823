package com.samsung.android.penup;

/**
 * This defines the scope for the APIs. Application developer should have set the scope
 * when the client is built. This determines the permission of the user API.
 */
public enum Scope {
    /**
     * Read permission for the authorized user's own resources.
     */
    READ_MY_RESOURCES("read_my_resources"),

    /**
     * Read permission for resources.
     */
    READ_RESOURCES("read_resources"),

    /**
     * Post permission for resources.
     */
    POST_RESOURCES("post_resources");

    private String mScope;

    private Scope(String scope) {
        mScope = scope;
    }

    /**
     * Package-private. Returns the value string that the client's scope list stores and checkScope
     * compares, for example "post_resources".
     */
    String getScope() {
        return mScope;
    }
}
