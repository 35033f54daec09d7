package com.gardebex.uploadservice.util;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StringList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public static List<String> obtain(String mSrc) {
        if (mSrc != null) {
            ArrayList<String> list = new ArrayList<String>();
            String[] strList = mSrc.split(";");

            for (String path : strList) {
                if (isFileExist(path)) {
                    list.add(path);
                }
            }
            return list;
        }
        return null;
    }

    private static boolean isFileExist(String path) {
        if (!TextUtils.isEmpty(path)) {
            File tmp = new File(path);
            if (!tmp.isDirectory()) {
                return tmp.isFile() ? tmp.exists() : false;
            }
        }
        return false;
    }

     public StringList(int arg0) {
        super(arg0);
    }

    public StringList() {
        super();
    }

    public StringList(Collection<? extends E> arg0) {
        super(arg0);
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        Iterator<?> it = iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (element != this)
                buffer.append(element);
            else {
                buffer.append("(this Collection)");
            }
            if (it.hasNext())
                buffer.append("|");
        }
        return buffer.toString();
    }

}
