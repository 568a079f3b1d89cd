/*
 * Callback that receives the adapter position of a clicked row.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview;

public interface IRecyclerViewListener {
	
	public void IOnItemClick(int position);
	
}
