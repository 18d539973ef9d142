package com.privavel.bean;

/** The player and decoder chosen in the decoder popup */
public class DecodeEvent {

    public DecodeInfo decodeInfo;
    public boolean isChanged;

    public DecodeEvent(DecodeInfo decodeInfo, boolean isChanged) {
        this.decodeInfo = decodeInfo;
        this.isChanged = isChanged;
    }
}
