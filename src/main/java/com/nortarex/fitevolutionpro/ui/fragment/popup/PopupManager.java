/*
 * Builds nine AlertDialogs for one Activity at construction and keeps them for reuse. Each dialog
 * has a Show method, which displays it and then enlarges its message text, and a Close method,
 * which dismisses it. Button presses on five of the dialogs are reported to an optional
 * IPopupHandler together with that dialog's popup ID constant, so one handler can serve every
 * dialog; the other buttons only log. The input and HTTP error dialogs get their message at show
 * time from a string resource name built out of an error code. Each dialog's key listener
 * intercepts the back key and decides, per dialog, whether back closes it.
 */
package com.nortarex.fitevolutionpro.ui.fragment.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

import java.util.Locale;

public class PopupManager {
    private static final String TAG               = "PopupManager";

    /**
     * Context for every dialog builder, resource lookup and getString call; it must be set before
     * any Init method runs, because the builders are created from it.
     */
    private Activity            mParentActivity   = null;
    /**
     * Stays null with the one-argument constructor. Every callback checks it at click time, so
     * with no handler the buttons only log (plus an error log for the download-cancel Yes button).
     */
    private IPopupHandler       mIPopupHandler    = null;

    /**
     * Applied in dip after each show, so the message size scales with screen density but not with
     * the user's font-scale setting.
     */
    public static final float mMessageFontSize = 18.0f;

    /**
     * Popup IDs passed to IPopupHandler so that one handler can tell which dialog a choice came
     * from. Only NETWORK_SETTING, DOWNLOAD_CANCEL, CHECK_DUPLICATE, CERTIFICATE and
     * PERMISSION_DENIED are ever passed by this class.
     */
    public static final int NETWORK_SETTING_POPUP                     = 1;
    public static final int NETWORK_CONNECTION_POPUP                  = 2;
    public static final int DOWNLOAD_CANCEL_POPUP                     = 3;
    public static final int INPUT_ILLEGAL_POPUP                       = 4;
    public static final int HTTP_ERROR_POPUP                          = 5;
    public static final int STORAGE_ERROR_POPUP                       = 6;
    public static final int CHECK_DUPLICATE_POPUP                     = 7;
    public static final int CERTIFICATE_POPUP                         = 8;
    public static final int PERMISSION_DENIED_POPUP                   = 9;
    
    /**
     * A separate numbering that also starts at 1, so these values overlap the popup IDs above and
     * must not be compared with them.
     */
    public static final int HTTP_USER_CREATE_USER                     = 1;
    public static final int HTTP_USER_LOGIN_USER                      = 2;
    public static final int HTTP_USER_CHECK_DUPLICATE_USER            = 3;
    public static final int HTTP_USER_FORGOT_PASSWORD                 = 4;
    public static final int HTTP_USER_RESET_PASSWORD                  = 5;
    public static final int HTTP_USER_SEND_VERIFY_EMAIL_LINK          = 6;
    public static final int HTTP_USER_UPDATE_USER_PROFILE             = 7;
    public static final int HTTP_USER_LOGOUT                          = 8;
    public static final int HTTP_CONTENT_GET_CONTENT_VERSION          = 9;
    public static final int HTTP_CONTENT_GET_CONTENT_DETAIL           = 10;
    public static final int HTTP_SESSION_SESSION                      = 11;
    
    
    /**
     * If passed as error_code to ShowInputIllegalPopup, value N selects the string resource
     * input_illegal_popup_description_0N, for example 8 gives input_illegal_popup_description_08.
     */
    public static final int INPUT_ILLEGAL_ID                          = 1;
    public static final int INPUT_ILLEGAL_NICK_NAME                   = 2;
    public static final int INPUT_ILLEGAL_PASSWORD                    = 3;
    public static final int INPUT_ILLEGAL_PHONE_NUMBER                = 4;
    public static final int INPUT_ILLEGAL_YEAR                        = 5;
    public static final int INPUT_ILLEGAL_GENDER                      = 6;
    public static final int INPUT_ILLEGAL_HEIGHT                      = 7;
    public static final int INPUT_ILLEGAL_WEIGHT                      = 8;
    
    /**
     * One dialog instance per popup, created once in the constructor and reused by every
     * Show/Close pair. Listeners and static text are therefore fixed at construction; only the
     * input and HTTP error messages change per show.
     */
    private AlertDialog mNetworkSettingPopup    = null;
    private AlertDialog mNetworkConnectionPopup = null;
    private AlertDialog mDownloadCancelPopup    = null;
    private AlertDialog mInputIllegalPopup      = null;
    private AlertDialog mHttpErrorPopup         = null;
    private AlertDialog mStorageErrorPopup      = null;
    private AlertDialog mCheckDuplicatePopup    = null;
    private AlertDialog mCertificatePopup       = null;
    private AlertDialog mPermissionDeniedPopup  = null;
    
    /**
     * Builds every dialog eagerly, so this must run with a live Activity on the UI thread. The
     * activity is assigned first because each Init method reads it.
     */
    public PopupManager(Activity parent_activity) {
        Fitness.logi(TAG, "PopupManager");
        
        mParentActivity = parent_activity;
        
        InitNetworkSettingPopup();
        InitNetworkConnectionPopup();
        InitDownloadCancelPopup();
        InitInputIllegalPopup();
        InitHttpErrorPopup();
        InitStorageErrorPopup();
        InitCheckDuplicatePopup();
        InitCertificatePopup();
        InitPermissionDeniedPopup();
    }

    /**
     * Same as the one-argument constructor, but button choices are forwarded to handler. The
     * listeners read the field only when a button is pressed, so assigning it before or after the
     * Init calls has the same effect.
     */
    public PopupManager(Activity parent_activity, IPopupHandler handler) {
        Fitness.logi(TAG, "PopupManager");
        
        mParentActivity = parent_activity;

        mIPopupHandler = handler;
        
        InitNetworkSettingPopup();
        InitNetworkConnectionPopup();
        InitDownloadCancelPopup();
        InitInputIllegalPopup();
        InitHttpErrorPopup();
        InitStorageErrorPopup();
        InitCheckDuplicatePopup();
        InitCertificatePopup();
        InitPermissionDeniedPopup();
        
    }
    
    /**
     * Three-way choice: neutral reports cancel, negative reports the Wi-Fi option and positive
     * reports the mobile network option, each tagged NETWORK_SETTING_POPUP.
     */
    private void InitNetworkSettingPopup() {
        Fitness.logi(TAG, "InitNetworkSettingPopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.content_download_network_popup_title);
        dlgBuilder.setMessage(R.string.content_download_network_popup_description);
        // Not cancelable, so the dialog cannot be cancelled by default means; back is handled by
        // the key listener below.
        dlgBuilder.setCancelable(false);        

        // AlertDialog dismisses itself after any button click, so the callbacks only need to
        // notify the handler, not close the dialog.
        dlgBuilder.setNeutralButton(R.string.popup_cancel, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setNeutralButton");
                
                if(mIPopupHandler != null) {
                    mIPopupHandler.ISelectNeutral(NETWORK_SETTING_POPUP);
                }
            }
        });
        
        // Negative is the only path that calls ISelectNegative with NETWORK_SETTING_POPUP.
        dlgBuilder.setNegativeButton(R.string.wifi, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setNegativeButton");
                
                if(mIPopupHandler != null) {
                    mIPopupHandler.ISelectNegative(NETWORK_SETTING_POPUP);
                }
            }
        });
        
        // Positive calls ISelectPositive(NETWORK_SETTING_POPUP); the handler must tell this apart
        // from other popups' positive choices by the ID.
        dlgBuilder.setPositiveButton(R.string.mobile_network, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
                
                if(mIPopupHandler != null) {
                    mIPopupHandler.ISelectPositive(NETWORK_SETTING_POPUP);
                }
            }
        });
        
        // The key listener sees keys before the dialog's own handling; returning true consumes the
        // key.
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;

                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        // Only the ACTION_DOWN half of back is consumed. It closes the dialog
                        // without notifying the handler, so back differs from the Cancel button,
                        // which calls ISelectNeutral. The matching up event returns false and
                        // falls through to default handling.
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            CloseNetworkSettingPopup();
                            bProcessed = true;
                        }
                        break;

                    default:
                        break;
                }

                return bProcessed;
            }
        });
        
        // create() builds the dialog object but does not show it; the Show method does that.
        mNetworkSettingPopup = dlgBuilder.create();
    }
    
    /**
     * No-op if construction failed to set the dialog; otherwise shows the dialog and then resizes
     * its message.
     */
    public void ShowNetworkSettingPopup() {
        Fitness.logi(TAG, "ShowNetworkSettingPopup");

        if (mNetworkSettingPopup != null) {
            mNetworkSettingPopup.show();
            
            // The message TextView is looked up after show() because the dialog builds its content
            // views when it is first shown, and the lookup can return null before that.
            TextView messageText = (TextView)mNetworkSettingPopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);
        }
    }
    
    /**
     * Safe to call when the dialog is not showing; dismiss() on a hidden dialog has no visible
     * effect.
     */
    public void CloseNetworkSettingPopup() {
        Fitness.logi(TAG, "CloseNetworkSettingPopup");

        if (mNetworkSettingPopup != null) {
            mNetworkSettingPopup.dismiss();
        }
    }    
    
    /**
     * Information-only dialog. The Confirm button just logs, and no handler is ever called for
     * NETWORK_CONNECTION_POPUP.
     */
    private void InitNetworkConnectionPopup() {
        Fitness.logi(TAG, "InitNetworkConnectionPopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.network_connection_popup_title);
        dlgBuilder.setMessage(R.string.network_connection_popup_description);        
        dlgBuilder.setCancelable(false);        
        
        // Pressing Confirm is the only way a user can leave this dialog: it is not cancelable and
        // back does not close it.
        dlgBuilder.setPositiveButton(R.string.popup_confirm, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
            }
        });
        
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;
                
                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        // Back is swallowed but the dialog stays open, unlike the other popups,
                        // whose listeners call their Close method here.
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            bProcessed = true;
                        }
                        break;
                        
                    default:
                        break;
                }
                
                return bProcessed;
            }
        });
        
        mNetworkConnectionPopup = dlgBuilder.create();
    }    

    public void ShowNetworkConnectionPopup() {
        Fitness.logi(TAG, "ShowNetworkConnectionPopup");

        if(mNetworkConnectionPopup != null) {
            mNetworkConnectionPopup.show();
            
            TextView messageText = (TextView)mNetworkConnectionPopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);
            
        }
    }
    
    public void CloseNetworkConnectionPopup() {
        Fitness.logi(TAG, "CloseNetworkConnectionPopup");

        if(mNetworkConnectionPopup != null) {
            mNetworkConnectionPopup.dismiss();
        }
    }    
    
    /**
     * setCancelable is not called, so this dialog keeps the builder's default of being cancelable.
     * A cancel closes it without calling the handler, since no cancel listener is set.
     */
    private void InitDownloadCancelPopup() {
        Fitness.logi(TAG, "InitDownloadCancelPopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.download_cancel_popup_title);
        dlgBuilder.setMessage(R.string.download_cancel_popup_description);
        
        // Yes is the only choice reported; the handler gets
        // ISelectPositive(DOWNLOAD_CANCEL_POPUP).
        dlgBuilder.setPositiveButton(R.string.popup_yes, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
                
                if(mIPopupHandler != null) {
                    mIPopupHandler.ISelectPositive(DOWNLOAD_CANCEL_POPUP);
                }
                else {
                    // Unlike the other popups, a missing handler here is logged as an error,
                    // because the Yes choice would otherwise be lost silently.
                    Fitness.loge(TAG, "mIPopupHandler is null");
                }
            }
        });
        
        // No closes the dialog (AlertDialog's default after a click) and is not reported to any
        // handler.
        dlgBuilder.setNegativeButton(R.string.popup_no, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setNegativeButton");
            }
        });
        
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;

                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            // Back behaves like No: it closes the dialog without a callback.
                            CloseDownloadCancelPopup();
                            bProcessed = true;
                        }
                        break;

                    default:
                        break;
                }

                return bProcessed;
            }
        });        

        // The dialog is built here with its fixed title and message; only showing and dismissing
        // happen later.
        mDownloadCancelPopup = dlgBuilder.create();
    }    

    public void ShowDownloadCancelPopup() {
        Fitness.logi(TAG, "ShowDownloadCancelPopup");

        if(mDownloadCancelPopup != null) {
            mDownloadCancelPopup.show();
            
            TextView messageText = (TextView)mDownloadCancelPopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);
        }
    }
    
    public void CloseDownloadCancelPopup() {
        Fitness.logi(TAG, "CloseDownloadCancelPopup");

        if(mDownloadCancelPopup != null) {
            mDownloadCancelPopup.dismiss();
        }
    }  
    
    /**
     * Built without a message; ShowInputIllegalPopup sets the message on each call from an error
     * code.
     */
    private void InitInputIllegalPopup() {
        Fitness.logi(TAG, "InitInputIllegalPopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.input_illegal_popup_title);
        dlgBuilder.setCancelable(false);
        
        dlgBuilder.setPositiveButton(R.string.popup_confirm, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
            }
        });
        
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;

                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            CloseInputIllegalPopup();
                            bProcessed = true;
                        }
                        break;

                    default:
                        break;
                }

                return bProcessed;
            }
        });        
        
        mInputIllegalPopup = dlgBuilder.create();
    }
    
    /**
     * error_code must name an existing string resource, because getIdentifier returns 0 for an
     * unknown name and getString(0) throws Resources.NotFoundException.
     */
    public void ShowInputIllegalPopup(int error_code) {
        Fitness.logi(TAG, "ShowInputIllegalPopup : " + error_code);

        if(mInputIllegalPopup != null) {
            // %02d pads to at least two digits: 3 gives input_illegal_popup_description_03, 12
            // gives ..._12 and 123 gives ..._123; Locale.US keeps the digits ASCII whatever the
            // device locale.
            String resourceString = String.format(Locale.US, "input_illegal_popup_description_%02d", error_code);
            // The resource ID is looked up by name in the app's own package at run time, so
            // renaming or removing a matching string resource is not caught at compile time.
            int resourceStringID = mParentActivity.getResources().getIdentifier(resourceString, "string", mParentActivity.getPackageName());
            
            // The message is set before show() so that the dialog displays the text for this call.
            // The same instance is reused, so each call replaces the previous text.
            mInputIllegalPopup.setMessage(mParentActivity.getString(resourceStringID));
            mInputIllegalPopup.show();
            
            TextView messageText = (TextView)mInputIllegalPopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);
        }
    }
    
    public void CloseInputIllegalPopup() {
        Fitness.logi(TAG, "CloseInputIllegalPopup");

        if(mInputIllegalPopup != null) {
            mInputIllegalPopup.dismiss();
        }
    }    
    
    /**
     * Like the input-illegal dialog, this one has no message at build time and gets it per call;
     * Confirm and back only close it.
     */
    private void InitHttpErrorPopup() {
        Fitness.logi(TAG, "InitHttpErrorPopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.http_response_error_popup_title);
        dlgBuilder.setCancelable(false);
        
        dlgBuilder.setPositiveButton(R.string.popup_confirm, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
            }
        });
        
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;

                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            CloseHttpErrorPopup();
                            bProcessed = true;
                        }
                        break;

                    default:
                        break;
                }

                return bProcessed;
            }
        });         

        mHttpErrorPopup = dlgBuilder.create();
    }
    
    /**
     * who is only logged; the message depends on error_code alone, so two callers with the same
     * error_code see the same text.
     */
    public void ShowHttpErrorPopup(int who, int error_code) {
        Fitness.logi(TAG, "ShowHttpErrorPopup : " + who + " / " + error_code);
        
        if(mHttpErrorPopup != null) {
            // Example: error_code 5 resolves to the resource
            // http_response_error_popup_description_05. A code without a matching resource makes
            // getString throw, as in ShowInputIllegalPopup.
            String resourceString = String.format(Locale.US, "http_response_error_popup_description_%02d", error_code);
            int resourceStringID = mParentActivity.getResources().getIdentifier(resourceString, "string", mParentActivity.getPackageName());
            
            mHttpErrorPopup.setMessage(mParentActivity.getString(resourceStringID));
            mHttpErrorPopup.show();
            
            TextView messageText = (TextView)mHttpErrorPopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);
        }
    }
    
    public void CloseHttpErrorPopup() {
        Fitness.logi(TAG, "CloseHttpErrorPopup");

        if(mHttpErrorPopup != null) {
            mHttpErrorPopup.dismiss();
        }
    }    
    
    /**
     * Fixed-text dialog with Confirm only; nothing is reported to the handler for
     * STORAGE_ERROR_POPUP.
     */
    private void InitStorageErrorPopup() {
        Fitness.logi(TAG, "InitStorageErrorPopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.storage_error_popup_title);
        dlgBuilder.setMessage(R.string.storage_error_popup_description);
        dlgBuilder.setCancelable(false);
        
        dlgBuilder.setPositiveButton(R.string.popup_confirm, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
            }
        });
        
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;

                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            CloseStorageErrorPopup();
                            bProcessed = true;
                        }
                        break;

                    default:
                        break;
                }

                return bProcessed;
            }
        });         
        
        mStorageErrorPopup = dlgBuilder.create();
    }
    
    public void ShowStorageErrorPopup() {
        Fitness.logi(TAG, "ShowStorageErrorPopup");
        
        if(mStorageErrorPopup != null) {
            mStorageErrorPopup.show();
            
            TextView messageText = (TextView)mStorageErrorPopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);            
        }
    }
    
    public void CloseStorageErrorPopup() {
        Fitness.logi(TAG, "CloseStorageErrorPopup");

        if(mHttpErrorPopup != null) {
            mStorageErrorPopup.dismiss();
        }
    }
    
    /**
     * Yes/No confirmation that stays cancelable (no setCancelable call). Only Yes reaches the
     * handler, as ISelectPositive(CHECK_DUPLICATE_POPUP).
     */
    private void InitCheckDuplicatePopup() {
        Fitness.logi(TAG, "InitCheckDuplicatePopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.check_duplicate_popup_title);
        dlgBuilder.setMessage(R.string.check_duplicate_popup_description);
        
        dlgBuilder.setPositiveButton(R.string.popup_yes, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
                
                if(mIPopupHandler != null) {
                    mIPopupHandler.ISelectPositive(CHECK_DUPLICATE_POPUP);
                }
            }
        });
        
        // No, like back, closes the dialog without a callback, so a handler cannot tell a No from
        // a back press.
        dlgBuilder.setNegativeButton(R.string.popup_no, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setNegativeButton");
            }
        });
        
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;
                
                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            CloseCheckDuplicatePopup();
                            bProcessed = true;
                        }
                        break;
                        
                    default:
                        break;
                }
                
                return bProcessed;
            }
        });         

        mCheckDuplicatePopup = dlgBuilder.create();
    }

    public void ShowCheckDuplicatePopup() {
        Fitness.logi(TAG, "ShowCheckDuplicatePopup");
        
        if(mCheckDuplicatePopup != null) {
            mCheckDuplicatePopup.show();
        
            TextView messageText = (TextView)mCheckDuplicatePopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);            
        }
    }    
    
    public void CloseCheckDuplicatePopup() {
        Fitness.logi(TAG, "CloseCheckDuplicatePopup");

        if(mCheckDuplicatePopup != null) {
            mCheckDuplicatePopup.dismiss();
        }
    }
    
    /**
     * Single Confirm button that reports ISelectPositive(CERTIFICATE_POPUP); back closes it
     * without reporting.
     */
    private void InitCertificatePopup() {
        Fitness.logi(TAG, "InitCertificatePopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.certificate_popup_title);
        dlgBuilder.setMessage(R.string.certificate_popup_description);
        
        dlgBuilder.setPositiveButton(R.string.popup_confirm, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
                
                if(mIPopupHandler != null) {
                    mIPopupHandler.ISelectPositive(CERTIFICATE_POPUP);
                }
            }
        });
        
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;
                
                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            // Back only dismisses, so the handler's positive path runs solely when
                            // Confirm is pressed.
                            CloseCertificatePopup();
                            bProcessed = true;
                        }
                        break;
                        
                    default:
                        break;
                }
                
                return bProcessed;
            }
        });         

        mCertificatePopup = dlgBuilder.create();
    }

    public void ShowCertificatePopup() {
        Fitness.logi(TAG, "ShowCertificatePopup");
        
        if(mCertificatePopup != null) {
            mCertificatePopup.show();
        
            TextView messageText = (TextView)mCertificatePopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);            
        }
    }    
    
    public void CloseCertificatePopup() {
        Fitness.logi(TAG, "CloseCertificatePopup");

        if(mCertificatePopup != null) {
            mCertificatePopup.dismiss();
        }
    }    
    
    /**
     * Not cancelable, and both Confirm and back report ISelectPositive(PERMISSION_DENIED_POPUP),
     * so every user exit from this dialog reaches the handler.
     */
    private void InitPermissionDeniedPopup() {
        Fitness.logi(TAG, "InitPermissionDeniedPopup");
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mParentActivity, R.style.AlertDialogTheme);
        
        dlgBuilder.setTitle(R.string.permission_denied_title);
        dlgBuilder.setMessage(R.string.permission_denied_description);
        dlgBuilder.setCancelable(false);
        
        dlgBuilder.setPositiveButton(R.string.popup_confirm, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
                Fitness.logi(TAG, "setPositiveButton");
                
                if(mIPopupHandler != null) {
                    mIPopupHandler.ISelectPositive(PERMISSION_DENIED_POPUP);
                }
            }
        });
        
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bProcessed = false;
                
                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        // The dialog is dismissed first and then the handler is notified, so
                        // anything the handler shows next is not covered by this dialog.
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            ClosePermissionDeniedPopup();
                            bProcessed = true;
                            
                            if(mIPopupHandler != null) {
                                mIPopupHandler.ISelectPositive(PERMISSION_DENIED_POPUP);
                            }
                        }
                        break;
                        
                    default:
                        break;
                }
                
                return bProcessed;
            }
        });         

        mPermissionDeniedPopup = dlgBuilder.create();
    }

    /**
     * Shows the permission dialog and applies the message size as the other Show methods do.
     */
    public void ShowPermissionDeniedPopup() {
        Fitness.logi(TAG, "ShowPermissionDeniedPopup");
        
        if(mPermissionDeniedPopup != null) {
            mPermissionDeniedPopup.show();
        
            TextView messageText = (TextView)mPermissionDeniedPopup.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageFontSize);            
        }
    }    
    
    /**
     * Dismissing from code does not call the handler; only Confirm and back do.
     */
    public void ClosePermissionDeniedPopup() {
        Fitness.logi(TAG, "ClosePermissionDeniedPopup");

        if(mPermissionDeniedPopup != null) {
            mPermissionDeniedPopup.dismiss();
        }
    }    
}
