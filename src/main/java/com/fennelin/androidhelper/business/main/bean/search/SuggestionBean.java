package com.fennelin.androidhelper.business.main.bean.search;

import java.io.Serializable;
import java.util.ArrayList;

public class SuggestionBean implements Serializable {

    /**
     * Keeps saved instances readable across builds; change only together with the saved data.
     */
    private static final long serialVersionUID = 2965642657857126192L;

    public int status;

    public String message;

    public ArrayList<SubSuggestionBean> suggestions;

    /**
     * An inner, non-static class, so each item holds a reference to its enclosing SuggestionBean
     * and is serialized together with it.
     */
    public class SubSuggestionBean implements Serializable {
        public int type;
        public String word;
        public String web_url;
        public String web_logo;
        public String web_logo_url;
    }

}
