/*
 * Carries the single ComPanyId parameter for fetching subordinate organisations by their parent,
 * kept as a string even though the sample value is numeric.
 */
package com.belnerel.newproductdytt.entity;

public class RequestGetComPanyIdsByFatherId {


    /**
     * ComPanyId : 1
     */

    private String ComPanyId;

    public String getComPanyId() {
        return ComPanyId;
    }

    public void setComPanyId(String ComPanyId) {
        this.ComPanyId = ComPanyId;
    }
}
