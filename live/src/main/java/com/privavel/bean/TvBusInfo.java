package com.privavel.bean;

/** The state of a tvbus stream; the player keeps one, nothing reads it yet */
public class TvBusInfo {
}
