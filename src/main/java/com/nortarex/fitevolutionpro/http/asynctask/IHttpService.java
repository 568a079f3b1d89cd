/*
 * Receives a finished request's outcome, tagged with the caller's who number.
 */
package com.nortarex.fitevolutionpro.http.asynctask;

public abstract interface IHttpService {

    void ICompletionHandler(int who, Boolean success, RequestType requestType, Object object);

}
