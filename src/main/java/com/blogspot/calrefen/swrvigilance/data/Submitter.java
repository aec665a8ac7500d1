package com.blogspot.calrefen.swrvigilance.data;

/**
 * The person who filed a complaint, as stored beside it: one row per complaint reference.
 */
public class Submitter {
    private String name, address, phoneNum, gender, email, dob;

    /**
     * All six values are kept as passed, with no checks, so any of them may be null.
     */
    public Submitter(String name, String address, String phoneNum, String gender, String email, String dob){
        this.name=name;
        this.address=address;
        this.phoneNum=phoneNum;
        this.gender=gender;
        this.email=email;
        this.dob=dob;
    }
}
