/*
 * Holds a single id, exposed to JSON under the key "id" and starting at 0 when unset.
 */
package com.me.smp.common.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreatedWrapperBean {
    
    @JsonProperty("id")
    private Long iD = 0L;

    public Long getiD() {
        return iD;
    }

    public void setiD(Long iD) {
        this.iD = iD;
    }

 
}
