/*
 * Weather result: status, location, wcode, plus pm, htmp and ltemp as ints.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalizeWeatherBean implements Serializable{
    public int status;
    public String location;
    public String wcode;
    public int pm;
    public int htmp;
    public int ltemp;
}
