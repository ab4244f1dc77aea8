/*
 * Plain serializable record of one video resource: name, image address and image name, type, actor
 * and gid, all held as text.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class MyRecourseVideoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String imageUrl;
    public String type;
    public String actor;
    public String gid;
    public String imageName;
}
