package com.galrinix.aftt.model;

import java.io.Serializable;

/**
 * Reply of /commons/getUnReadMsgCounts (UnReadMsgApi). Nothing in the code reads the reply or
 * names its fields, so none are declared; gson ignores the ones it receives.
 */
public class UnReadMsgModel implements Serializable {
}
