// Stand-in for the auto-update library's set-up: the URL whose answer tells the latest version, and
// the model class (a LibraryUpdateEntity) that answer is read into.
package com.cretin.www.cretinautoupdatelibrary.model;

public class UpdateConfig {

    private String baseUrl;
    private Object modelClass;

    public UpdateConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public UpdateConfig setModelClass(Object modelClass) {
        this.modelClass = modelClass;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Object getModelClass() {
        return modelClass;
    }
}
