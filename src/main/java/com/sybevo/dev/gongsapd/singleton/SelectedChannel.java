/*
 * Holds one communication item chosen in one part of the app so that other parts can read it.
 * getInstance creates the holder on first call and returns the same object after that. The item is
 * null until setAllCommunicationItem is called and is replaced on each call.
 */
package com.sybevo.dev.gongsapd.singleton;

import com.sybevo.dev.gongsapd.result.fd.AllCommunicationResult;

public class SelectedChannel {

    private AllCommunicationResult.CommunicationItem allCommunicationItem;

    /**
     * Public and assignable, so code that sets it directly replaces the instance that getInstance
     * hands out.
     */
    public static SelectedChannel instance;

    public static SelectedChannel getInstance()
    {
        if (instance == null)
            instance = new SelectedChannel();

        return instance;
    }

    public AllCommunicationResult.CommunicationItem getAllCommunicationItem() {
        return allCommunicationItem;
    }

    public void setAllCommunicationItem(AllCommunicationResult.CommunicationItem allCommunicationItem) {
        this.allCommunicationItem = allCommunicationItem;
    }
}
