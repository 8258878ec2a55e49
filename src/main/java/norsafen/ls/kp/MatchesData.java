/*
 * Holds one record as 25 String fields, each exposed only through a getter, with no setters or
 * constructor of its own. Values arrive from Gson in MatchesActivity, which matches JSON keys to
 * field names, or from reflection in the tests. Being Serializable lets a whole record pass as an
 * intent extra from the list to the detail screen and on to the edit form.
 */
package norsafen.ls.kp;

import java.io.Serializable;

/**
 * One biodata record, as the server lists it. The fields carry the server's keys, which are also
 * the part names that the forms upload.
 */
public class MatchesData implements Serializable {

    /**
     * Renaming a field breaks the JSON mapping without an error: the field just stays null. Per
     * the tests, family_details carries the gender choice, other carries "Manglik" or is empty,
     * and image carries a file name on the server.
     */
    private String id, name, time, date_of_birth, caste, gotra, height, complexion, father, family_details,
            parent_number, occupation, education, mother, brother, sister, permanent_address,
            address_for_communication, phone, email_address, image, meritalstatus, other, city, preference;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getCaste() {
        return caste;
    }

    public String getGotra() {
        return gotra;
    }

    public String getHeight() {
        return height;
    }

    public String getComplexion() {
        return complexion;
    }

    public String getFather() {
        return father;
    }

    public String getFamily_details() {
        return family_details;
    }

    public String getParent_number() {
        return parent_number;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getEducation() {
        return education;
    }

    public String getMother() {
        return mother;
    }

    public String getBrother() {
        return brother;
    }

    public String getSister() {
        return sister;
    }

    public String getPermanent_address() {
        return permanent_address;
    }

    public String getAddress_for_communication() {
        return address_for_communication;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail_address() {
        return email_address;
    }

    public String getImage() {
        return image;
    }

    public String getMeritalstatus() {
        return meritalstatus;
    }

    public String getOther() {
        return other;
    }

    public String getCity() {
        return city;
    }

    public String getPreference() {
        return preference;
    }
}
