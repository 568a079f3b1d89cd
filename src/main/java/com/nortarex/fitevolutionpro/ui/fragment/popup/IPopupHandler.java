/*
 * Callback that receives a popup button choice along with the popup's ID.
 */
package com.nortarex.fitevolutionpro.ui.fragment.popup;

public interface IPopupHandler {
    void ISelectPositive(int popup_id);
    void ISelectNeutral(int popup_id);
    void ISelectNegative(int popup_id);
}
