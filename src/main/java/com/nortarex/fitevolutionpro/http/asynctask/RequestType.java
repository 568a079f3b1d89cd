/*
 * Tags callbacks: the GET task reports success as REQUEST_RESULT and failure as REQUEST_ERROR.
 */
package com.nortarex.fitevolutionpro.http.asynctask;

public enum RequestType {
    INIT,
    REQUEST_RESULT,
    REQUEST_ERROR
}
