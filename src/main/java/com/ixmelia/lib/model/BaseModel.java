/*
 * Serializable result base holding message, apiName and code; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package com.ixmelia.lib.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseModel implements Serializable {
    private static final long serialVersionUID = -5353565395471560129L;
    private String message;
    private String apiName;
    private int code;
}
