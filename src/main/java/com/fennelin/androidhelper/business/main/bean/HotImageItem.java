package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * Declares no fields. Serializing it writes only the class descriptor.
 */
public class HotImageItem implements Serializable {

}
