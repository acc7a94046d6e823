/*
 * The two HTTP methods a request can use; TagApi sends only GET.
 */
package com.samsung.android.penup.internal;

public enum HttpMethod {
    GET,
    POST
}
