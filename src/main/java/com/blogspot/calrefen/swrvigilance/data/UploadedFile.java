/*
 * Holds one row of the UploadedFile table; DbHelper.getComplaint sorts these by type into a
 * Complaint's image, video and document link lists using url_ID.
 */
package com.blogspot.calrefen.swrvigilance.data;

public class UploadedFile {
    private String fileName;
    private String url_ID;
    private String type;

    public UploadedFile(String fileName,String url_ID,String type){
        this.fileName=fileName;
        this.url_ID=url_ID;
        this.type=type;
    }
    public String getFileName() {
        return fileName;
    }

    public String getUrl_ID() {
        return url_ID;
    }

    public String getType() {
        return type;
    }
}
