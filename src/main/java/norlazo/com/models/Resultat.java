/*
 * Realm-persisted result row carrying rankings, times, gains and identifying strings for one
 * entry, with a getter and setter per field and no logic beyond the constructor's defaults. Most
 * times, averages and gains are held as text, while orders, ranks and flags are boxed Integers
 * that may be null. Three fields marked @Ignore live only on the Java instance and are never
 * written to the realm.
 */
package norlazo.com.models;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class Resultat extends RealmObject {

    private Integer changement;
    private String dossard;
    private Integer ordre;
    private String typeImage;
    private Integer tempsIntermediaire;
    @Ignore
    private Integer fakeIntermediaire;
    private String tag;
    private String nom;
    /**
     * Stored as a String, not a number: comparing or summing these times needs parsing first, and
     * string order differs from numeric order ("9" sorts after "10").
     */
    private String tempsCourse;
    /**
     * Ranks are nullable Integers; a missing rank reads as null, and auto-unboxing such as int r =
     * getClassement() would then throw a NullPointerException.
     */
    private Integer classement;
    /**
     * Not persisted, like fakeIntermediaire; it starts null and stays null until a caller sets it.
     */
    @Ignore
    private String fakeTemps;
    private String tempsSec;
    private String moyenne;
    @Ignore
    private String fakeMoyenne;
    private Integer classementIntercalaire;
    private String tempsChangement;
    /**
     * gain and gainFinal are kept as text like the times, so any arithmetic on them must parse the
     * string first.
     */
    private String gain;
    /**
     * affichage, arrive and depart are plain nullable Integers; nothing here limits them to
     * particular values.
     */
    private Integer affichage;
    private Integer arrive;
    private Integer depart;
    private String tempsArriveSec;
    private String equipe;
    private String nomEpreuve;
    private String natureBorne;
    private String categorie;
    /**
     * Category rank is held separately from the overall classement and the classementIntercalaire
     * rank; no code here ties the three together.
     */
    private Integer classementCategorie;
    private String link;
    private String gainFinal;
    private String club;

    private String tempsInterv;

    /**
     * Only tempsIntermediaire and fakeIntermediaire get a starting value of 0; every other field
     * begins null. Because fakeIntermediaire is not stored, its 0 applies only to the newly
     * constructed object, while the 0 in tempsIntermediaire is saved if the object is written
     * before being changed.
     */
    public Resultat() {
        setTempsIntermediaire(0);
        setFakeIntermediaire(0);
    }


    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public Integer getChangement() {
        return changement;
    }

    public void setChangement(Integer changement) {
        this.changement = changement;
    }

    public String getDossard() {
        return dossard;
    }

    public void setDossard(String dossard) {
        this.dossard = dossard;
    }

    public Integer getOrdre() {
        return ordre;
    }

    public void setOrdre(Integer ordre) {
        this.ordre = ordre;
    }

    public String getTypeImage() {
        return typeImage;
    }

    public void setTypeImage(String typeImage) {
        this.typeImage = typeImage;
    }

    public Integer getTempsIntermediaire() {
        return tempsIntermediaire;
    }

    public void setTempsIntermediaire(Integer tempsIntermediaire) {
        this.tempsIntermediaire = tempsIntermediaire;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTempsCourse() {
        return tempsCourse;
    }

    public void setTempsCourse(String tempsCourse) {
        this.tempsCourse = tempsCourse;
    }

    public Integer getClassement() {
        return classement;
    }

    public void setClassement(Integer classement) {
        this.classement = classement;
    }

    public String getTempsSec() {
        return tempsSec;
    }

    public void setTempsSec(String tempsSec) {
        this.tempsSec = tempsSec;
    }

    public String getMoyenne() {
        return moyenne;
    }

    public void setMoyenne(String moyenne) {
        this.moyenne = moyenne;
    }

    public Integer getClassementIntercalaire() {
        return classementIntercalaire;
    }

    public void setClassementIntercalaire(Integer classementIntercalaire) {
        this.classementIntercalaire = classementIntercalaire;
    }

    public String getTempsChangement() {
        return tempsChangement;
    }

    public void setTempsChangement(String tempsChangement) {
        this.tempsChangement = tempsChangement;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public Integer getAffichage() {
        return affichage;
    }

    public void setAffichage(Integer affichage) {
        this.affichage = affichage;
    }

    public Integer getArrive() {
        return arrive;
    }

    public void setArrive(Integer arrive) {
        this.arrive = arrive;
    }

    public Integer getDepart() {
        return depart;
    }

    public void setDepart(Integer depart) {
        this.depart = depart;
    }

    public String getTempsArriveSec() {
        return tempsArriveSec;
    }

    public void setTempsArriveSec(String tempsArriveSec) {
        this.tempsArriveSec = tempsArriveSec;
    }

    public String getEquipe() {
        return equipe;
    }

    public void setEquipe(String equipe) {
        this.equipe = equipe;
    }

    public String getNomEpreuve() {
        return nomEpreuve;
    }

    public void setNomEpreuve(String nomEpreuve) {
        this.nomEpreuve = nomEpreuve;
    }

    public String getNatureBorne() {
        return natureBorne;
    }

    public void setNatureBorne(String natureBorne) {
        this.natureBorne = natureBorne;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public Integer getClassementCategorie() {
        return classementCategorie;
    }

    public void setClassementCategorie(Integer classementCategorie) {
        this.classementCategorie = classementCategorie;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getFakeIntermediaire() {
        return fakeIntermediaire;
    }

    /**
     * Setting this changes only the in-memory field; Realm does not record it.
     */
    public void setFakeIntermediaire(Integer fakeIntermediaire) {
        this.fakeIntermediaire = fakeIntermediaire;
    }

    public String getFakeTemps() {
        return fakeTemps;
    }

    public void setFakeTemps(String fakeTemps) {
        this.fakeTemps = fakeTemps;
    }

    public String getFakeMoyenne() {
        return fakeMoyenne;
    }

    public void setFakeMoyenne(String fakeMoyenne) {
        this.fakeMoyenne = fakeMoyenne;
    }

    public String getGainFinal() {
        return gainFinal;
    }

    public void setGainFinal(String gainFinal) {
        this.gainFinal = gainFinal;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getTempsInterv() {
        return tempsInterv;
    }

    public void setTempsInterv(String tempsInterv) {
        this.tempsInterv = tempsInterv;
    }
}
