package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

/**
 * Reply of a picture upload: data holds the id of the stored attachment and its address.
 */
public class UploadImageModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String id;
        private String attach_uri;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAttach_uri() {
            return attach_uri;
        }

        public void setAttach_uri(String attach_uri) {
            this.attach_uri = attach_uri;
        }
    }
}
