package com.zendarex.entry;

import java.io.Serializable;

/**
 * The update check's answer (SystemManager.getVersionByWeb). Nothing in the code reads its members.
 */
public class Version implements Serializable {
}
