/*
 * Declares what a video workout player screen exposes: its state, elapsed time and category, the
 * stop popup, closing itself, and sending playback commands.
 */
package com.nortarex.fitevolutionpro.ui.activity;

public interface IVideoWorkingPlayerActivity {

    int     IGetState();
    int     IGetWorkingTimeSec();
    int     IGetExerciseCategory();

    void    IShowStopPopup();
    void    ICloseStopPopup();

    void    IFinishActivity();


    void    ISendVideoStart();
    void    ISendVideoPause();
    void    ISendVideoResume();
    void    ISendVideoStop();
    void    ISendVideoQuit();
    void    ISendVideoComplete();

}
