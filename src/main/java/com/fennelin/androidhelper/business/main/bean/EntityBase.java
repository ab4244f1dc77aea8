package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * Has no fields. It only carries the Serializable marker.
 */
public class EntityBase implements Serializable {

}
