/*
 * Realm-persisted record with two Date values and seven strings, each reached by a getter and
 * setter that store or return the value unchanged, with no validation or cross-field rules.
 */
package norlazo.com.models;

import io.realm.RealmObject;

import java.util.Date;

public class Epreuve extends RealmObject {


    /**
     * Both dates are java.util.Date, so they carry a full timestamp rather than a day alone;
     * dateEpreuve and dateCourse are independent, and nothing here keeps them consistent.
     */
    private Date dateEpreuve;
    /**
     * Identifiers and links are kept as plain strings with no enforced format, so any parsing of
     * them is left to callers.
     */
    private String idInscription;
    private String lienSql;
    private String lieuCourse;
    private String nomCourse;
    private String nomEpreuve;
    private String nomEvenement;
    private String source;
    private Date dateCourse;

    /**
     * Realm creates instances through this no-argument constructor, so it must stay public and
     * free of required setup; all fields begin null.
     */
    public Epreuve() {

    }

    public Date getDateCourse() {
        return dateCourse;
    }

    public void setDateCourse(Date dateCourse) {
        this.dateCourse = dateCourse;
    }

    public Date getDateEpreuve() {
        return dateEpreuve;
    }

    public void setDateEpreuve(Date dateEpreuve) {
        this.dateEpreuve = dateEpreuve;
    }

    public String getIdInscription() {
        return idInscription;
    }

    public void setIdInscription(String idInscription) {
        this.idInscription = idInscription;
    }

    public String getLienSql() {
        return lienSql;
    }

    public void setLienSql(String lienSql) {
        this.lienSql = lienSql;
    }

    public String getLieuCourse() {
        return lieuCourse;
    }

    public void setLieuCourse(String lieuCourse) {
        this.lieuCourse = lieuCourse;
    }

    public String getNomCourse() {
        return nomCourse;
    }

    public void setNomCourse(String nomCourse) {
        this.nomCourse = nomCourse;
    }

    public String getNomEpreuve() {
        return nomEpreuve;
    }

    public void setNomEpreuve(String nomEpreuve) {
        this.nomEpreuve = nomEpreuve;
    }

    public String getNomEvenement() {
        return nomEvenement;
    }

    public void setNomEvenement(String nomEvenement) {
        this.nomEvenement = nomEvenement;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
