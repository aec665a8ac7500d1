/*
 * Holds one complaint as read back from the local database, with its submitter and the links of
 * its uploaded files split into image, document and video lists. DbHelper builds it in
 * getComplaint and getAllComplaints. The class only stores the constructor arguments and hands
 * them back through getters, with no setters.
 */
package com.blogspot.calrefen.swrvigilance.data;

import java.util.ArrayList;

public class Complaint {
    private String referenceNum, submissionDate, status, type, locationOfOffense, employeeName, investigatorName, complaintDescription;
    private Submitter submitter;
    /**
     * The lists are kept as passed, not copied, so a caller changing a list returned by a getter
     * changes this Complaint's contents too.
     */
    private ArrayList<String> imageLinks, docLinks, videoLinks;
    /**
     * Argument order differs from field order: submitter comes after employeeName and before
     * investigatorName, and the three lists come last as images, documents, videos.
     */
    public Complaint(String referenceNum,String submissionDate,String status, String type,
                     String locationOfOffense, String employeeName,
                     Submitter submitter, String investigatorName, String complaintDescription,
                     ArrayList<String> imageLinks, ArrayList<String> docLinks, ArrayList<String> videoLinks){
            this.referenceNum=referenceNum;
            this.submissionDate=submissionDate;
            this.status=status;
            this.type=type;
            this.locationOfOffense=locationOfOffense;
            this.employeeName=employeeName;
            this.submitter=submitter;
            this.investigatorName=investigatorName;
            this.complaintDescription=complaintDescription;
            this.imageLinks=imageLinks;
            this.docLinks=docLinks;
            this.videoLinks=videoLinks;

    }
    public String getReferenceNumber(){
        return referenceNum;
    }
    public String getSubmissionDate() {
        return submissionDate;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getLocationOfOffense() {
        return locationOfOffense;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public Submitter getSubmitter() { return submitter; }

    public String getInvestigatorName() {
        return investigatorName;
    }

    public String getComplaintDescription() {
        return complaintDescription;
    }

    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    public ArrayList<String> getDocLinks() {
        return docLinks;
    }

    public ArrayList<String> getVideoLinks() {
        return videoLinks;
    }
}
