package com.privavel.bean;

/** The chosen player (1 mediaplayer, 2 ijk, 4 vov) and decoder (0 hardware, 1 software) */
public class DecodeInfo {

    private int playerType;
    private int decodeType;

    public DecodeInfo(int playerType, int decodeType) {
        this.playerType = playerType;
        this.decodeType = decodeType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getDecodeType() {
        return decodeType;
    }
}
