/*
 * Deserializes Java object streams, remapping the class descriptors of three bean classes recorded
 * under other package names to the matching local bean classes, so objects written under those
 * names can still be read back. Every descriptor read from the stream passes through
 * readClassDescriptor, and any name that doesn't match is returned unchanged.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildFieldsBean;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class FixedObjectInputStream extends ObjectInputStream {

    public FixedObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected java.io.ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        // The stream's descriptor is read first so its recorded class name can be compared;
        // ObjectStreamClass.lookup then supplies the local class's descriptor, and that descriptor
        // is used from here on to resolve and read the object.
        ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();
        if (resultClassDescriptor.getName().equals("com.fennelin.searchapp.bean.AppsMineParentBean")) {
            resultClassDescriptor = ObjectStreamClass.lookup(AppsMineParentBean.class);
        } else if (resultClassDescriptor.getName().equals("com.fennelin.androidhelper.bean.AppsChildBean")) {
            resultClassDescriptor = ObjectStreamClass.lookup(AppsChildBean.class);
        } else if (resultClassDescriptor.getName().equals("com.fennelin.androidhelper.bean.AppsChildFieldsBean")) {
            resultClassDescriptor = ObjectStreamClass.lookup(AppsChildFieldsBean.class);
        }
        return resultClassDescriptor;
    }
}
