/*
 * Declares two callbacks, each taking a single int, for implementers to supply.
 */
package com.nortarex.fitevolutionpro.http;

public interface IContentDownloadHandler {

	public abstract void IDownloadCount(int nCount);
	public abstract void IContentDownloadState(int nState);

}
