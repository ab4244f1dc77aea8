/*
 * Bundles the head, body and desc parts of the personal center data into one serializable object.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalCenterBean implements Serializable{
    public PersonalHeadBean head;
    public PersonalBodyBean body;
    public PersonalDescBean desc;
}
