/*
 * Keeps the app's local SQLite copy of complaints, their submitters, their uploaded files and an
 * app id, and turns rows back into Complaint objects. The insert methods each write one row from
 * string arguments. getComplaint and getAllComplaints read a complaint row and then call
 * getSubmitter and getUploadedFiles with the same reference number, so child rows are found only
 * if they carry it in complaint_refno. getAppId is the check MainActivity makes before its terms
 * dialog, and the clean and drop methods empty or remove the tables, handling rows that point at
 * Complaint first.
 */
package com.blogspot.calrefen.swrvigilance.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blogspot.calrefen.swrvigilance.data.Complaint;
import com.blogspot.calrefen.swrvigilance.data.Submitter;
import com.blogspot.calrefen.swrvigilance.data.UploadedFile;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helper class to easily interact with the database
 */

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Version 1 with an empty onUpgrade: raising this number on an existing install runs
     * onUpgrade, which changes no tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "swrvigilance.db";

    private static final String COMPLAINT_TABLENAME="Complaint";
    private static final String SUBMITTER_TABLENAME="Submitter";
    private static final String APP_TABLENAME="App";
    private static final String UPLOADEDFILE_TABLENAME="UploadedFile";

    private static final String COMPLAINT_COLNAME_referenceNum="referenceNum";
    private static final String COMPLAINT_COLNAME_submissionDate="submissionDate";
    private static final String COMPLAINT_COLNAME_status="status";
    private static final String COMPLAINT_COLNAME_type="type";
    private static final String COMPLAINT_COLNAME_locationOfOffense="locationOfOffense";
    private static final String COMPLAINT_COLNAME_employeeName="employeeName";
    private static final String COMPLAINT_COLNAME_investigatorName="investigatorName";
    private static final String COMPLAINT_COLNAME_complaintDescription="complaintDescription";

    private static final String SUBMITTER_COLNAME_complaint_refno="complaint_refno";
    private static final String SUBMITTER_COLNAME_name="name";
    private static final String SUBMITTER_COLNAME_address="address";
    private static final String SUBMITTER_COLNAME_phoneNum="phoneNum";
    private static final String SUBMITTER_COLNAME_gender="gender";
    private static final String SUBMITTER_COLNAME_email="email";
    private static final String SUBMITTER_COLNAME_dob="dob";

    private static final String APP_COLNAME_app_id="app_id";

    private static final String UPLOADEDFILE_COLNAME_complaint_refno="complaint_refno";
    private static final String UPLOADEDFILE_COLNAME_fileName="fileName";
    private static final String UPLOADEDFILE_COLNAME_url_ID="url_ID";
    private static final String UPLOADEDFILE_COLNAME_type="type";




    /**
     * Column order here fixes the cursor indexes used by getComplaint and getAllComplaints, 0 for
     * referenceNum through 7 for complaintDescription. referenceNum is the primary key, so
     * inserting an existing number adds no row; SQLiteDatabase.insert signals that by returning
     * -1.
     */
    private static final String CREATE_TABLE_COMPLAINT="create table "+COMPLAINT_TABLENAME+"("+
            COMPLAINT_COLNAME_referenceNum+" bigint primary key,"+
            COMPLAINT_COLNAME_submissionDate+" date,"+
            COMPLAINT_COLNAME_status+" varchar(15),"+
            COMPLAINT_COLNAME_type+" varchar(20),"+
            COMPLAINT_COLNAME_locationOfOffense+" varchar(100),"+
            COMPLAINT_COLNAME_employeeName+" varchar(50),"+
            COMPLAINT_COLNAME_investigatorName+" date,"+
            COMPLAINT_COLNAME_complaintDescription+" varchar(1000))";

    /**
     * complaint_refno is column 0, so getSubmitter reads the submitter fields from indexes 1 to 6.
     * The table has no key of its own, so several submitter rows can share one complaint number.
     */
    private static final String CREATE_TABLE_SUBMITTER="create table"+ " "+SUBMITTER_TABLENAME+"("+
            SUBMITTER_COLNAME_complaint_refno+" bigint references "+COMPLAINT_TABLENAME+"("+COMPLAINT_COLNAME_referenceNum+"),"+
            SUBMITTER_COLNAME_name+" varchar(50),"+
            SUBMITTER_COLNAME_address+" varchar(100),"+
            SUBMITTER_COLNAME_phoneNum+" varchar(20),"+
            SUBMITTER_COLNAME_gender+" varchar(8),"+
            SUBMITTER_COLNAME_email+" varchar(70),"+
            SUBMITTER_COLNAME_dob+" date)";

    /**
     * complaint_refno sits at index 0, then fileName, url_ID and type at 1 to 3, as read by
     * getUploadedFiles.
     */
    private static final String CREATE_TABLE_UPLOADEDFILE="create table"+ " "+UPLOADEDFILE_TABLENAME+"("+
            UPLOADEDFILE_COLNAME_complaint_refno+" bigint references "+COMPLAINT_TABLENAME+"("+COMPLAINT_COLNAME_referenceNum+"),"+
            UPLOADEDFILE_COLNAME_fileName+" varchar(255),"+
            UPLOADEDFILE_COLNAME_url_ID+" varchar(250),"+
            UPLOADEDFILE_COLNAME_type+" varchar(10))";


    /**
     * Holds the app id in its only column; nothing here limits it to one row.
     */
    private static final String CREATE_TABLE_APP="create table "+APP_TABLENAME+"("+APP_COLNAME_app_id+" varchar(50))";

    public DbHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Complaint is created first because Submitter and UploadedFile reference it.
        // SQLiteOpenHelper runs onCreate only when the database file does not yet exist.
        db.execSQL(CREATE_TABLE_COMPLAINT);
        db.execSQL(CREATE_TABLE_SUBMITTER);
        db.execSQL(CREATE_TABLE_UPLOADEDFILE);
        db.execSQL(CREATE_TABLE_APP);
        System.out.println("all tables have been created!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes one submitter row linked to a complaint by number. DOB must be yyyy-MM-dd; it is
     * parsed and stored as Date.toString text, so 1990-05-17 is saved as Thu May 17 00:00:00, then
     * the default time zone, then 1990. If parsing fails, the stack trace is printed and the
     * column gets the text null. The method returns true without checking the insert result.
     */
    public boolean insertSubmitter(String complaint_refNo, String name, String address,
                                   String phoneNo, String gender,
                                   String email, String DOB) throws ParseException {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues submitterValues=new ContentValues();
        submitterValues.put(SUBMITTER_COLNAME_complaint_refno,complaint_refNo);
        submitterValues.put(SUBMITTER_COLNAME_name,name);
        submitterValues.put(SUBMITTER_COLNAME_address,address);
        submitterValues.put(SUBMITTER_COLNAME_phoneNum,phoneNo);
        submitterValues.put(SUBMITTER_COLNAME_gender,gender);
        submitterValues.put(SUBMITTER_COLNAME_email,email);


        // SimpleDateFormat is lenient by default, so an out-of-range value such as 1990-13-01
        // rolls over to a January 1991 date instead of failing.
        DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = inputDateFormat.parse(DOB);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        submitterValues.put(SUBMITTER_COLNAME_dob,""+date);

        db.insert(SUBMITTER_TABLENAME,null,submitterValues);
        return true;
    }
    /**
     * Writes one complaint row from strings; SQLite column affinity stores a numeric referenceNo
     * text in the bigint key as an integer. Returns true whatever insert did.
     */
    public boolean insertComplaint(String referenceNo, String submissionDate, String status,
                                   String type, String location,
                                   String employeeName, String investigatorName,
                                   String description){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues complaintValues=new ContentValues();

        complaintValues.put(COMPLAINT_COLNAME_referenceNum,referenceNo);

        complaintValues.put(COMPLAINT_COLNAME_submissionDate,submissionDate);
        complaintValues.put(COMPLAINT_COLNAME_status,status);
        complaintValues.put(COMPLAINT_COLNAME_type,type);
        complaintValues.put(COMPLAINT_COLNAME_locationOfOffense,location);
        complaintValues.put(COMPLAINT_COLNAME_employeeName,employeeName);
        complaintValues.put(COMPLAINT_COLNAME_investigatorName,investigatorName);
        complaintValues.put(COMPLAINT_COLNAME_complaintDescription,description);
        db.insert(COMPLAINT_TABLENAME,null,complaintValues);
        return true;
    }
    /**
     * Writes one file row; type must be Img, Vid or Doc in any letter case for getComplaint to
     * list the file, since other values are read back but sorted into no list.
     */
    public boolean insertUploadedFile(String complaint_refNo,String fileName,String url_id,String type){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues uploadedFileValues=new ContentValues();
        uploadedFileValues.put(UPLOADEDFILE_COLNAME_complaint_refno,complaint_refNo);
        uploadedFileValues.put(UPLOADEDFILE_COLNAME_fileName,fileName);
        uploadedFileValues.put(UPLOADEDFILE_COLNAME_url_ID,url_id);
        uploadedFileValues.put(UPLOADEDFILE_COLNAME_type,type);
        db.insert(UPLOADEDFILE_TABLENAME,null,uploadedFileValues);
        return true;
    }


    /**
     * Adds a row to App and logs what getAppId now reads, which is the first row if several have
     * been inserted.
     */
    public boolean insertAppId(String app_id){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues appValues=new ContentValues();
        appValues.put(APP_COLNAME_app_id,app_id);
        db.insert(APP_TABLENAME,null,appValues);
        System.out.println("successfully inserted app id: "+ getAppId());

        return true;
    }

    /**
     * Returns the first submitter row stored under the given complaint number, or null if there is
     * none. The cursor is closed on both paths before returning.
     */
    public Submitter getSubmitter(String complaint_refno){
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor submitterCursor=db.rawQuery("Select * from "+SUBMITTER_TABLENAME+" where "+SUBMITTER_COLNAME_complaint_refno+"=?",new String[]{String.valueOf(complaint_refno)});
        if(submitterCursor.moveToFirst()){
            String name=submitterCursor.getString(1);
            String address=submitterCursor.getString(2);
            String phoneNum=submitterCursor.getString(3);
            String gender=submitterCursor.getString(4);
            String email=submitterCursor.getString(5);
            String dob=submitterCursor.getString(6);
            Submitter submitter=new Submitter(name, address, phoneNum, gender, email, dob);
            submitterCursor.close();
            return submitter;
        }
        else{
            submitterCursor.close();
            return null;
        }

    }
    /**
     * Rebuilds one Complaint: reads its row, then fetches the submitter and files by the same
     * reference number. getSubmitter and getUploadedFiles open their own cursors while this one is
     * still open, which SQLite allows. Returns null when no row matches.
     */
    public Complaint getComplaint(String referenceNo){
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor complaintCursor=db.rawQuery("Select * from "+COMPLAINT_TABLENAME+" where "+COMPLAINT_COLNAME_referenceNum+"=?",new String[]{String.valueOf(referenceNo)});
        if(complaintCursor.moveToFirst()){
            String refNo=complaintCursor.getString(0);
            String submissionDate=complaintCursor.getString(1);
            String status=complaintCursor.getString(2);
            String type=complaintCursor.getString(3);
            String location=complaintCursor.getString(4);
            String employeeName=complaintCursor.getString(5);
            Submitter submitter=this.getSubmitter(referenceNo);
            String investigatorName=complaintCursor.getString(6);
            String description=complaintCursor.getString(7);
            ArrayList<String> imgs=new ArrayList<>();
            ArrayList<String> docs=new ArrayList<>();
            ArrayList<String> vids=new ArrayList<>();
            ArrayList<UploadedFile> uploadedFiles =this.getUploadedFiles(referenceNo);
            // Each file goes into at most one list by a case-insensitive type match: files typed
            // img, DOC and pdf give one image link and one document link, and the pdf is dropped.
            for (UploadedFile uploadedFile : uploadedFiles) {
                if (uploadedFile.getType().equalsIgnoreCase("Img")) {
                    imgs.add(uploadedFile.getUrl_ID());
                } else if (uploadedFile.getType().equalsIgnoreCase("Vid")) {
                    vids.add(uploadedFile.getUrl_ID());
                } else if (uploadedFile.getType().equalsIgnoreCase("Doc")) {
                    docs.add(uploadedFile.getUrl_ID());
                }
            }
            Complaint complaint=new Complaint(refNo,submissionDate,status,type,location,employeeName,submitter,investigatorName,description,imgs,docs,vids);
            complaintCursor.close();
            return complaint;
        }
        else{
            complaintCursor.close();
            return null;
        }

    }

    /**
     * Does the same per-row work as getComplaint for every Complaint row, in the order SQLite
     * returns them, and returns an empty list when the table is empty. Each row costs two more
     * queries, one for its submitter and one for its files.
     */
    public ArrayList<Complaint> getAllComplaints(){
        ArrayList<Complaint> rs=new ArrayList<>();
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor complaintCursor=db.rawQuery("Select * from "+COMPLAINT_TABLENAME,null);
        while(complaintCursor.moveToNext()){
            String refNo=complaintCursor.getString(0);
            String submissionDate=complaintCursor.getString(1);
            String status=complaintCursor.getString(2);
            String type=complaintCursor.getString(3);
            String location=complaintCursor.getString(4);
            String employeeName=complaintCursor.getString(5);
            // Lookups use refNo as read from the row, while getComplaint passes the caller's
            // argument instead.
            Submitter submitter=this.getSubmitter(refNo);
            String investigatorName=complaintCursor.getString(6);
            String description=complaintCursor.getString(7);
            ArrayList<String> imgs=new ArrayList<>();
            ArrayList<String> docs=new ArrayList<>();
            ArrayList<String> vids=new ArrayList<>();
            ArrayList<UploadedFile> uploadedFiles =this.getUploadedFiles(refNo);
            for (UploadedFile uploadedFile : uploadedFiles) {
                if (uploadedFile.getType().equalsIgnoreCase("Img")) {
                    imgs.add(uploadedFile.getUrl_ID());
                } else if (uploadedFile.getType().equalsIgnoreCase("Vid")) {
                    vids.add(uploadedFile.getUrl_ID());
                } else if (uploadedFile.getType().equalsIgnoreCase("Doc")) {
                    docs.add(uploadedFile.getUrl_ID());
                }
            }
            Complaint complaint=new Complaint(refNo,submissionDate,status,type,location,employeeName,submitter,investigatorName,description,imgs,docs,vids);
            rs.add(complaint);
        }
        complaintCursor.close();
        return rs;

    }

    /**
     * Lists every file row for one complaint number; the finally block closes the cursor even if
     * reading a row throws. Returns an empty list when nothing matches.
     */
    public ArrayList<UploadedFile> getUploadedFiles(String complaint_refNo){
        ArrayList<UploadedFile> uploadedFiles=new ArrayList<>();
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor uploadedFileCursor= db.rawQuery("Select * from "+UPLOADEDFILE_TABLENAME+" where "+UPLOADEDFILE_COLNAME_complaint_refno+"=?",new String[]{String.valueOf(complaint_refNo)});
        try {
            while (uploadedFileCursor.moveToNext()) {
                String fileName = uploadedFileCursor.getString(1);
                String urlID = uploadedFileCursor.getString(2);
                String type = uploadedFileCursor.getString(3);
                UploadedFile uploadedFile = new UploadedFile(fileName, urlID, type);
                uploadedFiles.add(uploadedFile);
            }
        }
        finally {
            uploadedFileCursor.close();
        }
        return uploadedFiles;
    }



    /**
     * Returns the first App row's id, or null when the table is empty; MainActivity treats null as
     * the signal to show its terms dialog.
     */
    public String getAppId(){
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor appCursor=db.rawQuery("select * from "+APP_TABLENAME,null);

        if(appCursor.moveToFirst()) {
            String id = appCursor.getString(0);
            appCursor.close();
            return id;
        }
        else{
            appCursor.close();
            return null;
        }


    }

    /**
     * Changes only status and investigatorName on the row with this reference number; if none
     * matches, update touches zero rows and the method still returns true.
     */
    public boolean updateComplaint(String referenceNum, String status, String investigatorName){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues complaintValues=new ContentValues();
        complaintValues.put(COMPLAINT_COLNAME_status,status);
        complaintValues.put(COMPLAINT_COLNAME_investigatorName,investigatorName);
        System.out.println("Updating complaint in local database");
        db.update(COMPLAINT_TABLENAME,complaintValues,COMPLAINT_COLNAME_referenceNum + " = ? ", new String[]{referenceNum});
        System.out.println("Done with updating complaint in local database");
        return true;
    }

    /**
     * Each clean method deletes every row of one table and keeps the table itself.
     */
    public boolean cleanAppTable(){
        getWritableDatabase().delete(APP_TABLENAME,null,null);
        System.out.println("cleaned everything from App");
        return true;
    }
    public boolean cleanComplaintTable(){
        getWritableDatabase().delete(COMPLAINT_TABLENAME,null,null);
        System.out.println("cleaned everything from Complaint");
        return true;
    }
    public boolean cleanSubmitterTable(){
        getWritableDatabase().delete(SUBMITTER_TABLENAME,null,null);
        System.out.println("cleaned everything from Submitter");
        return true;
    }
    public boolean cleanUploadFileTable(){
        getWritableDatabase().delete(UPLOADEDFILE_TABLENAME,null,null);
        System.out.println("cleaned everything from UploadedFile");
        return true;
    }
    /**
     * Empties the referencing Submitter and UploadedFile tables before Complaint, so at no step
     * does a remaining row point at a deleted complaint.
     */
    public boolean cleanAllTables(){
        cleanAppTable();
        cleanSubmitterTable();
        cleanUploadFileTable();
        cleanComplaintTable();
        System.out.println("cleaned everything in database except tables!");
        return true;
    }

    /**
     * Drops all four tables, children before Complaint. A plain drop table throws an SQLException
     * if the table is already gone. Because onCreate runs only for a new database file, reopening
     * this helper does not rebuild the tables.
     */
    public boolean dropAllTables(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("drop table "+APP_TABLENAME);
        db.execSQL("drop table "+SUBMITTER_TABLENAME);
        db.execSQL("drop table "+UPLOADEDFILE_TABLENAME);
        db.execSQL("drop table "+COMPLAINT_TABLENAME);
        System.out.println("droped all the tables!");
        return true;
    }
}
