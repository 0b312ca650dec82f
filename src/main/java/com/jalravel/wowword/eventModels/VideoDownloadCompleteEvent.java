package com.jalravel.wowword.eventModels;

/*==========================================================================
 * `VideoDownloadCompleteEvent` is used for passing video download complete message.
 * fields message is used to storing message.
 *
 * event triggered when video download complete.
 *
 * This event will be handled in WordIllustrationFragment onMessageEvent when Video download Complete.
 *===========================================================================*/

public class VideoDownloadCompleteEvent {

    /**
     * Set once in the constructor and never changed; the handler in WordIllustrationFragment does
     * not read it.
     */
    public final String message;

    public VideoDownloadCompleteEvent(String message){
        this.message = message;
    }

}
