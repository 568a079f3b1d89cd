package com.nortarex.fitevolutionpro.ui.activity;

/**
 * Steps of the new splash flow: start, permission check, session check, content version check and
 * content download.
 */
public interface INewSplashActivity {

    void    IStart();                   //new splash ui start activity
    void    IRequestPermissionCheck();  //permission check
    void    IRequsetSessionCheck();     //session check
    void    IRequestGetContentVersion();//check contentVersion
    void    IRequestContentDownload();  //content file Downloaad

    /**
     * Download progress, current count and total count, for the content download step.
     */
    int     IGetCurrentDownloadFileCount();
    int    IGetTotalDownloadFileCount();
}
